import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The restaurant's map: a square grid of tiles, walls plus furniture footprints.
// Tile (tx, ty) sits at (camX + 16(tx+ty), camY + 8(ty-tx)); the floor is drawn by GameCanvas.drawBackdrop.
// Files: /<name>.bin = int N, startX, startY, doorColumn, doorRow, then N*N bytes (y by y, x by x; 1 = wall)
// and /<name>.png = the wall picture, 32N x 16N, its top-left at the map's top-left corner.
public class Sprite2 {
    // size in tiles (one square grid)
    public int width, height;
    // staff spawn tile
    public int startX, startY;
    // entrance tile
    public int doorColumn, doorRow;
    boolean[][] walls;
    boolean[][] blocked;
    Image wallImage;

    public void load(String name) {
        try {
            InputStream in = getClass().getResourceAsStream("/" + name + ".bin");
            DataInputStream dis = new DataInputStream(in);
            // One int sets both sides: the map is always square.
            width = height = dis.readInt();
            startX = dis.readInt();
            startY = dis.readInt();
            doorColumn = dis.readInt();
            doorRow = dis.readInt();
            walls = new boolean[width][height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The file runs y by y, but the array is indexed [x][y].
                    walls[x][y] = dis.readByte() != 0;
                }
            }
            dis.close();
            in.close();
            wallImage = Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // blocked starts as the walls alone; furniture arrives with a later setItems call.
        setItems(null);
    }

    // Occupancy = walls + the footprint of every furniture in the list.
    public void setItems(Vector items) {
        // Rebuilt from scratch on every call, so removed or moved furniture frees its old tiles.
        blocked = new boolean[width][height];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                blocked[x][y] = walls[x][y];
            }
        }
        for (int i = 0; items != null && i < items.size(); i++) {
            Furniture f = (Furniture) items.elementAt(i);
            // Footprints are clipped to the grid; tiles off the map are ignored.
            for (int x = Math.max(f.posX, 0); x < f.posX + f.tilesWide && x < width; x++) {
                for (int y = Math.max(f.posY, 0); y < f.posY + f.tilesHigh && y < height; y++) {
                    blocked[x][y] = true;
                }
            }
        }
    }

    // Outside the grid counts as blocked.
    public boolean isBlocked(int x, int y) {
        // Callers may pass neighbours off the grid without their own range check.
        return x < 0 || y < 0 || x >= width || y >= height || blocked[x][y];
    }

    public int getWidth() {
        // 32 px per tile across and 16 down: a 20-tile map is 640 x 320.
        return width * 32;
    }

    public int getHeight() {
        return height * 16;
    }

    // The walls, over the floor.
    public void draw(Graphics g, int camX, int camY) {
        if (wallImage != null) {
            // Tile rows span camY - 8N to camY + 8N, so the picture's top sits 8N above camY; N =
            // 20 puts it 160 px up.
            g.drawImage(wallImage, camX, camY - height * 8, Graphics.TOP | Graphics.LEFT);
        }
    }

    // Placement mode: the floor grid, to show where furniture can go.
    public void drawGrid(Graphics g, int camX, int camY) {
        g.setColor(0xFFFFFF);
        // Line x = a runs from y = 3 to y = height, and line y = b from x = 0 to x = width - 3.
        // The grid leaves out rows 0-2 and the last three columns.
        for (int a = 0; a <= width - 3; a++) {
            g.drawLine(camX + 16 * (a + 3), camY + 8 * (3 - a), camX + 16 * (a + height), camY + 8 * (height - a));
        }
        for (int b = 3; b <= height; b++) {
            g.drawLine(camX + 16 * b, camY + 8 * b, camX + 16 * (width - 3 + b), camY + 8 * (b - width + 3));
        }
    }
}
