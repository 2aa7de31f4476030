import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

// The random-event table, /event.bin: int rows, int cols, rows x cols readUTF (the format of cai.bin).
// One row per event id 0..16, columns: 0 key ("B3"), 1 code ("BAS" needs a guard, "BJS" a cleaner),
// 2 type, 3 intro pages, 4 choice picture, 5 option labels ('#' between them), then for each of 4 options:
// its pages, its rewards "coins,unused,popularity,food" and its title (empty for missing options).
// Pages: '#' between pages, each "picture|text" (no picture = the player's own line, in the framed box).
// Events with two random outcomes write "variant0@variant1" in each option's three columns.
public class GameData {
    public static String[][] events;

    public static void init() {
        try {
            InputStream in = GameData.class.getResourceAsStream("/event.bin");
            DataInputStream dis = new DataInputStream(in);
            // The header is read first so the table can be sized before any cell. The cells follow
            // row by row, one readUTF each.
            int rows = dis.readInt();
            int cols = dis.readInt();
            events = new String[rows][cols];
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    events[r][c] = dis.readUTF();
                }
            }
            dis.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty pieces are kept, so the result always has at least one element: "a##b" gives {"a", "",
     * "b"}, "" gives {""}, and "a#" gives {"a", ""}.
     */
    public static String[] split(String s, char c) {
        Vector parts = new Vector();
        int from = 0;
        int at;
        while ((at = s.indexOf(c, from)) >= 0) {
            parts.addElement(s.substring(from, at));
            from = at + 1;
        }
        parts.addElement(s.substring(from));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    // /<name>.png, or null for an empty name or a missing file
    public static Image loadImage(String name) {
        if (name.length() == 0) {
            return null;
        }
        try {
            return Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            return null;
        }
    }
}
