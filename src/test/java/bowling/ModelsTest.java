/*
 * Checks that all four bowler models load and that model 3's pin node carries a fixed user ID. It
 * also checks that a throw animation, stepped by seekAnim, calls onEnd at the release and onStep
 * at its end.
 */
package bowling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.m3g.Object3D;

import org.junit.Test;

import privetia.animation.AnimationListener;

public class ModelsTest extends Game {
    @Test
    public void modelsLoadAndAThrowReportsItsReleaseThenItsEnd() {
        for (int model = 1; model <= 4; model++) {
            assertTrue("model " + model, BowlerModel.isLoaded(model));
        }
        BowlerModel bowler = new BowlerModel();
        bowler.setModel(3);
        assertEquals(391239640, ((Object3D) bowler.pinNode).getUserID());

        final int[] at = { -1, -1 };
        bowler.startAnim(0, new AnimationListener() {
            public void onStep(int time) {
                at[1] = time;
            }

            public void onEnd(int time) {
                at[0] = time;
            }
        });
        // Seeking in 10 ms steps until onStep fires, with a 3000 ms cap, lets each reported time
        // trail its event by up to 10 ms, within the asserted windows.
        for (int time = 0; time <= 3000 && at[1] < 0; time += 10) {
            bowler.seekAnim(time);
        }
        // Female throw: release at 20 frames of 15 fps (1333 ms); the placeholder track lasts 2000 ms.
        assertTrue("release at " + at[0], at[0] >= 1333 && at[0] <= 1360);
        assertTrue("end at " + at[1], at[1] >= 2000 && at[1] <= 2030);
        assertFalse("the ball leaves the hand", bowler.pinNode.isRenderingEnabled());
    }
}
