import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Element {

    public int posX, posY;
    public int velX, velY;

    protected int anchor;
    protected int boxX, boxY, boxW, boxH;
    public int state = 0;
    // same-tile tie-break of the draw order (GameCanvas.insertSorted)
    public int order;
    public Vector children;
    public Vector actions;
    public Guest[] rooms;

    public void paint(Graphics graphics, int offsetX, int offsetY) {
    }
}
