/*
 * Drives the system menu, the save screen and the load screen by simulated key presses against one
 * GameCanvas, checking screens, messages and the raw record stores. The tests run in name order
 * and share state: the first creates the canvas, and each later test starts from the screen the
 * previous one left. menuItem and slot step the cursors with UP and DOWN, and message joins the
 * lines being shown. restaurant turns the furniture, staff, workers and dishes into one sorted
 * string, so a snapshot taken when saving can be compared with one taken after loading.
 * checkLoaded holds the expectations that both loading paths, from the system menu and from the
 * main menu, must meet.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The system menu (104), the save (46) and load (47) slots; the tests go on from each other. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveLoadTest {
    /**
     * Assigned in the first test and reused by all later ones, so a test run on its own has no
     * canvas.
     */
    static GameCanvas gs;
    /**
     * Only saved[0] is used: the upgrade countdown at the moment of saving, which checkLoaded
     * compares against.
     */
    static final int[] saved = new int[6];

    /**
     * Relies on each UP or DOWN moving the cursor one step, then presses SELECT on the item
     * reached.
     */
    static void menuItem(int item) {
        while (gs.systemMenuCursor > item) GameHarness.key(GameHarness.UP);
        while (gs.systemMenuCursor < item) GameHarness.key(GameHarness.DOWN);
        GameHarness.key(GameHarness.SELECT);
    }

    /**
     * Moves the cursor without selecting, so callers press SELECT themselves; a filled slot then
     * asks before overwriting.
     */
    static void slot(int slot) {
        while (gs.slotCursor > slot) GameHarness.key(GameHarness.UP);
        while (gs.slotCursor < slot) GameHarness.key(GameHarness.DOWN);
    }

    static String message() {
        // Joins every line with no separator, so a message is compared as a single string.
        assertTrue("a message", gs.hasMessage);
        StringBuilder b = new StringBuilder();
        for (Object o : gs.messageLines) b.append(o);
        return b.toString();
    }

    /** The furniture, the staff (with their mood) and who stands at the kitchens and counters. */
    static String restaurant() {
        // The entries for furniture, actors, workers and dishes each get their own prefix, so they
        // cannot collide when sorted together.
        List<String> out = new ArrayList<>();
        for (Object o : GameCanvas.furnitureList) {
            Furniture f = (Furniture) o;
            out.add("F" + f.type + "/" + f.variant + "@" + f.posX + "," + f.posY + "," + f.orientation
                    + (f.type < 2 ? " staff " + f.users.size() : "")); // a table's are its customers
        }
        for (Object o : GameCanvas.actors) out.add("A" + ((Guest) o).kind + "/" + ((Guest) o).staffId + " mood " + ((Guest) o).mood);
        for (Object o : GameCanvas.assignedWorkers) out.add("W" + ((Guest) o).kind + "/" + ((Guest) o).staffId + " mood " + ((Guest) o).mood);
        for (Object o : Dish.dishes) out.add("D" + ((Dish) o).dishNo + " level " + ((Dish) o).level);
        // The type counts are rebuilt from the list and must match the game's own counters, so
        // every snapshot also checks that bookkeeping.
        int[] counts = new int[Staff.furnitureCounts.length];
        for (Object o : GameCanvas.furnitureList) counts[((Furniture) o).type]++;
        assertArrayEquals(counts, Staff.furnitureCounts);
        // Sorting removes list order, so a load that rebuilds the vectors in another order still
        // compares equal.
        out.sort(null);
        return out.toString();
    }

    @Test
    public void a_systemMenuOpensItsScreensAndReturns() throws Exception {
        gs = GameHarness.teachingRestaurant();
        // the headless emulator keeps record stores in memory: every run starts with no slot
        GameHarness.paused(() -> gs.cutsceneActive = false);
        GameHarness.key(GameHarness.SOFT_LEFT);
        assertEquals(104, gs.screenState);
        menuItem(0); // 返回游戏
        assertEquals(3, gs.screenState);
        GameHarness.key(GameHarness.SOFT_LEFT);
        // Each pair is a menu item and the screen it must open; SOFT_RIGHT must return to the menu
        // each time.
        int[][] screens = {{1, 46}, {2, 47}, {3, 106}, {4, 102}};
        for (int[] s : screens) {
            menuItem(s[0]);
            assertEquals(s[1], gs.screenState);
            GameHarness.key(GameHarness.SOFT_RIGHT);
            assertEquals("back from " + s[1], 104, gs.screenState);
        }
        menuItem(5); // 退出游戏, then 否
        assertTrue(gs.confirmPending);
        // Declining the quit keeps the system menu open; a second SOFT_RIGHT then leaves it for
        // the restaurant.
        GameHarness.key(GameHarness.SOFT_RIGHT);
        assertEquals(104, gs.screenState);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        assertEquals(3, gs.screenState);
        GameHarness.assertNoErrors();
    }

    @Test
    public void b_loadingASlotRestoresWhatWasSaved() {
        GameHarness.key(GameHarness.SOFT_LEFT);
        menuItem(1);
        slot(0);
        String[] before = new String[1];
        // The changes and the snapshot happen inside one pause, so the game loop cannot alter
        // anything between them.
        GameHarness.paused(() -> {
            Guest g = (Guest) GameCanvas.assignedWorkers.elementAt(0);
            g.mood = 55;
            for (Object o : Dish.dishes) ((Dish) o).level = 1;
            Dish.upgrading = (Dish) Dish.dishes.elementAt(0); // an upgrade under way
            // The countdown is set from the dish's power, e.g. a power of 20 gives 240.
            Dish.upgradeTime = Dish.upgrading.power * 12;
            Dish.upgradeLeft = Dish.upgradeTime;
            saved[0] = Dish.upgradeLeft;
            GameCanvas.coins = 123456;
            GameCanvas.popularityScore = 777;
            gs.hourOfDay = 15;
            gs.minuteOfHour = 30;
            GameCanvas.foodStock[2] = 42;
            before[0] = restaurant();
        });
        // Slot 0 is still empty, so this saves at once with no overwrite question.
        GameHarness.key(GameHarness.SELECT);
        assertEquals("已保存", message());
        GameHarness.key(GameHarness.SELECT);
        assertEquals(46, gs.screenState);
        assertTrue(gs.slotFilled[0]);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        // Changing the state after saving means a matching snapshot can only have come from the
        // slot.
        GameHarness.paused(() -> { // spend money, sell a piece of furniture, move another
            GameCanvas.coins = 1;
            GameCanvas.furnitureList.removeElementAt(GameCanvas.furnitureList.size() - 1);
            ((Furniture) GameCanvas.furnitureList.elementAt(0)).posX++;
            Dish.upgrading = null;
            GameCanvas.foodStock[2] = 0;
        });
        menuItem(2);
        assertEquals(47, gs.screenState);
        slot(0);
        GameHarness.key(GameHarness.SELECT);
        assertEquals(2010, gs.screenState);
        checkLoaded(before[0]);
    }

    static void checkLoaded(String before) {
        int[] clock = new int[1];
        GameHarness.waitUntil("the restaurant", () -> {
            // The clock is read in the same poll that first sees the restaurant, before the
            // resumed game moves it on.
            clock[0] = gs.hourOfDay * 60 + gs.minuteOfHour;
            return gs.screenState == 3;
        }, 20000);
        assertEquals(123456, GameCanvas.coins);
        assertEquals(15 * 60 + 30, clock[0]);
        assertEquals(777, GameCanvas.popularityScore);
        assertEquals(42, GameCanvas.foodStock[2]);
        assertEquals(7, gs.levelIndex);
        assertNotNull(gs.map);
        assertSame(Dish.dishes.elementAt(0), Dish.upgrading);
        // The countdown may have run on since saving, but by fewer than 30 and never upward: a
        // saved 240 accepts 211 through 240.
        assertTrue(Dish.upgradeLeft + " of " + saved[0], Dish.upgradeLeft <= saved[0] && Dish.upgradeLeft > saved[0] - 30);
        GameHarness.paused(() -> assertEquals(before, restaurant()));
        GameHarness.assertNoErrors();
    }

    static byte[] record(String store) throws Exception {
        // Opens the store without creating it, so a store that was never written makes this throw.
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try { return rs.getRecord(1); } finally { rs.closeRecordStore(); }
    }

    @Test
    public void c_aFilledSlotIsOverwrittenOnlyAfterConfirming() throws Exception {
        byte[] old = record("cai0");
        GameHarness.key(GameHarness.SOFT_LEFT);
        menuItem(1);
        // A different coin count makes the new record's bytes differ from the old ones.
        GameHarness.paused(() -> GameCanvas.coins = 99);
        GameHarness.key(GameHarness.SELECT);
        assertTrue(gs.overwritePending);
        assertEquals("是否覆盖", gs.messageLines.elementAt(0));
        GameHarness.key(GameHarness.SOFT_RIGHT); // 否
        assertFalse(gs.overwritePending);
        // Declining must leave the stored record byte for byte as it was.
        assertArrayEquals(old, record("cai0"));
        GameHarness.key(GameHarness.SELECT);
        GameHarness.key(GameHarness.SOFT_LEFT); // 是
        assertEquals("已保存", message());
        assertFalse(Arrays.equals(old, record("cai0")));
        GameHarness.key(GameHarness.SELECT);
        // Saves again with 123456 coins so the next test's checkLoaded still finds that value; the
        // remaining keys confirm, dismiss the message and back out to the restaurant.
        GameHarness.paused(() -> GameCanvas.coins = 123456);
        GameHarness.key(GameHarness.SELECT);
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.key(GameHarness.SELECT);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        assertEquals(3, gs.screenState);
        GameHarness.assertNoErrors();
    }

    @Test
    public void d_fromTheMainMenuTheSlotFlagsAreReadAndASlotLoads() throws Exception {
        String[] before = new String[1];
        // Taken before quitting; the state matches the last save, so it is what the load must
        // restore.
        GameHarness.paused(() -> before[0] = restaurant());
        GameHarness.key(GameHarness.SOFT_LEFT);
        menuItem(5);
        GameHarness.key(GameHarness.SELECT); // confirm 退出游戏
        assertEquals(101, gs.screenState);
        assertNull(gs.map);
        // The first byte of the flags record in store cai must be 1 for the filled first slot.
        assertEquals(1, record("cai")[0]); // slot 1's flag is in RMS for the next start
        // Clearing the flags in memory proves that opening the load screen reads them back from
        // the store.
        GameHarness.paused(() -> Arrays.fill(gs.slotFilled, false)); // as a fresh start has them
        while (gs.mainMenuCursor != 1) GameHarness.key(GameHarness.DOWN);
        GameHarness.key(GameHarness.SELECT);
        assertEquals(47, gs.screenState);
        assertTrue(gs.slotFilled[0]);
        // Selecting an empty slot must show a refusal and stay on the load screen.
        slot(3); // an empty slot
        GameHarness.key(GameHarness.SELECT);
        assertEquals("没有存档无法读取", message());
        GameHarness.key(GameHarness.SELECT);
        assertEquals(47, gs.screenState);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        assertEquals(101, gs.screenState);
        GameHarness.key(GameHarness.SELECT);
        slot(0);
        GameHarness.key(GameHarness.SELECT);
        checkLoaded(before[0]);
    }

    @Test
    public void e_savingIsRefusedBeforeTheStoreHasOpened() throws Exception {
        GameHarness.key(GameHarness.SOFT_LEFT);
        menuItem(5);
        GameHarness.key(GameHarness.SELECT);
        // Puts the canvas on the world map, so entering restaurant 1 starts a new game.
        GameHarness.paused(() -> { // the world map, as the end of the teaching mode leaves it
            GameHarness.call("loadWorldMapImages");
            gs.screenState = 4;
        });
        GameHarness.key(GameHarness.SELECT); // restaurant 1, still being built
        GameHarness.waitUntil("the game menu", () -> gs.screenState == 39, 20000);
        assertTrue(gs.newGame);
        GameHarness.paused(() -> {
            gs.cutsceneActive = false;
            // Jumps straight into the system menu, skipping the cutscene.
            gs.screenState = 104;
        });
        menuItem(1);
        slot(1);
        GameHarness.key(GameHarness.SELECT);
        assertEquals("没有开始无法存", message());
        // Replacing the displayed item hides the canvas while the refusal is showing; showing it
        // again must restore the screen without losing the message state.
        GameMIDlet.display.setCurrent(new javax.microedition.lcdui.Form("call")); // a pause over the message
        GameHarness.waitUntil("hidden", () -> gs.hidden, 5000);
        GameMIDlet.display.setCurrent(gs);
        GameHarness.waitUntil("shown", () -> !gs.hidden, 5000);
        GameHarness.key(GameHarness.SELECT); // leaves the pause (held on, the key may close the message too)
        assertEquals(-1, gs.savedState);
        if (gs.hasMessage) GameHarness.key(GameHarness.SELECT);
        assertEquals(46, gs.screenState);
        // Nothing was saved: slot 1 stays empty in memory and in the store, where byte 1 is still
        // 0 and byte 0 still 1.
        assertFalse(gs.slotFilled[1]);
        assertEquals(1, record("cai")[0]);
        assertEquals(0, record("cai")[1]);
        GameHarness.assertNoErrors();
    }
}
