/*
 * Drives the game's main menu through the harness one key at a time, as a player would, and checks
 * the screen state, the menu cursor, help scrolling, the music, pausing, text wrapping and the
 * exit path. The tests run in name order and share the static canvas set by the first one, so each
 * starts where the previous one stopped. a_ must run first: it starts the game, answers yes to the
 * music question and leaves the menu with music on, which e_ and f_ expect. i_ ends the MIDlet, so
 * it has to stay last.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The main menu (101) and the screens it opens, as a player uses them; the tests go on from each other. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {
    /**
     * Stays null until a_ runs; every later test uses this canvas without starting the game again.
     */
    static GameCanvas gs;

    /**
     * Music counts as playing only when a player exists and is in the STARTED state, so a stopped
     * or missing player reads as silence.
     */
    static boolean musicPlaying() {
        return gs.musicPlayer != null && gs.musicPlayer.getState() == Player.STARTED;
    }

    /** Moves the main-menu cursor to an item and presses OK. */
    static void choose(int item) {
        while (gs.mainMenuCursor != item) GameHarness.key(GameHarness.DOWN);
        // The DOWN loop above depends on the cursor wrapping over items 0 to 6, as b_ shows. An
        // item outside that range would make the loop run forever.
        GameHarness.key(GameHarness.SELECT);
    }

    /**
     * Unlike GameHarness.key, this keeps the key down for the given number of frames, so per-frame
     * handling of a held key (help scrolling) runs that many times. It then waits two frames after
     * the release.
     */
    static void hold(int keyCode, int frames) {
        GameHarness.display().keyPressed(keyCode);
        GameHarness.frames(frames);
        GameHarness.display().keyReleased(keyCode);
        GameHarness.frames(2);
    }

    @Test
    public void a_yesToTheIntroMusicQuestionPlaysTheMusic() {
        // Uses start rather than mainMenu because mainMenu answers no to the music question, and
        // this test answers yes with SOFT_LEFT.
        gs = GameHarness.start();
        // The question waits in phase 1 of the intro scene, which is read by reflection because
        // the field is private.
        GameHarness.waitUntil("the music question", () -> gs.screenState == 0 && gs.introScene != null
                && GameHarness.field(gs.introScene, "phase").equals(1), 20000);
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.waitUntil("the main menu", () -> gs.screenState == 101, 20000);
        assertTrue(GameCanvas.soundOn);
        // The music can start a little after the menu appears, so this polls instead of asserting
        // at once.
        GameHarness.waitUntil("the music", MainMenuTest::musicPlaying, 5000);
        GameHarness.assertNoErrors();
    }

    @Test
    public void b_theCursorWrapsOverTheSevenItems() {
        assertNotNull(gs.leftArrow);
        assertNotNull(gs.rightArrow);
        assertEquals(0, gs.mainMenuCursor);
        // From 0, UP wraps to 6 and RIGHT wraps back to 0, so LEFT and RIGHT step through the
        // items just as UP and DOWN do.
        GameHarness.key(GameHarness.UP);
        assertEquals(6, gs.mainMenuCursor);
        GameHarness.key(GameHarness.RIGHT);
        assertEquals(0, gs.mainMenuCursor);
        GameHarness.key(GameHarness.LEFT);
        assertEquals(6, gs.mainMenuCursor);
        GameHarness.key(GameHarness.DOWN);
        assertEquals(0, gs.mainMenuCursor);
        GameHarness.assertNoErrors();
    }

    @Test
    public void c_helpScrollsWithinItsBoundsAndReturns() {
        choose(4);
        assertEquals(106, gs.screenState);
        assertTrue(gs.helpLines.length > 10);
        // Help opens with an offset of 50, and holding UP there leaves it at 50, so that is the
        // top bound.
        assertEquals(50, gs.scrollOffset);
        hold(GameHarness.UP, 10); // already at the top
        assertEquals(50, gs.scrollOffset);
        hold(GameHarness.DOWN, 200);
        // The lowest offset is the area height less 30, minus the text height. For example, a
        // height of 240 and a text height of 400 give 210 - 400 = -190, so any offset from -199 to
        // -190 passes.
        int bottom = (gs.getHeight() - 30) - gs.helpTextHeight;
        assertTrue(gs.scrollOffset + " at the bottom " + bottom, gs.scrollOffset <= bottom && gs.scrollOffset > bottom - 10);
        hold(GameHarness.UP, 200);
        assertEquals(50, gs.scrollOffset);
        GameHarness.key(GameHarness.SELECT);
        assertEquals(101, gs.screenState);
        GameHarness.assertNoErrors();
    }

    @Test
    public void d_aboutShowsThePublisherAndReturns() {
        choose(5);
        assertEquals(107, gs.screenState);
        assertEquals("发行商:", gs.aboutLines[0]);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        assertEquals(101, gs.screenState);
        GameHarness.assertNoErrors();
    }

    @Test
    public void e_musicScreenStopsAndStartsTheMusic() {
        choose(3);
        assertEquals(102, gs.screenState);
        // The music screen keeps its cursor between visits, so DOWN is pressed only when the
        // cursor is on item 0. An unconditional press could move it off item 1.
        if (gs.musicCursor == 0) GameHarness.key(GameHarness.DOWN); // 关闭音乐
        GameHarness.key(GameHarness.SELECT);
        assertEquals(101, gs.screenState);
        assertFalse(GameCanvas.soundOn);
        assertFalse(musicPlaying());
        // The menu cursor is still on item 3, so SELECT reopens the music screen.
        GameHarness.key(GameHarness.SELECT);
        GameHarness.key(GameHarness.UP); // 开启音乐
        GameHarness.key(GameHarness.SOFT_LEFT);
        assertEquals(101, gs.screenState);
        assertTrue(GameCanvas.soundOn);
        GameHarness.waitUntil("the music", MainMenuTest::musicPlaying, 5000);
        GameHarness.key(GameHarness.SELECT);
        // Backing out with SOFT_RIGHT leaves the sound setting as it was, so the music keeps
        // playing.
        GameHarness.key(GameHarness.SOFT_RIGHT); // back changes nothing
        assertEquals(101, gs.screenState);
        assertTrue(musicPlaying());
        GameHarness.assertNoErrors();
    }

    @Test
    public void f_hidingTheCanvasPausesTheGameAndItsMusic() {
        // Showing a Form hides the canvas. On its return the game waits on screen 1510 with the
        // music stopped, and one SELECT goes back to the menu (101).
        GameMIDlet.display.setCurrent(new Form("call"));
        GameHarness.waitUntil("hidden", () -> gs.hidden, 5000);
        GameMIDlet.display.setCurrent(gs);
        GameHarness.waitUntil("shown", () -> !gs.hidden, 5000);
        GameHarness.frames(3);
        assertEquals(1510, gs.screenState);
        assertFalse(musicPlaying());
        GameHarness.key(GameHarness.SELECT); // resumes only
        assertEquals(101, gs.screenState);
        GameHarness.waitUntil("the music again", MainMenuTest::musicPlaying, 5000);
        GameHarness.assertNoErrors();
    }

    @Test
    public void g_wrapTextBreaksAtBarsAndAtTheWidth() {
        // One bar ends a line, and two bars in a row give an empty line between.
        assertArrayEquals(new String[] {"发行商:", "", "ab"}, gs.wrapText("发行商:||ab", 200));
        // Thirty characters at 100 pixels must split into more than two lines. Each line must fit
        // the width, and joined back together the lines must equal the text, so no character is
        // lost or repeated.
        String text = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
        String[] lines = gs.wrapText(text, 100);
        assertTrue(lines.length > 2);
        StringBuilder all = new StringBuilder();
        for (String l : lines) {
            assertTrue(l, GameCanvas.font.stringWidth(l) <= 100);
            all.append(l);
        }
        assertEquals(text, all.toString());
    }

    @Test
    public void h_exitAsksAndNoReturnsToTheMenu() {
        // Item 6 asks before exiting (2012); SOFT_RIGHT answers no.
        choose(6);
        assertEquals(2012, gs.screenState);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        assertEquals(101, gs.screenState);
        choose(2); // more games, and back
        assertEquals(1511, gs.screenState);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        assertEquals(101, gs.screenState);
        GameHarness.assertNoErrors();
    }

    @Test
    public void i_moreGamesOpensThePortalAndExits() {
        choose(6);
        // Saying yes opens screen 1511 with exitConfirmed set, so confirming there ends the
        // MIDlet.
        GameHarness.key(GameHarness.SOFT_LEFT); // 是: the more-games screen, where 退出 exits too
        assertEquals(1511, gs.screenState);
        assertTrue(gs.exitConfirmed);
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Standard output is captured so the portal request can be seen in it, and the finally
        // block restores it for later output.
        System.setOut(new PrintStream(seen, true));
        try {
            // The key is only pressed, never released, because the canvas is gone before a release
            // could reach it.
            GameHarness.display().keyPressed(GameHarness.SOFT_LEFT); // 确认; the canvas is gone before it is released
            GameHarness.waitUntil("the portal request", () -> seen.toString().contains("http://go.i139.cn/gcomm1/portal/spchannel.do"), 5000);
            GameHarness.waitUntil("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet), 5000);
        } finally {
            System.setOut(out);
        }
        GameHarness.assertNoErrors();
    }
}
