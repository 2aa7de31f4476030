import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Issue 6: the day ends, the settlement, the level goal, the ending. Played in the teaching restaurant made a plain level. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DayEndTest {
    /**
     * OK is the SELECT key. It pages on through messages and confirms questions.
     */
    static final int OK = GameHarness.SELECT;
    /**
     * JUnit builds a new instance for each test, but mainMenu only drives the intro while the game
     * still stands at state 0. So each test takes the game as the previous one left it.
     */
    GameCanvas gs = GameHarness.mainMenu();

    /** The teaching restaurant as a plain level (no tutorial), open for business. */
    void restaurant() {
        GameHarness.teachingRestaurant();
        // Changed while the loop sleeps, so no update sees these three fields half set.
        GameHarness.paused(() -> {
            gs.tutorialStep = 40;
            gs.cutsceneActive = false;
            gs.teachingMode = false;
        });
    }

    /** Sets the money and popularity, the clock to 22:00, and waits for the last group to finish. */
    int[] before;

    void closeTheDay(int level, int coins, int popularity) {
        GameHarness.paused(() -> {
            // Taken before the day closes, so test b can tell spending since 22:00 from what was
            // spent earlier in the day.
            before = gs.dayTotals.clone();
            gs.levelIndex = level;
            GameCanvas.coins = coins;
            GameCanvas.popularityScore = popularity;
            gs.hourOfDay = 22;
        });
        // The day has ended once the clock is back at 10, or once the ending plays. The two-minute
        // limit leaves time for the last group to finish.
        GameHarness.waitUntil("the day's end", () -> gs.hourOfDay == 10 || gs.endingShown, 120000);
        // Two more frames let the settlement screen draw before the asserts read it.
        GameHarness.frames(2);
    }

    /**
     * Every staff member's wage, idle or at work. It is read before closing, because the day's end
     * takes leavers off the roster.
     */
    int wages() {
        int sum = 0;
        // Every element is cast to Guest, so any other type in either list fails here.
        for (Object o : GameCanvas.actors) sum += ((Guest) o).wage;
        for (Object o : GameCanvas.assignedWorkers) sum += ((Guest) o).wage;
        return sum;
    }

    @Test
    public void a_goalShownPopularityAloneNotMetRightSoftKeyOpensTheNextDay() {
        restaurant();
        GameHarness.key('#');
        assertTrue(gs.hasMessage);
        assertEquals("[本关目标, 金钱：235000, 人气：3040]", gs.messageLines.toString());
        GameHarness.key(OK);
        // With no money, even 100000 popularity leaves the level 7 goal unmet. The game must open
        // the next day, not the ending.
        closeTheDay(7, 0, 100000);
        assertEquals(39, gs.screenState);
        assertTrue(gs.settlementShown);
        GameHarness.key(OK); // no leavers: straight to 是否整理餐厅
        assertFalse(gs.leaversShown);
        assertTrue(gs.confirmPending);
        // The right soft key declines the tidying and opens business at 10:00 (state 3, no build
        // phase).
        GameHarness.key(GameHarness.SOFT_RIGHT);
        assertEquals(3, gs.screenState);
        assertFalse(gs.buildPhase);
        assertEquals(10, gs.hourOfDay);
        GameHarness.assertNoErrors();
    }

    @Test
    public void b_closingPaysWagesShowsTheSettlementAndTheLeavers() {
        // fire a waiter during business: he stays until the day's end
        GameHarness.keys(GameHarness.SOFT_RIGHT, GameHarness.DOWN, GameHarness.DOWN, OK);
        assertEquals(42, gs.screenState);
        // Steps down until the cursor rests on a hired member of type 0. The teaching restaurant
        // must have one.
        for (Staff s; !(s = (Staff) Staff.staffList.elementAt(gs.staffCursor)).hired || s.type != 0; )
            GameHarness.key(GameHarness.DOWN);
        Staff fired = (Staff) Staff.staffList.elementAt(gs.staffCursor);
        // Two OKs confirm the firing; the two right soft keys back out to business (state 3).
        GameHarness.keys(OK, OK, GameHarness.SOFT_RIGHT, GameHarness.SOFT_RIGHT);
        assertEquals(3, gs.screenState);
        Guest leaver = null;
        // A busy member sits in assignedWorkers rather than actors, so both lists are searched.
        for (Object o : GameCanvas.actors) if (((Guest) o).staffId == fired.id) leaver = (Guest) o;
        for (Object o : GameCanvas.assignedWorkers) if (((Guest) o).staffId == fired.id) leaver = (Guest) o;
        assertNotNull("still at work", leaver);
        assertTrue(leaver.leaving);
        int staff = GameCanvas.actors.size() + GameCanvas.assignedWorkers.size();
        int wages = wages();
        // money alone does not meet the goal
        closeTheDay(7, 10000000, 0);
        assertEquals(39, gs.screenState);
        assertTrue(gs.settlementShown);
        assertTrue(gs.buildPhase);
        assertEquals(0, gs.minuteOfHour);
        assertEquals(wages, gs.dayTotals[3]);
        // In the settlement totals, [3] holds the wages, [4] is [2] less [1], and [1] covers at
        // least [0] plus the wages.
        assertEquals(gs.dayTotals[2] - gs.dayTotals[1], gs.dayTotals[4]);
        assertTrue(gs.dayTotals[1] >= gs.dayTotals[0] + wages);
        // the money moved by exactly the income less all spending since 22:00 (food bought before is in [0])
        assertEquals(10000000 + gs.dayTotals[2] - before[2] - (gs.dayTotals[1] - before[1] - before[0]), GameCanvas.coins);
        // the leaver is off the roster, the others are back at the door
        assertEquals(1, gs.leavingStaff.size());
        assertEquals(leaver, gs.leavingStaff.elementAt(0));
        // Only the leaver is gone; every other member is idle in actors.
        assertEquals(staff - 1, GameCanvas.actors.size());
        assertTrue(GameCanvas.assignedWorkers.isEmpty());
        assertTrue(GameCanvas.servingEvents.isEmpty());
        for (Object o : GameCanvas.actors) assertEquals(0, ((Guest) o).currentAction);
        // OK: the leavers; OK: 是否整理餐厅; left soft key: stay in the build phase
        GameHarness.key(OK);
        assertTrue(gs.leaversShown);
        GameHarness.key(OK);
        assertTrue(gs.confirmPending);
        assertEquals("是否整理餐厅", gs.messageLines.elementAt(0));
        GameHarness.key(GameHarness.SOFT_LEFT);
        assertFalse(gs.confirmPending);
        assertEquals(39, gs.screenState);
        assertTrue(gs.buildPhase);
        GameHarness.assertNoErrors();
    }

    @Test
    public void c_goalMetOnTheLastRestaurantPlaysTheEnding() {
        GameHarness.keys(GameHarness.DOWN, GameHarness.DOWN, GameHarness.DOWN, OK); // 开店
        assertEquals(3, gs.screenState);
        // The wages are added on top so that exactly 235000 and 3040 remain once they are paid.
        closeTheDay(7, 235000 + wages(), 3040);
        assertTrue(gs.endingShown);
        assertEquals(3, gs.screenState);
        assertTrue(gs.creditLines.length > 1);
        // Index 1 is the letterbox's top edge; after ten frames it must have moved down.
        int top = gs.overlayRect[1];
        GameHarness.frames(10);
        assertTrue("the letterbox grows", gs.overlayRect[1] > top);
        GameHarness.key(GameHarness.SOFT_RIGHT); // 跳过
        assertEquals(101, gs.screenState);
        assertFalse(gs.endingShown);
        GameHarness.frames(5);
        GameHarness.assertNoErrors();
    }

    @Test
    public void d_goalMetOpensTheWorldMapAndTheNextRestaurant() {
        restaurant();
        // Finishing level 3 with 3 unlocked must raise the unlock to 4.
        GameHarness.paused(() -> gs.unlockedLevel = 3);
        closeTheDay(3, 55000 + wages(), 1200); // the goal counts after the wages
        assertEquals(4, gs.screenState);
        assertEquals(4, gs.unlockedLevel);
        assertEquals(4, gs.worldMapCursor);
        // The finished restaurant's furniture is cleared when the world map opens.
        assertTrue(GameCanvas.furnitureList.isEmpty());
        GameHarness.key(OK); // restaurant 5
        GameHarness.waitUntil("the next restaurant", () -> gs.screenState == 39, 20000);
        assertEquals(4, gs.levelIndex);
        assertTrue(gs.newGame); // building before the first opening
        GameHarness.frames(5);
        GameHarness.assertNoErrors();
    }
}
