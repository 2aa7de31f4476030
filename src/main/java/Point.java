// A tile a person walks to.
public class Point {
    public int x, y;
    // side of the furniture the tile lies on, the person then faces it: 1 below (y + h), 2 above (y - 1), 4 left (x - 1)
    public int direction;
    // 0 a furniture access point, 1 a free floor tile
    public int kind;

    /**
     * direction and kind start at 0, so a new Point counts as a furniture access point until kind
     * is set.
     */
    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
