/**
 * Runs one background job chosen by the canvas's loadJob field. Job 0 starts a day, 1 starts the
 * tutorial, 2 clears the level and loads the save slot under slotCursor, and 3 and 4 do nothing.
 * The working jobs begin with short pauses through the canvas. loadJobDone is set to true after
 * the job finishes, including one that throws an Exception, which is printed, so the canvas can
 * watch that flag.
 */
class WorkerThread extends Thread {

    private final GameCanvas game;

    WorkerThread(GameCanvas gameCanvas) {
        super();
        this.game = gameCanvas;
    }

    public synchronized void run() {
        try {
            switch (game.loadJob) {
                case 0:
                    startLevel();
                    break;
                case 1:
                    startTeaching();
                    break;
                case 2:
                    loadSavedGame();
                    break;
                case 3:
                    waitTask();
                    break;
                case 4:
                    idle();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        game.loadJobDone = true;
    }

    private void idle() {
    }

    private void waitTask() {
    }

    private void loadSavedGame() {
        game.pause(100L);
        GameCanvas.invokeClearLevel(game);
        game.pause(100L);
        game.loadGame(game.slotCursor, false);
    }

    private void startTeaching() {
        game.pause(100L);
        GameCanvas.invokeStartTutorial(game);
    }

    private void startLevel() {
        game.pause(100L);
        game.startDay();
    }
}
