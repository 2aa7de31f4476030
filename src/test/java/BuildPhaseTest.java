/*
 * Plays level 0 the way a player would, by sending key presses and frames through GameHarness and
 * then checking the fields of the one GameCanvas held in gs. The tests run in name order, a_ to
 * j_, and each starts from the screen, coins, furniture and staff the previous one left, so none
 * of them can run alone, and renaming or reordering them breaks the chain. The path goes from the
 * world map through loading, the tutorial, decorating, hiring, the purchase and staff limits,
 * moving and removing furniture, refused and accepted store openings, and the game menu during
 * business. Each test ends with GameHarness.assertNoErrors.
 */
import static org.junit.Assert.*;


import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Level 0 from the world map: loading, tutorial steps 0-7, decorate, demolish/move, staff, open the store. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BuildPhaseTest {
    /**
     * Short names for the harness key codes, so that a long key sequence reads as one line.
     */
    static final int U = GameHarness.UP, D = GameHarness.DOWN, L = GameHarness.LEFT, R = GameHarness.RIGHT,
            OK = GameHarness.SELECT, LS = GameHarness.SOFT_LEFT, RS = GameHarness.SOFT_RIGHT;
    /**
     * Set in a_ and read by every later test; it is the only link between them besides the static
     * game lists.
     */
    static GameCanvas gs;

    /**
     * Sets the map state while the game loop is paused, so that no frame runs with images loaded
     * but the old screen state or unlock count still in place; 4 is the world map screen.
     */
    static void enterWorldMap(int chapter) {
        GameHarness.paused(() -> { GameHarness.call("loadWorldMapImages"); gs.unlockedLevel = chapter; gs.screenState = 4; });
    }

    /** Presses the keys; the last one must raise the modal message, which the next OK closes. */
    static void expectMessage(String text, int... keys) {
        // Only the last key may raise the message: a message raised earlier would be closed by the
        // keys that follow, and the checks below would then fail.
        GameHarness.keys(keys);
        assertTrue("message " + text, gs.hasMessage);
        assertEquals(text, String.join("", gs.messageLines));
        GameHarness.key(OK);
        assertFalse(gs.hasMessage);
    }

    /**
     * Pages through a cutscene with OK. The cap of 20 presses stops the loop from running forever,
     * and the assert then reports a cutscene that never closes.
     */
    static void pageDialog() {
        for (int i = 0; i < 20 && gs.cutsceneActive; i++) GameHarness.key(OK);
        assertFalse(gs.cutsceneActive);
    }

    /**
     * Returns the first placed furniture of the given type, or null when there is none.
     */
    static Furniture item(int type) {
        for (int i = 0; i < GameCanvas.furnitureList.size(); i++)
            if (((Furniture) GameCanvas.furnitureList.elementAt(i)).type == type) return (Furniture) GameCanvas.furnitureList.elementAt(i);
        return null;
    }

    @Test
    public void a_worldMapMovesOverUnlockedRestaurantsAndAsksBeforeLeaving() {
        gs = GameHarness.mainMenu();
        enterWorldMap(1);
        GameHarness.key(D);
        assertEquals(1, gs.worldMapCursor);
        GameHarness.key(D); // restaurant 2 is locked
        assertEquals(1, gs.worldMapCursor);
        GameHarness.key(U);
        assertEquals(0, gs.worldMapCursor);
        // The name bubble shows only after the cursor has rested for some frames, so frames are
        // run with no key pressed.
        GameHarness.frames(8);
        assertTrue("name bubble", gs.nameBubbleShown);
        // The right soft key only asks for confirmation and sets quitMapPending; the left soft key
        // that follows confirms, giving screen 101, and the map image is released.
        GameHarness.key(RS);
        assertTrue(gs.quitMapPending);
        assertEquals("是否退回到主菜单？记录还没有保存。", String.join("", gs.messageLines));
        GameHarness.key(LS);
        assertEquals(101, gs.screenState);
        assertNull(gs.worldMapImage);
        GameHarness.assertNoErrors();
    }

    @Test
    public void b_okOnTheMapLoadsTheFirstRestaurantIntoTheGameMenu() {
        enterWorldMap(0);
        GameHarness.key(OK);
        assertEquals(2010, gs.screenState);
        assertNotNull(gs.loadingSprite);
        // Loading runs on its own, so the test polls for up to 20000 ms until screen 39, the game
        // menu, appears; loadingSprite must be gone by then.
        GameHarness.waitUntil("the game menu", () -> gs.screenState == 39, 20000);
        assertNull(gs.loadingSprite);
        assertEquals(0, gs.levelIndex);
        assertEquals(10, Staff.staffList.size()); // all but 老赵, listed from restaurant 2 on
        assertEquals(10000, GameCanvas.coins);
        // Either flag is accepted, because a fresh level can be flagged as a new game or as the
        // build phase.
        assertTrue("build phase", gs.newGame || gs.buildPhase);
        assertEquals(0, gs.tutorialStep);
        assertTrue("tutorial text 0", gs.cutsceneActive);
        GameHarness.assertNoErrors();
    }

    @Test
    public void c_tutorialLeadsToDecorate() {
        // The first OK closes tutorial text 0 and moves to step 1; step 1 is a paged dialog that
        // pageDialog closes.
        GameHarness.key(OK);
        assertEquals(1, gs.tutorialStep);
        pageDialog();
        assertEquals(2, gs.tutorialStep);
        assertEquals(3, gs.gameMenuCursor); // 饭店装饰
        // Trying to move up and select another icon is refused with a message, and the cursor then
        // stays on the decorate icon even after DOWN.
        expectMessage("请先购买家具", U, OK);
        GameHarness.key(D);
        assertEquals(3, gs.gameMenuCursor);
        GameHarness.assertNoErrors();
    }

    @Test
    public void d_decorateBuysAndPlacesTableKitchenAndCounter() {
        expectMessage("请先购买一张桌子", OK);
        assertEquals(43, gs.screenState);
        GameHarness.key(OK);
        assertTrue(gs.placingFurniture);
        // The table is placed where it starts, so the same OK buys and places it: 10000 coins drop
        // to 9000, so a table costs 1000 here.
        expectMessage("再购买一个厨房", OK); // the table fits where it starts
        assertEquals(9000, GameCanvas.coins);
        assertEquals(1, Staff.furnitureCounts[5]);
        expectMessage("友情提示：*键可以旋转家具(除餐桌)", R, OK);
        assertEquals(0, gs.selectedFurniture.type);
        expectMessage("不能摆放区域", OK); // it starts in the wall band
        // The kitchen is refused twice: first at its starting spot, then three tiles to the left,
        // where it overlaps the table.
        expectMessage("不能摆放区域", L, L, L, OK); // over the table
        int w = gs.selectedFurniture.tilesWide;
        // The '*' key rotates the kitchen, so its width must become its height; the next DOWN and
        // OK then place it.
        GameHarness.key('*');
        assertEquals(w, gs.selectedFurniture.tilesHigh);
        expectMessage("最后购买一个收银台", D, OK);
        assertEquals(1, Staff.furnitureCounts[0]);
        assertTrue("placed furniture is drawn", gs.drawList.contains(item(5)) && gs.drawList.contains(item(0)));
        expectMessage("友情提示：*键可以旋转家具(除餐桌)", R, OK);
        // Moves the counter from its starting spot and places it, which ends tutorial step 2.
        // Coins fall from 9000 to 4000, so the kitchen and the counter took 5000 together.
        GameHarness.keys(U, L, L, L, L, OK);
        assertEquals(39, gs.screenState);
        assertEquals(3, gs.tutorialStep);
        assertEquals(4000, GameCanvas.coins);
        assertEquals(3, GameCanvas.furnitureList.size());
        GameHarness.assertNoErrors();
    }

    @Test
    public void e_staffHiresChefWaiterReceptionistAndCashier() {
        pageDialog();
        assertEquals(5, gs.tutorialStep);
        assertEquals(2, gs.gameMenuCursor); // 员工管理
        expectMessage("请先雇佣一个厨师", OK);
        assertEquals(42, gs.screenState);
        // Each pair of OKs picks a person and confirms the hire, and the next hint message appears
        // only once the tutorial's required role is hired.
        expectMessage("再雇佣服务员", D, D, OK, OK);
        expectMessage("然后雇佣接待员", U, U, OK, OK);
        expectMessage("最后雇佣收银员", D, D, D, D, OK, OK);
        GameHarness.keys(U, OK, OK);
        assertEquals(39, gs.screenState);
        assertEquals(6, gs.tutorialStep);
        // Four hires give four actors, one in each of roleCounts slots 0 to 3. Each one spawns
        // within 1 column and 2 rows of the map's start tile.
        assertEquals(4, GameCanvas.actors.size());
        for (int i = 0; i < 4; i++) {
            Guest g = (Guest) GameCanvas.actors.elementAt(i);
            assertTrue("at the door", Math.abs(g.posX - gs.map.startX) <= 1 && Math.abs(g.posY - gs.map.startY) <= 2);
            assertEquals(1, Staff.roleCounts[i]);
        }
        pageDialog();
        assertEquals(7, gs.tutorialStep);
        assertEquals(5, gs.gameMenuCursor); // 开店
        GameHarness.assertNoErrors();
    }

    @Test
    public void f_decorateCancelsAndLimitsRefuseASecondKitchenAnUnaffordableTableAndASecondReceptionist() {
        // Buys a second table and enters placement, which the right soft key then cancels: the
        // table count stays at 1 and the coins are not checked here.
        GameHarness.keys(U, U, OK, OK);
        assertTrue(gs.placingFurniture);
        GameHarness.key(RS); // cancels the placement
        assertFalse(gs.placingFurniture);
        assertEquals(43, gs.screenState);
        assertEquals(1, Staff.furnitureCounts[5]);
        expectMessage("单一家具，不能购买二个以上", R, OK);
        // Coins are set to 10 while paused so that the next purchase is refused for lack of money,
        // then set back to 4000 before going on.
        GameHarness.paused(() -> GameCanvas.coins = 10);
        expectMessage("金币不够", L, OK);
        GameHarness.paused(() -> GameCanvas.coins = 4000);
        GameHarness.key(RS);
        assertEquals(39, gs.screenState);
        // With one receptionist already hired, hiring a second one is refused; staffList entry 8
        // stays unhired and the actors stay at four.
        expectMessage("接待员人数已满，请下班后调整", U, OK, D, D, D, D, D, D, D, D, OK, OK); // 小芳, the second receptionist
        Staff second = (Staff) Staff.staffList.elementAt(8);
        assertFalse(second.hired);
        assertEquals(4, GameCanvas.actors.size());
        // Firing removes the actor at once during the build phase (4 to 3); the second
        // receptionist can then be hired, which brings roleCounts[3] back to 1.
        GameHarness.keys(U, U, U, U, OK, OK); // fire 小美, the first
        assertEquals(3, GameCanvas.actors.size());
        GameHarness.keys(D, D, D, D, OK, OK, RS);
        assertTrue(second.hired);
        assertEquals(1, Staff.roleCounts[3]);
        assertEquals(4, GameCanvas.actors.size());
        GameHarness.assertNoErrors();
    }

    @Test
    public void g_demolishModeMovesAndRemovesTheTable() {
        GameHarness.keys(D, D, OK); // from 员工管理
        assertEquals(44, gs.screenState);
        // Steps through at most three pieces of furniture until the table is selected, so the test
        // does not rely on the order in which pieces are listed.
        for (int i = 0; i < 3 && gs.selectedFurniture.type != 5; i++) GameHarness.key(D);
        Furniture table = gs.selectedFurniture;
        assertEquals(5, table.type);
        // While the table is being moved it is not counted, so furnitureCounts[5] is 0 until it is
        // placed again, now at posY 4.
        GameHarness.keys(OK, D, OK); // 移动
        assertEquals(0, Staff.furnitureCounts[5]);
        GameHarness.keys(U, OK);
        assertEquals(39, gs.screenState);
        assertEquals(1, Staff.furnitureCounts[5]);
        assertEquals(4, table.posY);
        // Re-enters demolish mode and picks the table again; this time the two OKs remove it from
        // furnitureList and from the count.
        GameHarness.keys(OK);
        while (gs.selectedFurniture.type != 5) GameHarness.key(D);
        GameHarness.keys(OK, OK); // 拆除
        assertEquals(39, gs.screenState);
        assertFalse(GameCanvas.furnitureList.contains(table));
        assertEquals(0, Staff.furnitureCounts[5]);
        GameHarness.assertNoErrors();
    }

    @Test
    public void h_openStoreRefusesMissingFurnitureAndMissingStaff() {
        // With no table, opening the store is refused with a message naming the table.
        expectMessage("缺少餐桌", D, OK);
        // Buys and places a table again, then fires the receptionist, so that the next attempt
        // fails for lack of staff instead.
        GameHarness.keys(U, U, OK, OK, OK, RS); // buy a table again
        assertEquals(1, Staff.furnitureCounts[5]);
        GameHarness.keys(U, OK, D, D, D, D, D, D, D, D, OK, OK, RS); // fire the receptionist, 小芳
        assertEquals(3, GameCanvas.actors.size());
        assertEquals(0, Staff.roleCounts[3]);
        expectMessage("缺少必要员工", D, D, D, OK);
        // Rehires the first receptionist and hires the cleaner too, so five actors are on the map
        // and the store can open.
        GameHarness.keys(U, U, U, OK, D, D, D, D, OK, OK, D, OK, OK, RS); // hire 小美 again, and the cleaner
        assertEquals(5, GameCanvas.actors.size());
        GameHarness.assertNoErrors();
    }

    @Test
    public void i_openStoreSeatsChefAndCashierAndOpens() {
        // The cursor stops at icon 5: DOWN there changes nothing.
        GameHarness.keys(D, D, D);
        assertEquals(5, gs.gameMenuCursor);
        GameHarness.key(D);
        assertEquals(5, gs.gameMenuCursor); // last build-phase icon
        GameHarness.key(OK);
        assertEquals(3, gs.screenState);
        assertFalse(gs.buildPhase);
        assertFalse(gs.newGame);
        // Opening seats the chef at the kitchen and the cashier at the counter. They are the only
        // two in assignedWorkers, while the cleaner gets a task of type 7 instead.
        assertEquals(1, ((Guest) item(0).users.elementAt(0)).kind); // chef at the kitchen
        assertEquals(2, ((Guest) item(1).users.elementAt(0)).kind); // cashier at the counter
        assertEquals(2, GameCanvas.assignedWorkers.size());
        Event round = (Event) GameCanvas.cleanerTasks.elementAt(0);
        assertEquals(7, round.type);
        assertEquals(4, round.assignee.kind); // the cleaner's round
        assertEquals(37, gs.tutorialStep);
        assertTrue(gs.cutsceneActive);
        GameHarness.assertNoErrors();
    }

    @Test
    public void j_gameMenuDuringBusinessOffersItsFourIconsAndFiresForTheDayEnd() {
        // Closes the tutorial text that opened with the store (step 37) before the game menu is
        // opened with the right soft key.
        pageDialog();
        GameHarness.key(RS);
        assertEquals(39, gs.screenState);
        GameHarness.keys(D, D);
        assertEquals(2, gs.gameMenuCursor);
        // During business the menu skips from icon 2 to icon 6, so the decorate and open-store
        // icons are not offered.
        GameHarness.key(D);
        assertEquals(6, gs.gameMenuCursor); // 目标要求 follows 员工管理
        GameHarness.keys(U, OK, OK, OK); // fire 小王, the waiter
        Guest waiter = (Guest) GameCanvas.actors.elementAt(0);
        // Looks for the first actor of kind 0, the waiter, starting from actor 0.
        for (int i = 0; waiter.kind != 0; i++) waiter = (Guest) GameCanvas.actors.elementAt(i);
        assertTrue("leaves at the day's end", waiter.leaving);
        // Once the store is open, a fired person stays on the map and is marked leaving, instead
        // of being removed as in g_.
        assertTrue(GameCanvas.actors.contains(waiter));
        GameHarness.keys(RS, RS);
        assertEquals(3, gs.screenState);
        GameHarness.assertNoErrors();
    }
}
