package bowling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.m3g.Transformable;

import org.junit.Test;

public class GameSceneTest extends Game {
    /**
     * true marks a standing pin, so here all ten stand.
     */
    private static final boolean[] NONE_DOWN = { true, true, true, true, true, true, true, true, true, true };

    /**
     * Rolls one ball as PlayScreen leaves it: the bowler stands at x (reset puts it at 0.1 and
     * the throw moves the model 0.3 left), aims through (targetX, targetY) with the given spin.
     */
    static boolean[] roll(boolean[] standing, float targetX, float targetY, int spin) {
        BowlerModel bowler = new BowlerModel();
        bowler.setModel(4);
        GameScene scene = new GameScene(bowler, null);
        bowler.reset();
        // The scene writes results into this array, and the clone keeps NONE_DOWN unchanged for
        // later rolls.
        boolean[] pins = standing.clone();
        scene.prepare(bowler, pins, true);
        ((Transformable) bowler.rootNode).translate(0.3f, 0, 0);
        bowler.targetX = targetX;
        bowler.targetY = targetY;
        bowler.spin = spin;
        scene.onSelect(25);
        Game.waitFor("the pins to settle", scene::isFinished);
        return pins;
    }

    @Test
    public void aGutterBallKnocksNothingAndAPocketBallStrikes() {
        // Aiming at 0.5 passes every pin.
        assertArrayEquals(NONE_DOWN, roll(NONE_DOWN, 0.5f, 6.5f, 0));
        // From x 0.1 through the arrows at 0.04 the ball meets the head pin at about -0.07.
        assertArrayEquals(new boolean[10], roll(NONE_DOWN, 0.04f, 6.5f, 0));
    }

    @Test
    public void spinBendsTheLine() {
        // styleIndex is static and outlives other tests, so it is set here.
        PlayerSetupScreen.styleIndex = 0;
        boolean[] straight = roll(NONE_DOWN, -0.3f, 0f, 0);
        assertTrue("the head pin stands", straight[0]);
        assertFalse(straight[5]);
        boolean[] hooked = roll(NONE_DOWN, -0.3f, 0f, -4);
        assertFalse("the hook reaches the head pin", hooked[0]);
    }

    @Test
    public void theCpusSecondBallHitsTheStandingPin() {
        // levelIndex is static too, and is set before the planner runs.
        PlayerSetupScreen.levelIndex = 2;
        boolean[] onlyPin5 = new boolean[10];
        // Index 4 is pin 5, because pins are numbered from 0.
        onlyPin5[4] = true;
        BowlerModel cpu = new BowlerModel();
        cpu.setModel(4);
        GameScene scene = new GameScene(cpu, null);
        scene.prepare(cpu, onlyPin5, false);
        // The planner sets the CPU's aim before the ball is rolled.
        new ShotPlanner(cpu, false, onlyPin5, scene).onSelect(3);
        scene.onSelect(25);
        Game.waitFor("the pins to settle", scene::isFinished);
        assertFalse(onlyPin5[4]);
    }
}
