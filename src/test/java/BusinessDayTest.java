/*
 * Runs a business day in the restaurant built by GameHarness.plainRestaurant, with one GameCanvas
 * shared by tests that run in name order. The first tests work through keys and frames: scrolling
 * and menus, a group that is served and pays, buying food, dish upgrades and the coin shop. c_
 * leaves coins at 10000000, so d_ and e_ can pay their 10000 and 30000 offers. From f_ on, Event
 * stages run directly through runEvent inside GameHarness.paused, on tables, groups and counters
 * made by hand. h_ checks describeShortages on a set stock, and i_ checks MapView.findPath on a
 * small map built by hand.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Issue 5: the business day in the teaching restaurant, run as a plain restaurant. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BusinessDayTest {
    static GameCanvas gs;

    @BeforeClass
    public static void open() {
        gs = GameHarness.plainRestaurant();
        GameHarness.paused(() -> GameCanvas.frameDelay = 20); // frames, not the clock, drive the day
    }

    /** Holds a key down for some frames; returns the arrow that blinked meanwhile. */
    static int hold(int key, int frames) {
        GameHarness.display().keyPressed(key);
        GameHarness.frames(frames);
        // The arrow is read while the key is still held, because it may go away once the key is
        // released; the two frames after release let the view settle before the next hold.
        int arrow = gs.scrollDirection;
        GameHarness.display().keyReleased(key);
        GameHarness.frames(2);
        return arrow;
    }

    /** The view scrolls within its limits with a blinking arrow; the soft keys, '*' and '#' open their screens. */
    @Test
    public void a_viewScrollsAndItsKeysOpenTheMenus() {
        int x = GameCanvas.scrollX;
        // Holding RIGHT for 3 frames scrolls the view (scrollX goes down) and shows arrow 4. Held
        // for 40 more frames, it reaches the limit, and no arrow then blinks.
        assertEquals(4, hold(GameHarness.RIGHT, 3));
        assertTrue("scrolled right", GameCanvas.scrollX < x);
        assertEquals("stops at the limit", 0, hold(GameHarness.RIGHT, 40));
        // The right limit is the screen width minus the map width in pixels (32 per tile) plus 80,
        // allowing 16 pixels of slack, one scroll step.
        assertTrue("within drawArrows' limit", GameCanvas.scrollX >= gs.screenWidth - gs.map.getWidth() + 80 - 16);
        // The camera follows the scroll position.
        assertEquals(gs.scrollX, gs.cameraX);
        hold(GameHarness.LEFT, 60);
        // Holding LEFT for 60 frames reaches the left limit, near -80, allowing 16 pixels either
        // way.
        assertTrue(GameCanvas.scrollX >= -80 - 16 && GameCanvas.scrollX < -80 + 16);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        assertEquals(39, gs.screenState);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        // Leaving a menu does not return to screen 3 at once, so the test polls for up to 2000 ms.
        GameHarness.waitUntil("back in the restaurant", () -> gs.screenState == 3, 2000);
        GameHarness.key(GameHarness.SOFT_LEFT);
        assertEquals(104, gs.screenState);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.waitUntil("back from the system menu", () -> gs.screenState == 3, 2000);
        GameHarness.key('*');
        assertEquals(50, gs.screenState);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        assertEquals(3, gs.screenState);
        GameHarness.key('#');
        assertTrue("the goal shows", gs.hasMessage);
        GameHarness.key(GameHarness.SELECT);
        assertFalse(gs.hasMessage);
        GameHarness.assertNoErrors();
    }

    /** Frames move the clock; a group comes, is seated, served, pays price x size at the counter, the table is freed. */
    @Test
    public void b_aGroupIsServedAndPays() {
        int minutes = GameCanvas.hourOfDay * 60 + GameCanvas.minuteOfHour;
        int[] paid = new int[1];
        // Watches the serving events for a type 6 stage (paying) that is under way (status 1) and
        // almost done (timeLeft under 10). It records the price times the group size, for example
        // 12 x 3 = 36, as the amount that must be paid.
        GameHarness.waitUntil("a paying group", () -> {
            for (Object o : GameCanvas.servingEvents) {
                Event e = (Event) o;
                if (e.type == 6 && e.status == 1 && e.timeLeft < 10)
                    paid[0] = e.orderedDish.salePrice * e.party.size();
            }
            return paid[0] > 0;
        }, 120000);
        int before = GameCanvas.coins, bonus = GameCanvas.popularityScore;
        // Waits for the coins to change and checks that they rose by exactly the recorded amount,
        // with popularity up by 1.
        GameHarness.waitUntil("the payment", () -> GameCanvas.coins != before, 5000);
        assertEquals(before + paid[0], GameCanvas.coins);
        assertEquals(bonus + 1, GameCanvas.popularityScore);
        assertTrue("the clock runs", GameCanvas.hourOfDay * 60 + GameCanvas.minuteOfHour > minutes);
        // The paid group's table is freed once every table has chairState 0; other groups may keep
        // this wait going until the 30000 ms limit.
        GameHarness.waitUntil("the table cleared", () -> {
            for (Object o : GameCanvas.furnitureList)
                if (((Furniture) o).type == 5 && ((Furniture) o).chairState != 0) return false;
            return true;
        }, 30000);
        GameHarness.assertNoErrors();
    }

    /** Buying 20 meat takes 20 x its price and fills the stock; "金币不够" when money is short. */
    @Test
    public void c_buyIngredients() {
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.key(GameHarness.SELECT); // 购买食材
        assertEquals(40, gs.screenState);
        GameHarness.key(GameHarness.SELECT);
        // The two RIGHT presses raise the quantity to 20, the amount the check below expects.
        GameHarness.keys(GameHarness.RIGHT, GameHarness.RIGHT);
        int[] stock = {GameCanvas.foodStock[0], GameCanvas.coins}; // the day stands still in this screen
        GameHarness.key(GameHarness.SELECT);
        assertEquals(stock[0] + 20, GameCanvas.foodStock[0]);
        assertEquals(stock[1] - 20 * gs.foodPrices[0], GameCanvas.coins);
        // With only 5 coins the next purchase must be refused with the message, and the stock is
        // not checked again.
        GameHarness.paused(() -> GameCanvas.coins = 5);
        GameHarness.keys(GameHarness.SELECT, GameHarness.RIGHT, GameHarness.SELECT);
        assertTrue(gs.hasMessage);
        assertEquals("金币不够", gs.messageLines.elementAt(0));
        GameHarness.keys(GameHarness.SELECT, GameHarness.SOFT_RIGHT, GameHarness.SOFT_RIGHT);
        // Coins are raised so that d_ and e_ can pay for their upgrades and offers.
        GameHarness.paused(() -> GameCanvas.coins = 10000000);
        assertEquals(39, gs.screenState);
        GameHarness.assertNoErrors();
    }

    /** 升级 pays the cost, counts down in the restaurant view and ends with "升级完成": the dish sells for more. */
    @Test
    public void d_dishUpgrades() {
        GameHarness.keys(GameHarness.DOWN, GameHarness.SELECT); // 菜品升级
        assertEquals(41, gs.screenState);
        Dish dish = (Dish) Dish.dishes.elementAt(0);
        int cost = dish.upgradeCost, price = dish.salePrice, coins = GameCanvas.coins;
        GameHarness.keys(GameHarness.SELECT, GameHarness.SELECT, GameHarness.SELECT); // dish 0, 升级, confirm
        assertSame(dish, Dish.upgrading);
        assertEquals(coins - cost, GameCanvas.coins);
        // The upgrade takes the dish's power times 12; it is then set to 150 so that the countdown
        // can be watched from the restaurant view.
        assertEquals(dish.power * 12, Dish.upgradeTime);
        GameHarness.paused(() -> Dish.upgradeLeft = Dish.upgradeTime = 150); // long enough to look around
        GameHarness.keys(GameHarness.DOWN, GameHarness.SELECT);
        // A second upgrade is refused while one is under way.
        assertEquals("有菜升级中", gs.messageLines.elementAt(0));
        GameHarness.keys(GameHarness.SELECT, GameHarness.SOFT_RIGHT, GameHarness.SOFT_RIGHT);
        assertEquals(3, gs.screenState);
        // More than 10 frames of the countdown have passed once the view is back in the
        // restaurant.
        assertTrue("counts down in the restaurant", Dish.upgradeLeft < 150 - 10);
        GameHarness.waitUntil("升级完成", () -> Dish.upgrading == null, 20000);
        assertEquals(dish.name + "升级完成", gs.messageLines.elementAt(0));
        assertEquals(1, dish.level);
        // At level 1 the price is the base price from column 3 of the table plus 10 percent, and
        // the next upgrade costs column 6 plus 20 percent, both worked out with addPercent.
        assertEquals(GameCanvas.addPercent(Integer.parseInt(Dish.table[0][3]), 10), dish.salePrice);
        assertTrue(dish.salePrice > price);
        assertEquals(GameCanvas.addPercent(Integer.parseInt(Dish.table[0][6]), 20), dish.upgradeCost);
        GameHarness.key(GameHarness.SELECT);
        // 瞬间升级: 10000, the top level at once; then 已满级
        GameHarness.keys(GameHarness.SOFT_RIGHT, GameHarness.DOWN, GameHarness.SELECT);
        coins = GameCanvas.coins;
        // The instant upgrade costs a flat 10000 and takes the dish straight to level 4. After
        // that the upgrade is refused with a message.
        GameHarness.keys(GameHarness.SELECT, GameHarness.DOWN, GameHarness.SELECT, GameHarness.SELECT);
        assertEquals(coins - 10000, GameCanvas.coins);
        assertNull(Dish.upgrading);
        assertEquals(4, dish.level);
        GameHarness.keys(GameHarness.SELECT, GameHarness.SELECT);
        assertEquals("已满级", gs.messageLines.elementAt(0));
        GameHarness.keys(GameHarness.SELECT, GameHarness.SOFT_RIGHT, GameHarness.SOFT_RIGHT);
        assertEquals(3, gs.screenState);
        GameHarness.assertNoErrors();
    }

    /** The coin shop: 员工心情满 sets every mood to 100, 研发完成 ends the upgrade, 提高人气 adds the offer's popularity. */
    @Test
    public void e_coinShop() {
        Guest waiter = (Guest) GameCanvas.actors.elementAt(0);
        // Both the actor and every staff record get mood 3, so that the offer's effect on both
        // shows as 100.
        GameHarness.paused(() -> {
            waiter.mood = 3;
            for (Object o : Staff.staffList) ((Staff) o).mood = 3;
        });
        GameHarness.key('*');
        int coins = GameCanvas.coins;
        GameHarness.keys(GameHarness.SELECT, GameHarness.SELECT);
        assertEquals(coins - 10000, GameCanvas.coins);
        assertEquals(100, waiter.mood);
        assertEquals("员工心情满值", gs.messageLines.elementAt(0));
        GameHarness.key(GameHarness.SELECT);
        Dish dish = (Dish) Dish.dishes.elementAt(1);
        // An upgrade of dish 1 is set to run for 100000 frames, so only the shop offer can end it
        // during this test; that offer ends it with the dish at level 1.
        GameHarness.paused(() -> {
            Dish.upgrading = dish;
            Dish.upgradeLeft = Dish.upgradeTime = 100000;
        });
        GameHarness.keys(GameHarness.DOWN, GameHarness.SELECT, GameHarness.SELECT);
        assertNull(Dish.upgrading);
        assertEquals(1, dish.level);
        GameHarness.keys(GameHarness.SELECT, GameHarness.DOWN, GameHarness.SELECT, GameHarness.DOWN, GameHarness.DOWN);
        int bonus = GameCanvas.popularityScore;
        coins = GameCanvas.coins;
        // The popularity offer costs 30000 and adds 30.
        GameHarness.keys(GameHarness.SELECT, GameHarness.SELECT);
        assertEquals(coins - 30000, GameCanvas.coins);
        assertEquals(bonus + 30, GameCanvas.popularityScore);
        GameHarness.key(GameHarness.SELECT);
        // With 100 coins the offer is refused and nothing is taken.
        GameHarness.paused(() -> GameCanvas.coins = 100);
        GameHarness.keys(GameHarness.SELECT, GameHarness.SELECT);
        assertEquals("您的金币不足", gs.messageLines.elementAt(0));
        assertEquals(100, GameCanvas.coins);
        GameHarness.paused(() -> GameCanvas.coins = 10000000);
        GameHarness.keys(GameHarness.SELECT, GameHarness.SOFT_RIGHT, GameHarness.SOFT_RIGHT);
        assertEquals(3, gs.screenState);
        GameHarness.assertNoErrors();
    }

    /**
     * Builds a group of n customers (kind 7) whose subtypes cycle through 0 to 7, so a group of
     * more than 8 repeats sprites.
     */
    static Vector<Guest> group(int n) {
        Vector<Guest> v = new Vector<Guest>();
        for (int i = 0; i < n; i++) v.addElement(new Guest(7, i % 8));
        return v;
    }

    /** Runs one stage n times, outside the game's lists; what it adds to servingEvents is dropped. */
    static void run(Event e, int n) {
        // Stops early when the stage ends (status 2). Truncating servingEvents back to its earlier
        // size drops whatever the stage queued, so these hand-made events never reach the running
        // day.
        int size = GameCanvas.servingEvents.size();
        for (int i = 0; i < n && e.status != 2; i++) GameHarness.call("runEvent", e);
        GameCanvas.servingEvents.setSize(size);
    }

    /** A group larger than every table waits its patience out; the receptionist is free again. */
    @Test
    public void f_aGroupTooLargeGivesUp() {
        Vector items = GameCanvas.furnitureList;
        // The whole test runs paused, with furnitureList swapped for a list holding a single table
        // whose capacity the comments here take to be 4, so the running day cannot take the table
        // and no other table can seat the group.
        GameHarness.paused(() -> {
            Furniture table = new Furniture(5, 1, 4);
            table.place(4, 10, 0);
            GameCanvas.furnitureList = new Vector();
            GameCanvas.furnitureList.addElement(table);
            Guest receptionist = new Guest(3, 0);
            receptionist.hasGroup = true;
            // A group of 6 does not fit. It is still waiting (status 0) after 40 runs, and the
            // 41st run exceeds its patience of 40: the stage ends with no table, and the
            // receptionist is free again.
            Event e = new Event(0, receptionist, group(6), 40);
            run(e, 40);
            assertEquals(0, e.status);
            run(e, 1);
            assertEquals(2, e.status);
            assertNull(e.diningTable);
            assertFalse(receptionist.hasGroup);
            // A group of 4 fits the table and is seated in a single run, filling its users.
            e = new Event(0, receptionist, group(4), 40); // it fits: seated
            run(e, 1);
            assertSame(table, e.diningTable);
            assertEquals(4, table.users.size());
            GameCanvas.furnitureList = items;
        });
    }

    /** No chef, short ingredients or no cashier: the order ends with its hint and nobody pays; payment is price x size. */
    @Test
    public void g_missingStaffOrFoodEndsTheOrderWithoutPayment() {
        GameHarness.paused(() -> {
            Dish dish = (Dish) Dish.dishes.elementAt(2);
            Furniture table = new Furniture(5, 1, 4), kitchen = new Furniture(0, 0, 0);
            int coins = GameCanvas.coins;
            table.users = group(4);
            // The kitchen keeps pose 0, read here as no chef: the order ends with the hint, and
            // the table's users are cleared.
            Event e = new Event(2, table, dish, kitchen); // pose 0: no chef
            run(e, 20);
            assertEquals(2, e.status);
            assertTrue(gs.hintLines.contains("缺少厨师"));
            assertEquals(0, table.users.size());
            int[] stock = GameCanvas.foodStock.clone();
            // With every food stock at 0, the hint is the describeShortages text for a group of 4
            // followed by the shortage suffix. The stock is restored from the copy afterwards.
            java.util.Arrays.fill(GameCanvas.foodStock, 0);
            table.users = group(4);
            kitchen.pose = 1;
            e = new Event(2, table, dish, kitchen);
            run(e, 20);
            assertEquals(2, e.status);
            assertTrue(gs.hintLines.contains(gs.describeShortages(dish, 4) + "食材不足"));
            System.arraycopy(stock, 0, GameCanvas.foodStock, 0, 4);
            Furniture counter = null;
            for (Object o : GameCanvas.furnitureList) if (((Furniture) o).type == 1) counter = (Furniture) o;
            // The counter's cashiers are removed for this case only and restored afterwards. The
            // coins must still match the value from the start, so none of the three failed orders
            // paid anything.
            Vector cashiers = counter.users;
            counter.users = new Vector();
            table.users = group(4);
            e = new Event(4, table, dish);
            run(e, 20);
            assertEquals(2, e.status);
            assertTrue(gs.hintLines.contains("缺少收银员"));
            assertEquals(coins, GameCanvas.coins);
            counter.users = cashiers;
            int bonus = GameCanvas.popularityScore;
            // A paying stage for a group of 3 with the cashiers restored. The 1000 runs cap the
            // loop, which stops once the stage ends. It must add 3 x salePrice and 1 popularity,
            // and leave the counter occupied with 1.
            e = new Event(6, group(3), dish, counter);
            run(e, 1000);
            assertEquals(coins + 3 * dish.salePrice, GameCanvas.coins);
            assertEquals(bonus + 1, GameCanvas.popularityScore);
            assertEquals(1, counter.occupied);
        });
        GameHarness.assertNoErrors();
    }

    /** describeShortages names every category that falls short for the whole group, else "ok". */
    @Test
    public void h_describeShortages() {
        Dish dish = new Dish();
        dish.ingredientNeeds = new int[] {2, 0, 1, 3};
        int[] stock = GameCanvas.foodStock.clone();
        GameHarness.paused(() -> {
            // Stock {4,0,1,6} against needs {2,0,1,3}. Size 1 needs {2,0,1,3}, so everything fits.
            // Size 2 needs {4,0,2,6}: only category 2 is short, as 2 > 1. Size 3 needs {6,0,3,9}:
            // categories 0, 2 and 3 are short, while category 1 never is, as it needs 0.
            System.arraycopy(new int[] {4, 0, 1, 6}, 0, GameCanvas.foodStock, 0, 4);
            assertEquals("ok", gs.describeShortages(dish, 1));
            assertEquals(gs.foodCategories[2], gs.describeShortages(dish, 2));
            assertEquals(gs.foodCategories[0] + "," + gs.foodCategories[2] + "," + gs.foodCategories[3],
                    gs.describeShortages(dish, 3));
            System.arraycopy(stock, 0, GameCanvas.foodStock, 0, 4);
        });
    }

    /** A* goes around a wall by a shortest path, accepts a blocked goal, and gives null when the goal is walled in. */
    @Test
    public void i_pathFinder() {
        Sprite2 map = new Sprite2();
        map.width = map.height = 5;
        map.walls = new boolean[5][5];
        // A 5 x 5 map with a wall at x = 2 for y from 0 to 3, leaving a gap only at (2,4).
        for (int y = 0; y < 4; y++) map.walls[2][y] = true;
        map.setItems(null);
        PathNode p = new MapView(map).findPath(0, 0, 4, 0);
        int steps = 0;
        // Walks the returned chain: each link must move by exactly one tile and land on a free
        // tile. The steps are counted on the way.
        for (PathNode n = p; n.next != null; n = n.next, steps++) {
            assertEquals(1, Math.abs(n.next.tileX - n.tileX) + Math.abs(n.next.tileY - n.tileY));
            assertFalse(map.isBlocked(n.next.tileX, n.next.tileY));
        }
        // The shortest way goes down 4 tiles, across 4 through the gap and up 4 again, 12 steps in
        // all.
        assertEquals(12, steps);
        // (2,3) is a wall, but it is reachable as a goal, because findPath allows a blocked tile
        // when it is the goal.
        assertNotNull("a blocked goal is reached", new MapView(map).findPath(0, 0, 2, 3));
        // Walling the gap closes the goal side off, so the search runs out of open nodes and
        // returns null.
        map.walls[2][4] = true;
        map.setItems(null);
        assertNull(new MapView(map).findPath(0, 0, 4, 0));
    }
}
