import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.log.Logger;
import org.microemu.log.LoggingEvent;

/**
 * Runs the real GameMIDlet in MicroEmulator's Headless host: no window, a 320x240
 * screen, the system class loader (so GameMIDlet.gs here is the game's own canvas).
 * The game thread's repaint()/serviceRepaints() makes MicroEmulator paint the canvas
 * into an off-screen image; each such paint counts as one frame.
 * The game lives in statics: it is started once per JVM (Surefire forks one per test class)
 * and the tests of a class go on from where the last one left it.
 */
public class GameHarness {
    /** MIDP key codes of MicroEmulator's device; in its window F1/F2 are the soft keys, Enter is SELECT. */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /**
     * Written by the emulator's paint listener and read by the test thread while it waits, hence
     * volatile.
     */
    static volatile int frames;
    /** Every Throwable printed to System.err (uncaught, thrown by paint, printStackTrace) or logged as an error. */
    static final List<Throwable> errors = new ArrayList<Throwable>();

    /**
     * Synchronized, and guarded by GameMIDlet.gs, so the emulator starts only once per JVM. Later
     * calls only wait for a frame.
     */
    public static synchronized GameCanvas start() {
        if (GameMIDlet.gs == null) {
            // MicroEmulator prints what paint throws and goes on; uncaught exceptions are printed too
            System.setErr(new PrintStream(System.err, true) {
                public void println(Object x) {
                    if (x instanceof Throwable) error((Throwable) x);
                    super.println(x);
                }
            });
            Logger.addAppender(ev -> {
                // An error logged without a throwable still counts, wrapped in an Error that
                // carries its message.
                if (ev.getLevel() == LoggingEvent.ERROR)
                    error(ev.getThrowable() != null ? ev.getThrowable() : new Error(ev.getMessage()));
            });
            // The system class loader makes the statics the tests read the same ones the game
            // changes.
            Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "320", "240", "GameMIDlet"});
            // Frames are counted only from here on, after Headless.main has returned.
            context().getDisplayComponent().addDisplayRepaintListener(image -> frames++);
        }
        waitUntil("the first frame", () -> frames > 0, 10000);
        return GameMIDlet.gs;
    }

    /** Starts the game, answers the music question (no music) and waits for the main menu. */
    public static GameCanvas mainMenu() {
        GameCanvas gs = start();
        // Only a fresh game still shows the intro; otherwise the game is returned as it stands.
        if (gs.screenState == 0) {
            waitUntil("the music question", () -> gs.screenState != 0 || gs.introScene != null
                    && field(gs.introScene, "phase").equals(1), 20000);
            // The right soft key answers the music question with no.
            if (gs.screenState == 0) key(SOFT_RIGHT);
            waitUntil("the main menu", () -> gs.screenState == 101, 20000);
        }
        return gs;
    }

    /** Main-menu item 0: the teaching restaurant, open for business, its first text on screen. */
    public static GameCanvas teachingRestaurant() {
        GameCanvas gs = mainMenu();
        while (gs.mainMenuCursor != 0) key(UP);
        key(SELECT);
        waitUntil("the teaching restaurant", () -> gs.screenState == 3 && gs.cutsceneActive, 20000);
        return gs;
    }

    /** The teaching restaurant run as a plain restaurant: no tutorial text, no random event. */
    public static GameCanvas plainRestaurant() {
        GameCanvas gs = teachingRestaurant();
        paused(() -> {
            gs.cutsceneActive = false;
            gs.tutorialStep = 39;
            // 1 << 30 is 1073741824 ticks, so no event comes due during a test.
            gs.eventCountdown = 1 << 30;
        });
        return gs;
    }

    /** Runs code while the game loop stands still (it sleeps while the canvas is hidden). */
    public static void paused(Runnable r) {
        GameCanvas gs = GameMIDlet.gs;
        gs.hidden = true;
        // The 300 ms give the loop time to finish its current update and go to sleep.
        try { Thread.sleep(300); } catch (InterruptedException e) { throw new AssertionError(e); }
        // Reset in finally, so a failing Runnable does not leave the game frozen.
        try { r.run(); } finally { gs.hidden = false; }
        // Two frames let the game run an update and draw with the changed state.
        frames(2);
    }

    static void error(Throwable e) {
        synchronized (errors) { errors.add(e); }
    }

    static Throwable firstError() {
        synchronized (errors) { return errors.isEmpty() ? null : errors.get(0); }
    }

    public static void assertNoErrors() {
        Throwable e = firstError();
        if (e != null) throw new AssertionError(errors.size() + " error(s), the first: " + e, e);
    }

    static EmulatorContext context() {
        return (EmulatorContext) field(DeviceFactory.getDevice().getDeviceDisplay(), "context");
    }

    /** Calls a private method of the canvas by its name and number of arguments. */
    public static Object call(String name, Object... args) {
        try {
            // The first method with the given name and argument count is called. Overloads of
            // equal arity cannot be told apart.
            for (java.lang.reflect.Method m : GameCanvas.class.getDeclaredMethods())
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(GameMIDlet.gs, args);
                }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Reached when no method matches; the name is the message.
        throw new AssertionError(name);
    }

    /** Reads a private field (e.g. IntroScreen.phase) that package access doesn't reach. */
    public static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases a key (a MIDP key code or a char such as '5', '*', '#'), as the device does. */
    public static void key(int keyCode) {
        display().keyPressed(keyCode);
        frames(2); // events and paints share one queue: after two paints one game update has seen the key
        display().keyReleased(keyCode);
        frames(2);
    }

    public static void keys(int... keyCodes) {
        for (int k : keyCodes) key(k);
    }

    /** Waits until the game has drawn n more frames. */
    public static void frames(int n) {
        // The target is taken from the current count, so frames drawn earlier do not count.
        int end = frames + n;
        // The time-out grows with n: 200 frames allow 10 s + 40 s = 50 s.
        waitUntil(n + " frames", () -> frames >= end, 10000 + 200L * n);
    }

    /** Polls the condition until it holds; fails after timeoutMillis, or at once when an error shows. */
    public static void waitUntil(String what, BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            // An error is checked before the time-out, so a failure stops the wait at once and
            // carries the error as its cause.
            String failure = firstError() != null ? "an error" : System.currentTimeMillis() > end ? "time-out" : null;
            if (failure != null)
                throw new AssertionError(failure + " while waiting for " + what + " (screenState "
                        + (GameMIDlet.gs != null ? GameMIDlet.gs.screenState : "-") + ")", firstError());
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
