class WorkerThread extends Thread {

    private final GameCanvas game;

    WorkerThread(GameCanvas gameCanvas) {
        super();
        this.game = gameCanvas;
    }

    public synchronized void run() {
        try {
            switch (game.levelIndex2) {
                case 0:
                    resetGame();
                    break;
                case 1:
                    loadLevel();
                    break;
                case 2:
                    runTransition();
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
        game.archiveLoaded = true;
    }

    private void idle() {
    }

    private void waitTask() {
    }

    private void runTransition() {
        game.delay(100L);
        GameCanvas.prepareTransition(game);
        game.delay(100L);
        game.scrollTo(game.bottomY, false);
    }

    private void loadLevel() {
        game.delay(100L);
        GameCanvas.prepareLevel(game);
    }

    private void resetGame() {
        game.delay(100L);
        game.restart();
    }
}
