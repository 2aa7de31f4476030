import javax.microedition.lcdui.Image;

// One random event: intro pages, a choice, the chosen option's pages, rewards and title (data from GameData).
public class Product {
    // how often each event id has happened
    public static int[] occurrences = new int[17];
    public String id, code;
    public int type;
    // chosen option, and which of the two random outcomes (timed events)
    public int choice, variant;
    public int stepCount;
    public Image image;
    public int optionCount;
    public String[] optionLabels;
    // two random outcomes per option, durations[v] pages each
    public boolean timed;
    public int[] durations = new int[2];
    // pages of the chosen option (not timed)
    public int altStepCount;
    // coins, unused, popularity, food stock (every category)
    public int[] rewards = new int[4];
    // the tile the event is about (the unhappy staff member of event 16), else 0,0
    public int originX, originY;
    String[] row;
    String[] intro;
    String[] pages;
    String title;

    public Product(int n) {
        // GameData.init must have run, and n must be a row of the table.
        row = GameData.events[n];
        id = row[0];
        code = row[1];
        type = Integer.parseInt(row[2]);
        intro = GameData.split(row[3], '#');
        stepCount = intro.length;
        image = GameData.loadImage(row[4]);
        optionLabels = GameData.split(row[5], '#');
        optionCount = optionLabels.length;
        // Whether the event is timed is judged from option 0's pages column only.
        timed = row[6].indexOf('@') >= 0;
    }

    public boolean isMulti() {
        return timed;
    }

    public void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    public String getMessage(int i) {
        return text(intro[i]);
    }

    public Image getImage(int i) {
        return GameData.loadImage(picture(intro[i]));
    }

    public String getOptionText(int i) {
        // select recomputes on every call, so a new choice or variant shows on the next read.
        select();
        return text(pages[i]);
    }

    public Image getOptionImage(int i) {
        select();
        return GameData.loadImage(picture(pages[i]));
    }

    public String getTitle() {
        select();
        return title;
    }

    // Fills the outcome fields from the chosen option and variant.
    private void select() {
        String[] v = GameData.split(row[6 + 3 * choice], '@');
        for (int k = 0; k < 2; k++) {
            // An option without '@' counts its single page list for both outcomes.
            durations[k] = GameData.split(v[k < v.length ? k : 0], '#').length;
        }
        pages = GameData.split(pick(0), '#');
        altStepCount = pages.length;
        String[] r = GameData.split(pick(1), ',');
        for (int k = 0; k < 4; k++) {
            // The rewards column needs at least four comma-separated integers; spaces around them
            // are allowed.
            rewards[k] = Integer.parseInt(r[k].trim());
        }
        title = pick(2);
    }

    private String pick(int col) {
        String[] v = GameData.split(row[6 + 3 * choice + col], '@');
        // Untimed events always use outcome 0, and so does a variant beyond the pieces present.
        return v[timed && variant < v.length ? variant : 0];
    }

    private static String picture(String page) {
        int bar = page.indexOf('|');
        // Without '|' the picture name is empty, which loadImage turns into null.
        return bar < 0 ? "" : page.substring(0, bar);
    }

    private static String text(String page) {
        // Without '|' indexOf gives -1, so the whole page is text.
        return page.substring(page.indexOf('|') + 1);
    }
}
