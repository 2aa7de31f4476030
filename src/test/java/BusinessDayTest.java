import static org.junit.Assert.*;

import java.lang.reflect.Method;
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
        gs = GameHarness.teachingRestaurant();
        GameHarness.paused(() -> {
            gs.cutsceneActive = false;
            gs.tutorialStep = 39;
            GameCanvas.frameDelay = 20; // frames, not the clock, drive the day
            gs.dayDuration = 1 << 30; // no random event
        });
    }

    static Object call(String name, Object... args) {
        try {
            for (Method m : GameCanvas.class.getDeclaredMethods())
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(gs, args);
                }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError(name);
    }

    static Furniture furniture(int type, int seats) {
        for (Object o : GameCanvas.items) {
            Furniture f = (Furniture) o;
            if (f.type == type && (seats < 0 || f.count == seats)) return f;
        }
        throw new AssertionError("no furniture " + type);
    }

    static void hold(int key, int frames) {
        GameHarness.display().keyPressed(key);
        GameHarness.frames(frames);
        GameHarness.display().keyReleased(key);
        GameHarness.frames(2);
    }

    /** The view scrolls within its limits with a blinking arrow; the soft keys, '*' and '#' open their screens. */
    @Test
    public void a_viewScrollsAndItsKeysOpenTheMenus() {
        int x = GameCanvas.scrollX;
        hold(GameHarness.RIGHT, 30);
        assertTrue("scrolled right", GameCanvas.scrollX < x);
        assertTrue("within drawArrows' limit", GameCanvas.scrollX >= gs.screenWidth - gs.map.getWidth() + 80 - 16);
        assertEquals(gs.scrollX, gs.cameraX);
        hold(GameHarness.LEFT, 60);
        assertTrue(GameCanvas.scrollX >= -80 - 16 && GameCanvas.scrollX < -80 + 16);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        assertEquals(39, gs.screenState);
        GameHarness.key(GameHarness.SOFT_RIGHT);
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
        GameHarness.waitUntil("a paying group", () -> {
            for (Object o : GameCanvas.effects2) {
                Event e = (Event) o;
                if (e.type == 6 && e.timer == 1 && e.amount < 10)
                    paid[0] = e.location.cost * e.items.size();
            }
            return paid[0] > 0;
        }, 120000);
        int before = GameCanvas.coins, bonus = GameCanvas.bonus;
        GameHarness.waitUntil("the payment", () -> GameCanvas.coins != before, 5000);
        assertEquals(before + paid[0], GameCanvas.coins);
        assertEquals(bonus + 1, GameCanvas.bonus);
        assertTrue("the clock runs", GameCanvas.hourOfDay * 60 + GameCanvas.minuteOfHour > minutes);
        GameHarness.waitUntil("the table cleared", () -> {
            for (Object o : GameCanvas.items)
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
        GameHarness.keys(GameHarness.RIGHT, GameHarness.RIGHT);
        int[] stock = {GameCanvas.foodStock[0], GameCanvas.coins}; // the day stands still in this screen
        GameHarness.key(GameHarness.SELECT);
        assertEquals(stock[0] + 20, GameCanvas.foodStock[0]);
        assertEquals(stock[1] - 20 * gs.foodCostBounds[0], GameCanvas.coins);
        GameHarness.paused(() -> GameCanvas.coins = 5);
        GameHarness.keys(GameHarness.SELECT, GameHarness.RIGHT, GameHarness.SELECT);
        assertTrue(gs.hasMessage);
        assertEquals("金币不够", gs.customerQueue.elementAt(0));
        GameHarness.keys(GameHarness.SELECT, GameHarness.SOFT_RIGHT, GameHarness.SOFT_RIGHT);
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
        int cost = dish.value, price = dish.cost, coins = GameCanvas.coins;
        GameHarness.keys(GameHarness.SELECT, GameHarness.SELECT, GameHarness.SELECT); // dish 0, 升级, confirm
        assertSame(dish, Dish.instance);
        assertEquals(coins - cost, GameCanvas.coins);
        assertEquals(dish.power * 12, Dish.selected);
        GameHarness.paused(() -> Dish.count = Dish.selected = 150); // long enough to look around
        GameHarness.keys(GameHarness.DOWN, GameHarness.SELECT);
        assertEquals("有菜升级中", gs.customerQueue.elementAt(0));
        GameHarness.keys(GameHarness.SELECT, GameHarness.SOFT_RIGHT, GameHarness.SOFT_RIGHT);
        assertEquals(3, gs.screenState);
        assertTrue("counts down in the restaurant", Dish.count < 150 - 10);
        GameHarness.waitUntil("升级完成", () -> Dish.instance == null, 20000);
        assertEquals(dish.name + "升级完成", gs.customerQueue.elementAt(0));
        assertEquals(1, dish.level);
        assertEquals(GameCanvas.percentOf(Integer.parseInt(Dish.table[0][3]), 10), dish.cost);
        assertTrue(dish.cost > price);
        assertEquals(GameCanvas.percentOf(Integer.parseInt(Dish.table[0][6]), 20), dish.value);
        GameHarness.key(GameHarness.SELECT);
        // 瞬间升级: 10000, the top level at once; then 已满级
        GameHarness.keys(GameHarness.SOFT_RIGHT, GameHarness.DOWN, GameHarness.SELECT);
        coins = GameCanvas.coins;
        GameHarness.keys(GameHarness.SELECT, GameHarness.DOWN, GameHarness.SELECT, GameHarness.SELECT);
        assertEquals(coins - 10000, GameCanvas.coins);
        assertNull(Dish.instance);
        assertEquals(4, dish.level);
        GameHarness.keys(GameHarness.SELECT, GameHarness.SELECT);
        assertEquals("已满级", gs.customerQueue.elementAt(0));
        GameHarness.keys(GameHarness.SELECT, GameHarness.SOFT_RIGHT, GameHarness.SOFT_RIGHT);
        assertEquals(3, gs.screenState);
        GameHarness.assertNoErrors();
    }

    /** The coin shop: 员工心情满 sets every mood to 100, 研发完成 ends the upgrade, 提高人气 adds the offer's popularity. */
    @Test
    public void e_coinShop() {
        Guest waiter = (Guest) GameCanvas.actors.elementAt(0);
        GameHarness.paused(() -> {
            waiter.mood = 3;
            for (Object o : Staff.staffList) ((Staff) o).mood = 3;
        });
        GameHarness.key('*');
        int coins = GameCanvas.coins;
        GameHarness.keys(GameHarness.SELECT, GameHarness.SELECT);
        assertEquals(coins - 10000, GameCanvas.coins);
        assertEquals(100, waiter.mood);
        assertEquals("员工心情满值", gs.customerQueue.elementAt(0));
        GameHarness.key(GameHarness.SELECT);
        Dish dish = (Dish) Dish.dishes.elementAt(1);
        GameHarness.paused(() -> {
            Dish.instance = dish;
            Dish.count = Dish.selected = 100000;
        });
        GameHarness.keys(GameHarness.DOWN, GameHarness.SELECT, GameHarness.SELECT);
        assertNull(Dish.instance);
        assertEquals(1, dish.level);
        GameHarness.keys(GameHarness.SELECT, GameHarness.DOWN, GameHarness.SELECT, GameHarness.DOWN, GameHarness.DOWN);
        int bonus = GameCanvas.bonus;
        coins = GameCanvas.coins;
        GameHarness.keys(GameHarness.SELECT, GameHarness.SELECT);
        assertEquals(coins - 30000, GameCanvas.coins);
        assertEquals(bonus + 30, GameCanvas.bonus);
        GameHarness.key(GameHarness.SELECT);
        GameHarness.paused(() -> GameCanvas.coins = 100);
        GameHarness.keys(GameHarness.SELECT, GameHarness.SELECT);
        assertEquals("您的金币不足", gs.customerQueue.elementAt(0));
        assertEquals(100, GameCanvas.coins);
        GameHarness.paused(() -> GameCanvas.coins = 10000000);
        GameHarness.keys(GameHarness.SELECT, GameHarness.SOFT_RIGHT, GameHarness.SOFT_RIGHT);
        assertEquals(3, gs.screenState);
        GameHarness.assertNoErrors();
    }
}
