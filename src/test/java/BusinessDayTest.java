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
                if (e.type == 6 && e.timer == 1 && e.amount == 0)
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
}
