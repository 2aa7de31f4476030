/*
 * Starts the game on a 320 by 240 canvas, waits for the intro to ask about music, declines it with
 * SOFT_RIGHT, and expects the main menu to appear and run a few frames without errors.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartupTest {
    @Test
    public void answersTheMusicQuestionAndReachesTheMainMenu() {
        GameCanvas gs = GameHarness.start();
        assertEquals(320, gs.getWidth());
        assertEquals(240, gs.getHeight());
        GameHarness.waitUntil("the music question", () -> gs.screenState == 0 && gs.introScene != null
                && GameHarness.field(gs.introScene, "phase").equals(1), 20000);
        GameHarness.key(GameHarness.SOFT_RIGHT); // no music
        GameHarness.waitUntil("the main menu", () -> gs.screenState == 101, 20000);
        GameHarness.frames(5);
        GameHarness.assertNoErrors();
    }
}
