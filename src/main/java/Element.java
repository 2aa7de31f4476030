/*
 * Base for tile-map objects, holding tile position, footprint, draw layer, anchors, a state value
 * and lists of access points, users and seated guests; paint draws nothing.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Element {

    public int posX, posY;
    public int tilesWide, tilesHigh;

    protected int drawLayer;
    protected int boxX, boxY, anchorX, anchorY;
    public int state = 0;
    // same-tile tie-break of the draw order (GameCanvas.insertSorted)
    public int order;
    public Vector accessPoints;
    public Vector users;
    public Guest[] seats;

    public void paint(Graphics graphics, int offsetX, int offsetY) {
    }
}
