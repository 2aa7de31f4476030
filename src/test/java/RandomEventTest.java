/*
 * Forces random events during business and follows them through their phases, in a restaurant
 * opened once by @BeforeClass. Events are started by zeroing eventCountdown, or, inside paused
 * blocks, by calling the canvas's private tickGuests and startEvent through reflection. Checks
 * read the event object and Product.occurrences: pages, the choice, outcome pages, rewards, title,
 * role-based limits set through Staff.roleCounts, the food floor and the mood-driven event 16.
 * Each test sets screenState back to 3 with no current event, so the next one in name order starts
 * in business again.
 */
import static org.junit.Assert.*;


import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Issue 7: random events during business, in the teaching restaurant run as a plain restaurant. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RandomEventTest {
    /**
     * Set once for the class; every test works on this same canvas.
     */
    static GameCanvas gs;

    @BeforeClass
    public static void open() {
        gs = GameHarness.plainRestaurant();
    }

    /** Pages on with OK until the choice screen. */
    static int pageToChoice() {
        // OK is pressed while eventPhase stays 0, at most 9 times, and the count of presses is
        // returned. The cap lets a stuck event fail a count check instead of looping forever.
        int pages = 0;
        for (; gs.eventPhase == 0 && pages < 9; pages++) GameHarness.key(GameHarness.SELECT);
        return pages;
    }

    /** The countdown raises an event: its pages, a choice, the outcome, the rewards and the title, then back to 3. */
    @Test
    public void a_anEventFromStartToFinish() {
        GameHarness.paused(() -> GameCanvas.popularityScore = 1000);
        // Up to 40 tries, each forcing the countdown to zero, because some draws are skipped and
        // leave the screen at 3.
        for (int i = 0; i < 40 && gs.screenState != 45; i++) // BAS/BJS events are skipped without a guard or a cleaner
            GameHarness.paused(() -> gs.eventCountdown = 0);
        assertEquals("an event started", 45, gs.screenState);
        Product event = gs.currentEvent;
        assertEquals(event.getMessage(0), String.join("", gs.popupLines));
        // The number of OK presses needed to reach the choice must equal the event's stepCount.
        assertEquals(event.stepCount, pageToChoice());
        // Values are read after paging and before choosing, so only the option's rewards can
        // change them.
        int coins = GameCanvas.coins, bonus = GameCanvas.popularityScore, food = GameCanvas.foodStock[0];
        GameHarness.keys(GameHarness.DOWN, GameHarness.SELECT);
        assertEquals(1, event.choice);
        assertEquals(2, gs.eventPhase);
        // The count starts at 1 and rises once per press while in phase 2, so pages - 1 is the
        // number of outcome pages. For example, two presses give 3, and 3 - 1 = 2.
        int pages = 1;
        for (; gs.eventPhase == 2 && pages < 9; pages++) GameHarness.key(GameHarness.SELECT);
        assertEquals(event.isMulti() ? event.durations[event.variant] : event.altStepCount, pages - 1);
        GameHarness.waitUntil("the title", () -> gs.hasMessage, 2000);
        assertEquals(coins + event.rewards[0], GameCanvas.coins);
        assertEquals(bonus + event.rewards[2], GameCanvas.popularityScore);
        // Food is compared against the reward clamped at zero, which c_ tests directly.
        assertEquals(Math.max(0, food + event.rewards[3]), GameCanvas.foodStock[0]);
        assertEquals(event.getTitle(), String.join("", gs.messageLines));
        GameHarness.key(GameHarness.SELECT);
        GameHarness.waitUntil("the restaurant", () -> gs.screenState == 3, 2000);
        assertNull(gs.currentEvent);
        GameHarness.assertNoErrors();
    }

    /** BAS events need a guard, BJS a cleaner; option 3 of B3 is out of reach without a guard. */
    @Test
    public void b_guardAndCleanerRules() {
        GameHarness.paused(() -> {
            // Popularity 0 limits the draw to pool 0, so the listed events can be counted against
            // each other.
            GameCanvas.popularityScore = 0; // pool 0 only
            Staff.roleCounts[4] = Staff.roleCounts[5] = 0;
            int[] before = Product.occurrences.clone();
            // Each of the 300 forced ticks may start an event and move to screen 45. Setting the
            // screen back to 3 lets the next tick draw again.
            for (int i = 0; i < 300; i++) {
                gs.eventCountdown = 0;
                GameHarness.call("tickGuests");
                gs.screenState = 3;
            }
            // With both roles at zero, events 8, 9, 13 and 14 never occur, while event 0 does.
            for (int id : new int[] {8, 9, 13, 14}) assertEquals("event " + id, before[id], Product.occurrences[id]);
            assertTrue(Product.occurrences[0] > before[0]);
            Staff.roleCounts[5] = 1;
            for (int i = 0; i < 300; i++) {
                gs.eventCountdown = 0;
                GameHarness.call("tickGuests");
                gs.screenState = 3;
            }
            // With role 5 present, event 8 now occurs but event 9 still does not.
            assertTrue(Product.occurrences[8] > before[8]);
            assertEquals(before[9], Product.occurrences[9]);
            Staff.roleCounts[5] = 0;
            GameHarness.call("startEvent", null, 3);
        });
        pageToChoice();
        // With role 5 at zero, three DOWN presses end on choice 1. Once role 5 is set, one more
        // press reaches choice 2.
        GameHarness.keys(GameHarness.DOWN, GameHarness.DOWN, GameHarness.DOWN);
        assertEquals(1, gs.choiceIndex);
        GameHarness.paused(() -> Staff.roleCounts[5] = 1);
        GameHarness.key(GameHarness.DOWN);
        assertEquals(2, gs.choiceIndex);
        GameHarness.paused(() -> {
            Staff.roleCounts[5] = 0;
            // Puts the game back in business with no event, since this event is left unfinished.
            gs.screenState = 3;
            gs.currentEvent = null;
        });
        GameHarness.assertNoErrors();
    }

    /** A food reward below the stock leaves the stock at zero, never below. */
    @Test
    public void c_foodNeverBelowZero() {
        GameHarness.paused(() -> {
            // The stock becomes 5, 20, 0, 10, and a reward of -10 must give 0, 10, 0, 0: 5 and 10
            // go to zero, 0 stays at zero, and 20 becomes 10.
            System.arraycopy(new int[] {5, 20, 0, 10}, 0, GameCanvas.foodStock, 0, 4);
            GameHarness.call("startEvent", null, 6); // option 0: food -10
        });
        pageToChoice();
        // Pages on until phase 4, by which point the food reward has been applied.
        for (int i = 0; i < 9 && gs.eventPhase < 4; i++) GameHarness.key(GameHarness.SELECT);
        assertArrayEquals(new int[] {0, 10, 0, 0}, GameCanvas.foodStock);
        GameHarness.key(GameHarness.SELECT);
        GameHarness.waitUntil("the restaurant", () -> gs.screenState == 3, 2000);
    }

    /** Every two hours moods fall; a member below zero raises event 16 once, then leaves at the day's end. */
    @Test
    public void d_anUnhappyMemberRaisesEvent16Once() {
        Guest waiter = (Guest) GameCanvas.actors.elementAt(0);
        int before = Product.occurrences[16];
        GameHarness.paused(() -> {
            // The others start at 50 and this waiter at 0. Setting the clock to 12:00, frame 0
            // makes the tick apply the two-hour mood fall, which takes only the waiter below zero.
            for (Object o : GameCanvas.actors) ((Guest) o).mood = 50;
            waiter.mood = 0;
            GameCanvas.hourOfDay = 12;
            GameCanvas.minuteOfHour = GameCanvas.frameTick = 0;
            GameHarness.call("tickGuests");
        });
        // The tick starts B16 at once and counts it a single time.
        assertEquals(45, gs.screenState);
        assertEquals("B16", gs.currentEvent.id);
        assertEquals(before + 1, Product.occurrences[16]);
        pageToChoice();
        for (int i = 0; i < 9 && gs.screenState == 45; i++) GameHarness.key(GameHarness.SELECT);
        assertTrue(waiter.leaving);
        GameHarness.paused(() -> {
            // The 14:00 fall finds the waiter still unhappy, but he is already leaving, so no
            // second event 16 starts and the screen stays at 3.
            GameCanvas.hourOfDay = 14;
            GameCanvas.minuteOfHour = GameCanvas.frameTick = 0;
            GameHarness.call("tickGuests");
        });
        assertEquals(3, gs.screenState);
        assertEquals(before + 1, Product.occurrences[16]);
        GameHarness.assertNoErrors();
    }
}
