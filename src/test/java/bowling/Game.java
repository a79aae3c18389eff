package bowling;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Base of the tests: starts the MIDlet once per JVM through MicroEmulator's Headless host, as the
 * program is started, drives it with key presses and returns to the main menu after each test.
 */
abstract class Game {
    /**
     * These are the codes that ScreenManager.keyPressed maps: arrows, fire and the two soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static boolean started = false;

    @BeforeClass
    public static synchronized void start() {
        // The flag and the lock make Headless.main run only once per JVM, though start runs before
        // each class and after each test.
        if (!started) {
            started = true;
            // The window host and phones set the locale; the headless host leaves it unset.
            System.setProperty("microedition.locale", "en");
            Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", "src/main/jad/bowling.jad",
                    "bowling.tBowlingMidlet" });
        }
        waitFor("the main menu", () -> current() instanceof MainMenuScreen && ((MainMenuScreen) current()).showingSplash);
    }

    static GameScreen current() {
        ScreenNode node = tBowlingMidlet.screens == null ? null : tBowlingMidlet.screens.getCurrent();
        return node == null ? null : node.screen;
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // The condition is checked before any sleep, so one that is already true returns at once.
        // After 15 s the test fails.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    /** Presses each key as the phone does and lets the screen loop take it. */
    static void press(int... keys) {
        for (int key : keys) {
            tBowlingMidlet.screens.keyPressed(key);
            // The 150 ms gap lets the 10 ms loop take each press. keyState holds one flag, so a
            // faster second press would overwrite the first.
            sleep(150);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A private field of a screen, read for what the screen shows. */
    static Object field(Object o, String name) {
        try {
            // getDeclaredField finds only fields declared on the runtime class itself, not on its
            // superclasses.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Picks a main-menu entry and waits for the screen it opens. */
    static GameScreen openFromMainMenu(int entry, Class<?> screen) {
        ((MainMenuScreen) current()).menu.setSelectedIndex(entry);
        press(FIRE);
        waitFor(screen.getSimpleName(), () -> screen.isInstance(current()));
        return current();
    }

    /** Drops whatever the screen queue holds and shows the main menu, as quitting a game does. */
    @After
    public void backToMainMenu() {
        // clearAll needs a non-empty queue. The push into the emptied queue selects the menu at
        // once and wakes the loop.
        tBowlingMidlet.screens.clearAll();
        GameScene.release();
        tBowlingMidlet.screens.push(4, new MainMenuScreen(4));
        start();
    }
}
