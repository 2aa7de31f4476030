import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {
    public static GameMIDlet instance;
    public static long lastFrameTime;
    public boolean paused = false;
    private boolean running = true;
    public static int screenWidth = 320;
    public static int screenHeight = 240;
    public static final int cjkCharWidth = GameCanvas.font.stringWidth("\u7530");
    public static int fps = 15;
    public int screenState;
    public int baseCost = 101;
    public static int coinCounter = 0;
    public static int scrollX = 0;
    public static boolean soundOn = false;
    static Random random = new Random();
    int tickCount = 0;
    int selectedRow = 0;
    int selectedColumn = 0;
    int speedLevel = 2;
    int subState = 0;
    boolean inGame = false;
    static boolean gameLoaded = false;
    boolean newGame = true;
    boolean backgroundUnlocked = false;
    boolean menuOpen = false;
    boolean hidden = false;
    int score = 0;
    int day = 0;
    AWMap roomMap;
    static Vector items;
    static int[] ratings = {100, 100, 100, 100};
    static int money = 10000;
    static int income = 0;
    static Vector actors;
    static Vector assignedWorkers;
    static int hour = 10;
    static int minute = 0;
    static int level = 0;
    Image arrowImage;
    int backgroundId = 0;
    Image backgroundImage;
    boolean dirtyFlag = true;
    static int loadProgress = 0;
    SpriteAnimator loadingSprite;
    int savedState = -1;
    int transitionTarget;
    boolean transitioning = false;
    WorkerThread loadingTask = null;

    // Each save slot is kept in its own record store, with the whole game state in record 1.
    public void loadGame(int slot, boolean reset) {
        try {
            if (reset) {
                RecordStore.deleteRecordStore(new StringBuffer().append("cai").append(slot).toString());
            }
            RecordStore store = RecordStore.openRecordStore(new StringBuffer().append("cai").append(slot).toString(),
                    true);
            if (store.getNumRecords() != 0) {
                for (int index = 0; index < Staff.attributeLevels.length; index++) {
                    Staff.attributeLevels[index] = 0;
                }
                byte[] recordBuffer = new byte[store.getRecordSize(1)];
                store.getRecord(1, recordBuffer, 0);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(recordBuffer);
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                gameLoaded = true;
                newGame = false;
                level = dataInputStream.readInt();
                loadLevel();
                hour = dataInputStream.readInt();
                minute = dataInputStream.readInt();
                income = dataInputStream.readInt();
                money = dataInputStream.readInt();
                for (int index = 0; index < 4; index++) {
                    ratings[index] = dataInputStream.readInt();
                }
                int savedDishNo = dataInputStream.readInt();
                Dish.count = dataInputStream.readInt();
                int itemCount = dataInputStream.readInt();
                for (int index = 0; index < itemCount; index++) {
                    int category = dataInputStream.readInt();
                    int variant = dataInputStream.readInt();
                    int count = dataInputStream.readInt();
                    int px = dataInputStream.readInt();
                    int py = dataInputStream.readInt();
                    int orientation = dataInputStream.readInt();
                    Furniture newFurniture = new Furniture(category, variant, count);
                    newFurniture.place(px, py, orientation);
                    items.addElement(newFurniture);
                    Staff.counts[category]++;
                }
                roomMap.setItems(items);
                int actorCount = dataInputStream.readInt();
                for (int index = 0; index < actorCount; index++) {
                    int kind = dataInputStream.readInt();
                    int subtype = dataInputStream.readInt();
                    int px = dataInputStream.readInt();
                    int py = dataInputStream.readInt();
                    int stage = dataInputStream.readInt();
                    int staffId = dataInputStream.readInt();
                    int mood = dataInputStream.readInt();
                    boolean working = dataInputStream.readBoolean();
                    Guest guest = new Guest(kind, subtype);
                    guest.setStats(px, py, stage);
                    guest.staffId = staffId;
                    guest.mood = mood;
                    guest.working = working;
                    int staffIndex = 0;
                    while (staffIndex < Staff.staffList.size()) {
                        Staff staff = (Staff) Staff.staffList.elementAt(staffIndex);
                        if (staff.id != guest.staffId) {
                            staffIndex++;
                            continue;
                        }
                        staff.mood = mood;
                        staff.hired = true;
                        guest.cost = staff.hireCost;
                        guest.name = staff.name;
                        guest.wage = staff.wage;
                        if (guest.kind == 0) {
                            guest.tip = guest.cost / 100;
                        }
                        break;
                    }
                    actors.addElement(guest);
                    Staff.attributeLevels[kind]++;
                }
                int workerCount = dataInputStream.readInt();
                for (int index = 0; index < workerCount; index++) {
                    int kind = dataInputStream.readInt();
                    int subtype = dataInputStream.readInt();
                    int staffId = dataInputStream.readInt();
                    int mood = dataInputStream.readInt();
                    boolean working = dataInputStream.readBoolean();
                    Guest guest = new Guest(kind, subtype);
                    guest.staffId = staffId;
                    guest.mood = mood;
                    guest.working = working;
                    actors.addElement(guest);
                    Staff.attributeLevels[kind]++;
                    int staffIndex = 0;
                    while (staffIndex < Staff.staffList.size()) {
                        Staff staff = (Staff) Staff.staffList.elementAt(staffIndex);
                        if (staff.id != guest.staffId) {
                            staffIndex++;
                            continue;
                        }
                        staff.mood = mood;
                        staff.hired = true;
                        guest.wage = staff.wage;
                        guest.cost = staff.hireCost;
                        guest.name = staff.name;
                        break;
                    }
                }
                score = dataInputStream.readInt();
                day = dataInputStream.readInt();
                backgroundId = dataInputStream.readInt();
                backgroundUnlocked = dataInputStream.readBoolean();
                if (!backgroundUnlocked && backgroundId != 40) {
                    backgroundId = 40;
                    backgroundImage = null;
                }
                for (int index = 0; index < Dish.dishes.size(); index++) {
                    Dish dishEntry = (Dish) Dish.dishes.elementAt(index);
                    dishEntry.level = dataInputStream.readInt();
                    Dish.fillDish(dishEntry, index);
                    if (savedDishNo != -1 && dishEntry.dishNo == savedDishNo) {
                        Dish.instance = dishEntry;
                        Dish.selected = Dish.instance.power * 12;
                        break;
                    }
                }
                // Workers of kind 1 and 2 are seated at the furniture of type 0 and 1.
                Vector vecAll = new Vector();
                Vector vecAll1 = new Vector();
                for (int index = 0; index < actors.size(); index++) {
                    Guest worker = (Guest) actors.elementAt(index);
                    if (worker.kind == 1) {
                        vecAll.addElement(worker);
                    } else if (worker.kind == 2) {
                        vecAll1.addElement(worker);
                    }
                }
                for (int index = 0; index < items.size(); index++) {
                    Furniture furniture = (Furniture) items.elementAt(index);
                    if (furniture.type == 0) {
                        for (int actorIndex = 0; actorIndex < vecAll.size(); actorIndex++) {
                            furniture.seats.addElement(vecAll.elementAt(actorIndex));
                            assignedWorkers.addElement(vecAll.elementAt(actorIndex));
                            actors.removeElement(vecAll.elementAt(actorIndex));
                        }
                        if (vecAll.size() > 0) {
                            furniture.pose = 1;
                        }
                    } else if (furniture.type == 1) {
                        for (int actorIndex = 0; actorIndex < vecAll1.size(); actorIndex++) {
                            furniture.seats.addElement(vecAll1.elementAt(actorIndex));
                            assignedWorkers.addElement(vecAll1.elementAt(actorIndex));
                            actors.removeElement(vecAll1.elementAt(actorIndex));
                        }
                        if (vecAll1.size() > 0) {
                            furniture.occupied = 1;
                        }
                    }
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveGame(int index) {
        try {
            RecordStore store = RecordStore.openRecordStore(new StringBuffer().append("cai").append(index).toString(),
                    true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(level);
            dos.writeInt(hour);
            dos.writeInt(minute);
            dos.writeInt(income);
            dos.writeInt(money);
            for (int i = 0; i < 4; i++) {
                dos.writeInt(ratings[i]);
            }
            if (Dish.instance != null) {
                dos.writeInt(Dish.instance.dishNo);
            } else {
                dos.writeInt(-1);
            }
            dos.writeInt(Dish.count);
            dos.writeInt(items.size());
            for (int i = 0; i < items.size(); i++) {
                Furniture furniture = (Furniture) items.elementAt(i);
                dos.writeInt(furniture.type);
                dos.writeInt(furniture.variant);
                dos.writeInt(furniture.count);
                dos.writeInt(furniture.posX);
                dos.writeInt(furniture.posY);
                dos.writeInt(furniture.orientation);
            }
            dos.writeInt(actors.size());
            for (int i = 0; i < actors.size(); i++) {
                Guest guest = (Guest) actors.elementAt(i);
                dos.writeInt(guest.kind);
                dos.writeInt(guest.subtype);
                dos.writeInt(guest.posX);
                dos.writeInt(guest.posY);
                dos.writeInt(guest.stage);
                dos.writeInt(guest.staffId);
                dos.writeInt(guest.mood);
                dos.writeBoolean(guest.working);
            }
            dos.writeInt(assignedWorkers.size());
            for (int i = 0; i < assignedWorkers.size(); i++) {
                Guest worker = (Guest) assignedWorkers.elementAt(i);
                dos.writeInt(worker.kind);
                dos.writeInt(worker.subtype);
                dos.writeInt(worker.staffId);
                dos.writeInt(worker.mood);
                dos.writeBoolean(worker.working);
            }
            dos.writeInt(score);
            dos.writeInt(day);
            dos.writeInt(backgroundId);
            dos.writeBoolean(backgroundUnlocked);
            for (int i = 0; i < Dish.dishes.size(); i++) {
                dos.writeInt(((Dish) Dish.dishes.elementAt(i)).level);
            }
            byte[] data = baos.toByteArray();
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            dos.close();
            baos.close();
            store.closeRecordStore();
            dirtyFlag = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateTransition() {
        if (transitioning) {
            if (loadProgress < 120) {
                loadProgress += 5;
            } else {
                switch (transitionTarget) {
                    case 0:
                        loadingTask = null;
                        screenState = 39;
                        if (soundOn) {
                            setSoundTrack(1 + Math.abs(random.nextInt() % 2));
                            playSound();
                        }
                        prepareScreen();
                        loadingSprite = null;
                        break;
                    case 1:
                        loadingTask = null;
                        screenState = 3;
                        if (soundOn) {
                            setSoundTrack(1 + Math.abs(random.nextInt() % 2));
                            playSound();
                        }
                        prepareScreen();
                        loadingSprite = null;
                        break;
                    case 2:
                        loadingTask = null;
                        newGame = false;
                        menuOpen = false;
                        inGame = true;
                        screenState = 3;
                        subState = 2;
                        loadingSprite = null;
                        break;
                    default:
                        break;
                }
                transitioning = false;
                loadProgress = 0;
            }
        }
    }

    public void drawLoading(Graphics g2D) {
        drawBackground(0, g2D);
        loadingSprite.draw(g2D, (screenWidth - 100) / 2 + (loadProgress < 100 ? loadProgress : 100) * 1,
                screenHeight / 3 * 2, 1);
        loadingSprite.update();
        g2D.setColor(16776960);
        g2D.drawString(new StringBuffer().append(loadProgress < 100 ? loadProgress : 100).append("%").toString(),
                screenWidth / 2, screenHeight / 3 * 2 + 20, Graphics.TOP | Graphics.HCENTER);
    }

    public void startLevelLoad() {
        int rnd = randomInt(2);
        if (loadingSprite != null) {
            loadingSprite = null;
        }
        loadingSprite = new SpriteAnimator(Guest.spriteIds[0][rnd]);
        loadingSprite.getFrameSize(13);
    }

    public void drawSoundPrompt(Graphics g2D) {
        drawBackground(0, g2D);
        g2D.setColor(16777215);
        g2D.drawString("\u662f\u5426\u5f00\u542f\u97f3\u4e50", screenWidth / 2, screenHeight / 2,
                Graphics.BOTTOM | Graphics.HCENTER);
        g2D.drawString("\u662f", 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
        g2D.drawString("\u5426", screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public void handleSoundChoice()
    {
        if (isJustPressed(0x40000))
        {
            soundOn = true;
            if (soundOn)
            {
                playSound();
            }
            screenState = 101;
        }
        if (isJustPressed(0x80000))
        {
            soundOn = false;
            screenState = 101;
        }
    }

    private void drawArrowPair(Graphics g2D, int sx, int sy, int dx, int dy) {
        g2D.setClip(sx, sy - 10, 10, 10);
        g2D.drawImage(arrowImage, sx, sy, 36);
        g2D.setClip(dx - 10, dy - 10 - 1, 10 + 1, 10);
        g2D.drawRegion(arrowImage, 10, 0, 10 + 1, 10, 6, dx, dy, 36 + 4);
        g2D.setClip(0, 0, screenWidth, screenHeight);
    }

    public static int percentOf(int value, int percent) {
        return value + value * percent / 100;
    }

    public static boolean rectsIntersect(int rect1X, int rect1Y, int rect1Width, int rect1Height, int rect2X, int rect2Y, int rect2Width, int rect2Height)
    {
        int offsetX = Math.abs(rect1X + rect1Width / 2 - (rect2X + rect2Width / 2));
        int offsetY = Math.abs(rect1Y + rect1Height / 2 - (rect2Y + rect2Height / 2));
        return (offsetX <= (rect1Width + rect2Width) / 2 && offsetY <= (rect1Height + rect2Height) / 2) ? true : false;
    }

    protected void hideNotify()
    {
        hidden = true;
        resetKeyState();

        if (soundOn)
            stopSound();

        if (screenState != 1510 && savedState == -1)
        {
            savedState = screenState;
            screenState = 1510;
        }
    }

    protected void showNotify()
    {
        hidden = false;
    }

    static void drawTextOn(GameCanvas canvas, String s, int x, int y) {
        canvas.drawText(s, x, y);
    }

    static void invokeClearLevel(GameCanvas canvas) {
        canvas.clearLevel();
    }

    static void invokeRestoreState(GameCanvas canvas) {
        canvas.restoreState();
    }
}
