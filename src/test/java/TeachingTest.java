import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Issue 8: the teaching mode, main-menu item 0, walked by key presses to the world map. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TeachingTest {
    static final int OK = GameHarness.SELECT;
    /**
     * An instance field, so it is evaluated for each test instance JUnit creates.
     */
    GameCanvas gs = GameHarness.mainMenu();

    /** Pages the tutorial text of the current step with OK until the step changes. */
    void page(int from, int to, boolean playerLine) {
        // Player lines set actionPending, and the assertion checks that this matches.
        assertEquals(from, gs.tutorialStep);
        assertEquals("text " + from + " is the player's", playerLine, GameCanvas.actionPending);
        // Ten presses at most. When to equals from (a step that waits for something else), all ten
        // are spent and the step must still be unchanged.
        for (int i = 0; i < 10 && gs.tutorialStep == from; i++) GameHarness.key(OK);
        assertEquals(to, gs.tutorialStep);
    }

    /** Answers a one-button message with OK, after checking it is there. */
    void dismiss() {
        GameHarness.waitUntil("a message", () -> gs.hasMessage, 3000);
        GameHarness.key(OK);
        assertFalse(gs.hasMessage);
    }

    /** Moves the piece being placed until it fits, then places it with OK. */
    void placeWithOk(Furniture f) {
        int[] moves = {GameHarness.LEFT, GameHarness.UP, GameHarness.LEFT, GameHarness.DOWN, GameHarness.DOWN};
        // One round of the five keys moves the piece 2 left and 1 down, so the search walks
        // diagonally. After 40 presses, 8 rounds, it gives up and the next assertion fails.
        for (int i = 0; i < 40 && !f.canPlace(gs.map); i++) GameHarness.key(moves[i % moves.length]);
        assertTrue("a free spot", f.canPlace(gs.map));
        GameHarness.key(OK);
    }

    @Test
    public void a_wholeTeachingModeByKeys() {
        GameHarness.teachingRestaurant();
        page(7, 8, false);
        page(8, 9, true);
        page(9, 10, false);
        page(10, 11, true);
        page(11, 12, false);
        // 12: the game menu, 菜品升级 chosen for the player; upgrade 毛豆鸡丁 instantly
        assertEquals(39, gs.screenState);
        assertEquals(1, gs.gameMenuCursor);
        GameHarness.key(OK);
        assertEquals(41, gs.screenState);
        dismiss(); // 请升级毛豆鸡丁
        GameHarness.keys(OK, OK, OK); // 毛豆鸡丁, 瞬间升级, confirm
        dismiss(); // 毛豆鸡丁升级完成
        assertEquals(3, gs.screenState);
        page(13, 14, false);
        page(14, 15, true);
        page(15, 16, false);
        // 16: buy 20 meat
        assertEquals(39, gs.screenState);
        assertEquals(0, gs.gameMenuCursor);
        GameHarness.key(OK);
        assertEquals(40, gs.screenState);
        dismiss();
        GameHarness.keys(OK, GameHarness.RIGHT, GameHarness.RIGHT, OK);
        assertEquals(3, gs.screenState);
        page(17, 18, false);
        page(18, 18, true);
        assertFalse(gs.cutsceneActive);
        // 18 waits for the evening
        GameHarness.paused(() -> gs.hourOfDay = 22);
        GameHarness.waitUntil("the day's end", () -> gs.screenState == 39, 120000);
        assertTrue(gs.buildPhase);
        assertTrue(gs.cutsceneActive);
        page(19, 20, false);
        // 20: buy a table
        assertEquals(3, gs.gameMenuCursor);
        GameHarness.key(OK);
        assertEquals(43, gs.screenState);
        dismiss(); // 请购买一张桌子
        GameHarness.key(OK);
        Furniture table = gs.selectedFurniture;
        assertEquals(5, table.type);
        placeWithOk(table);
        assertEquals(39, gs.screenState);
        page(21, 22, true);
        page(22, 23, false);
        // 23: move the table
        assertEquals(4, gs.gameMenuCursor);
        GameHarness.key(OK);
        assertEquals(44, gs.screenState);
        dismiss(); // 请移动这张桌子
        assertEquals(table, gs.selectedFurniture);
        GameHarness.keys(OK, OK); // the table, 移动
        placeWithOk(table);
        assertEquals(39, gs.screenState);
        page(24, 25, true);
        page(25, 26, false);
        // 26: open the restaurant
        assertEquals(5, gs.gameMenuCursor);
        GameHarness.key(OK);
        // Opening the restaurant goes back to screen 3 with a cutscene running, which is where
        // step 27 continues.
        GameHarness.waitUntil("the open restaurant", () -> gs.screenState == 3 && gs.cutsceneActive, 5000);
        assertFalse(gs.buildPhase);
        page(27, 28, false);
        page(28, 29, true);
        // 29: the goal through the game menu's 目标要求
        GameHarness.keys(GameHarness.SOFT_RIGHT, GameHarness.DOWN, GameHarness.DOWN, GameHarness.DOWN);
        assertEquals(39, gs.screenState);
        assertEquals(6, gs.gameMenuCursor);
        GameHarness.key(OK);
        dismiss(); // 本关目标
        assertEquals(3, gs.screenState);
        page(30, 31, false);
        // Step 32 is skipped: 31 leads straight to 33.
        page(31, 33, true);
        // 33: a random event; its end brings 34
        assertEquals(45, gs.screenState);
        for (int i = 0; i < 40 && gs.screenState == 45; i++) GameHarness.key(OK);
        assertEquals(3, gs.screenState);
        page(34, 35, false);
        page(35, 37, true);
        page(37, 38, false);
        GameHarness.key(OK);
        // Keeps pressing until the teaching mode hands over to the world map (4), which it leaves
        // with no furniture.
        for (int i = 0; i < 10 && gs.screenState == 3; i++) GameHarness.key(OK);
        assertEquals(4, gs.screenState);
        assertTrue(GameCanvas.furnitureList.isEmpty());
        GameHarness.frames(5);
        GameHarness.assertNoErrors();
    }

    /** Asserts the step refuses what was pressed: a message, the screen and the step unchanged. */
    void refused(int screen, int step, int... keys) {
        GameHarness.keys(keys);
        assertTrue(gs.hasMessage);
        // The message must lead back to the same screen, so the refusal changes nothing.
        assertEquals(screen, gs.messageOkState);
        dismiss();
        assertEquals(screen, gs.screenState);
        assertEquals(step, gs.tutorialStep);
    }

    @Test
    public void b_refusesTheWrongChoice() {
        // Starts from the world map where the previous test ended.
        GameHarness.keys(GameHarness.SOFT_RIGHT, GameHarness.SOFT_LEFT); // world map -> main menu
        GameHarness.teachingRestaurant(); // a second time, from the start
        for (int s = 7; s < 12; s++) page(s, s + 1, s == 8 || s == 10);
        refused(39, 12, GameHarness.DOWN, OK); // 员工管理
        refused(39, 12, GameHarness.SOFT_RIGHT); // no way back to the restaurant
        GameHarness.keys(GameHarness.UP, OK);
        dismiss();
        refused(41, 12, GameHarness.DOWN, OK); // another dish
        refused(41, 12, GameHarness.SOFT_RIGHT);
        GameHarness.keys(GameHarness.UP, OK, GameHarness.UP);
        refused(41, 12, OK); // the slow upgrade
        GameHarness.keys(GameHarness.DOWN, OK, OK);
        dismiss();
        for (int s = 13; s < 16; s++) page(s, s + 1, s == 14);
        refused(39, 16, GameHarness.DOWN, OK); // 菜品升级
        refused(39, 16, GameHarness.SOFT_RIGHT);
        GameHarness.keys(GameHarness.UP, OK);
        dismiss();
        refused(40, 16, GameHarness.DOWN, OK); // 蔬菜
        int meat = GameCanvas.foodStock[0];
        // Each RIGHT adds 10: one press asks for 10 meat, which is refused, and two ask for the
        // required 20.
        refused(40, 16, GameHarness.UP, OK, GameHarness.RIGHT, OK); // 10 meat
        refused(40, 16, GameHarness.SOFT_RIGHT, GameHarness.SOFT_RIGHT);
        // None of the refused purchases may have added stock.
        assertEquals(meat, GameCanvas.foodStock[0]);
        GameHarness.keys(OK, GameHarness.RIGHT, GameHarness.RIGHT, OK);
        assertEquals(17, gs.tutorialStep);
        assertEquals(meat + 20, GameCanvas.foodStock[0]);
        GameHarness.assertNoErrors();
    }
}
