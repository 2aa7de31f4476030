import javax.microedition.lcdui.Graphics;

// A person on the map: a staff member (kind 0 waiter, 1 chef, 2 cashier, 3 receptionist, 4 cleaner,
// 5 guard, 6 performer) or a customer (kind 7).
// Orientation: 0 seated (the table draws the customer), 2 front (faces down-left), 3 front mirrored (down-right),
// 4 back (up-right), 5 back mirrored (up-left), 8 taking an order.
// Animations of every person sprite: 0 stand front, 1 stand back (customer at the counter), 2 take an order,
// 3..6 seated, 7 walk front, 8 walk back, 9 carry a dish front, 10 carry a dish back, 13 walk (loading screen).
public class Guest extends Element {
    /**
     * Indexed by kind; the constructor takes subtype modulo the row length, so any subtype picks a
     * sprite.
     */
    public static String[][] spriteIds = {
        {"waiter", "womanwaiter"}, {"waiter", "womanwaiter"}, {"womanwaiter", "waiter"},
        {"jiedai"}, {"cleaner"}, {"cop"}, {"womanwaiter"},
        {"aunt", "boy", "girl", "oldman", "oldwoman", "uncle", "yongman", "yongwoman"}};
    // progress (sum of speeds) that takes one tile
    static final int TILE = 48;

    public int kind, subtype;
    public int orientation = 2;
    public int mood;
    // leaves at the day's end
    public boolean leaving;
    // receptionist: busy with a group
    public boolean hasGroup;
    public int cost, tip, wage;
    public String name;
    public int staffId;
    // 0 idle, else the action under way (1 take an order, 7 fetch a dish, 9 carry it, 10 clear a table / wander)
    public int currentAction;
    // progress towards the next tile, or the countdown of the order pose
    public int step;
    public Point target;
    // the table served, and the kitchen a dish is fetched from
    public Furniture diningTable, kitchenUnit;
    // cashier: billing time in frames (x2)
    public int billingTime = 4 * GameCanvas.fps;
    int speed;
    PathNode path;
    SpriteAnimator animation;

    public Guest(int kind, int subtype) {
        this.kind = kind;
        this.subtype = subtype;
        tilesWide = tilesHigh = 1;
        String[] ids = spriteIds[kind];
        animation = new SpriteAnimator(ids[subtype % ids.length]);
    }

    public void place(int x, int y, int orientation) {
        posX = x;
        posY = y;
        this.orientation = orientation;
        path = null;
        step = 0;
    }

    // Walks the MapView path to p, then runs the arrival action.
    public void moveTo(int speed, Point p, int action) {
        this.speed = speed;
        target = p;
        currentAction = action;
        step = 0;
        // Without a map view or a route, the person stays put and the arrival action runs at once.
        path = GameCanvas.mapView == null ? null : GameCanvas.mapView.findPath(posX, posY, p.x, p.y);
        if (path == null) {
            arrive();
            return;
        }
        // findPath's first node is the current tile; skipping it leaves the first tile to step
        // onto. When already on the goal, the path is empty and arrival is immediate.
        path = path.next;
        if (path == null) {
            arrive();
        } else {
            turn();
        }
    }

    public void update() {
        if (path != null) {
            step += speed;
            // With TILE 48 and speed 4 a tile takes 12 frames. Any excess over TILE is dropped,
            // not carried to the next tile.
            if (step >= TILE) {
                step = 0;
                posX = path.tileX;
                posY = path.tileY;
                path = path.next;
                if (path == null) {
                    arrive();
                } else {
                    turn();
                }
            }
        } else if (orientation == 8) {
            step--;
            if (step < 0) {
                face(target);
                currentAction = 0;
            }
        }
        animation.update();
    }

    private void arrive() {
        // arrive also runs when no path was found, off the target. Facing and the order pose need
        // the exact tile.
        boolean there = posX == target.x && posY == target.y;
        if (there) {
            face(target);
        }
        if (currentAction == 1 && there) {
            orientation = 8;
            step = GameCanvas.fps * 2;
            return;
        }
        if (currentAction == 7) {
            // the dish is taken: the kitchen may cook again
            kitchenUnit.pose = 1;
            if (there && diningTable != null) {
                // Needs at least one access point. Takes the first unblocked one, or the last when
                // all are blocked.
                Point p = (Point) diningTable.accessPoints.firstElement();
                for (int i = 0; i < diningTable.accessPoints.size(); i++) {
                    p = (Point) diningTable.accessPoints.elementAt(i);
                    if (!GameCanvas.mapView.map.isBlocked(p.x, p.y)) {
                        break;
                    }
                }
                // Returns before currentAction is cleared, so action 9 stays under way.
                moveTo(speed, p, 9);
                return;
            }
        }
        if (currentAction == 10 && diningTable != null) {
            diningTable.chairState = 0;
            diningTable = null;
        }
        currentAction = 0;
    }

    // Faces the furniture an access point belongs to.
    private void face(Point p) {
        // Only furniture access points set a facing. A floor tile keeps the walking orientation,
        // except that the order pose falls back to front.
        if (p == null || p.kind != 0) {
            if (orientation == 8) {
                orientation = 2;
            }
        } else if (p.direction == 1) {
            orientation = 5;
        } else if (p.direction == 2) {
            orientation = 3;
        } else {
            orientation = 4;
        }
    }

    // Faces the next tile of the path.
    private void turn() {
        int dx = path.tileX - posX;
        int dy = path.tileY - posY;
        // Path steps change only x or only y, so one test decides the facing.
        orientation = dx > 0 ? 4 : dx < 0 ? 2 : dy > 0 ? 3 : 5;
    }

    public void paint(Graphics g, int ox, int oy) {
        if (orientation == 0) {
            return;
        }
        // 16 px per tile before the isometric turn; e.g. tile (2,1) gives bx 32, by 16, drawn at x
        // 48, y -8 relative to the origin.
        int bx = posX << 4;
        int by = posY << 4;
        boolean back = orientation == 4 || orientation == 5;
        int anim = back ? 1 : 0;
        if (orientation == 8) {
            anim = 2;
        } else if (path != null) {
            // A partial step of 24 out of 48 moves 8 px, half a tile, towards the next tile.
            bx += (path.tileX - posX) * step * 16 / TILE;
            by += (path.tileY - posY) * step * 16 / TILE;
            anim = currentAction == 9 ? (back ? 10 : 9) : (back ? 8 : 7);
        }
        animation.setAnimation(anim);
        // Orientations 3 and 5 are the mirrored ones, drawn with flip 1.
        animation.draw(g, bx + by + ox, -(bx - by) / 2 + oy, orientation == 3 || orientation == 5 ? 1 : 0);
    }
}
