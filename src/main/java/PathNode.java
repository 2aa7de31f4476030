/**
 * Holds one tile of a path search: depth counts steps back through parent links, and totalCost
 * adds the distance to MapView's target read at construction, so the target must be set first.
 */
public class PathNode {
    public int tileX;
    public int tileY;
    public int depth;
    public int heuristic;
    public int totalCost;
    public PathNode parent;
    public PathNode next;

    public PathNode(int x, int y, PathNode p) {
        this.tileX = x;
        this.tileY = y;

       this.parent = p;

       // Manhattan distance to the current target tile
       this.heuristic = Math.abs(MapView.targetY - y) + Math.abs(MapView.targetX - x);

       if (p != null)
         this.depth = p.depth + 1;
       else
         this.depth = 0;

       this.totalCost = this.depth + this.heuristic;
      }
    public PathNode() {}
}
