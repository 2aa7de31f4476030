/*
 * MIDlet entry point that builds the one GameCanvas in its constructor, publishes itself, the
 * canvas and the Display through static fields before showing the canvas full screen, and calls
 * notifyDestroyed on every destroy request.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    public static Display display;
    public static GameCanvas gs;
    public static GameMIDlet instance;

    public GameMIDlet() {
        instance = this;
        gs = new GameCanvas();
        gs.init(0, this, 2);
        gs.setFullScreenMode(true);
        display = Display.getDisplay(this);
        display.setCurrent(gs);
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        if (unconditional || !unconditional) {
            notifyDestroyed();
        }
    }
}
