import java.util.Vector;

// A* path finder over the map's tiles (4 neighbours, Manhattan heuristic in PathNode).
public class MapView {
    // the goal tile of the search under way, read by PathNode
    public static int targetX, targetY;
    /**
     * Neighbours in order east, west, south, north.
     */
    static final int[] DX = {1, -1, 0, 0};
    static final int[] DY = {0, 0, 1, -1};
    Sprite2 map;

    public MapView(Sprite2 map) {
        this.map = map;
    }

    // Returns the start node, linked through `next` up to the goal; null when the goal cannot be reached.
    // The goal itself is accepted even when blocked (an access point covered by furniture).
    public PathNode findPath(int sx, int sy, int tx, int ty) {
        int w = map.width, h = map.height;
        // A start or goal off the grid gives null without searching.
        if (sx < 0 || sy < 0 || sx >= w || sy >= h || tx < 0 || ty < 0 || tx >= w || ty >= h) {
            return null;
        }
        // Must be set before the first PathNode is built, since its heuristic reads them.
        targetX = tx;
        targetY = ty;
        PathNode[][] seen = new PathNode[w][h];
        boolean[][] closed = new boolean[w][h];
        Vector open = new Vector();
        seen[sx][sy] = new PathNode(sx, sy, null);
        open.addElement(seen[sx][sy]);
        while (open.size() > 0) {
            // Linear scan for the lowest totalCost; on a tie the node added earliest wins.
            int best = 0;
            for (int i = 1; i < open.size(); i++) {
                if (((PathNode) open.elementAt(i)).totalCost < ((PathNode) open.elementAt(best)).totalCost) {
                    best = i;
                }
            }
            PathNode node = (PathNode) open.elementAt(best);
            open.removeElementAt(best);
            if (node.tileX == tx && node.tileY == ty) {
                // Parent links run goal to start; copying them into next lets the caller walk from
                // the start.
                while (node.parent != null) {
                    node.parent.next = node;
                    node = node.parent;
                }
                return node;
            }
            closed[node.tileX][node.tileY] = true;
            for (int d = 0; d < 4; d++) {
                int x = node.tileX + DX[d], y = node.tileY + DY[d];
                if (x < 0 || y < 0 || x >= w || y >= h || closed[x][y]) {
                    continue;
                }
                // A blocked tile is skipped unless it is the goal.
                if (map.isBlocked(x, y) && (x != tx || y != ty)) {
                    continue;
                }
                PathNode old = seen[x][y];
                if (old == null) {
                    seen[x][y] = new PathNode(x, y, node);
                    open.addElement(seen[x][y]);
                } else if (old.depth > node.depth + 1) {
                    old.parent = node;
                    old.depth = node.depth + 1;
                    old.totalCost = old.depth + old.heuristic;
                }
            }
        }
        return null;
    }
}
