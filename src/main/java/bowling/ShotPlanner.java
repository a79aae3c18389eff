/*
 * Sets up a computer throw without drawing anything. onSelect resets the shared BowlerModel and
 * picks a random start step, release timeout and zero spin. It then aims either at a random offset
 * from -PIN_SPACING or at the first standing pin, with scatter that shrinks as the level rises.
 * isFinished returns true and keys are ignored.
 */
package bowling;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class ShotPlanner extends GameScreen {

    BowlerModel bowler;
    boolean[] pinsStanding;
    GameScene scene;
    boolean randomAim;
    static Random random = new Random();

    public ShotPlanner(BowlerModel aBowler, boolean aRandomAim, boolean[] standingPins, GameScene aScene) {
        super(1, false);
        bowler = aBowler;
        pinsStanding = standingPins;
        scene = aScene;
        randomAim = aRandomAim;
    }

    public final void paint(Graphics g) {
    }

    public final boolean onSelect(int stepId) {

        if (bowler != null) {

            bowler.reset();

            // Two random bits give 0 to 3, so stepCount runs from 9 down to 6 and the x shift from
            // 0.25 up to 0.4.
            final int stepCount = random.nextInt() & 3;
            bowler.stepCount = 9 - (stepCount);
            bowler.rootNode.translate(0.3f + ((stepCount - 1) * 0.05f), 0, 0);

            // Release timeout between 195 and 450
            final int rnd = random.nextInt();
            bowler.timeout = (450) - (rnd & 0xff);
            bowler.spin = 0;

            if (randomAim) {

                // The random term spans -31 to 32 and is divided by 100 times 2·level+1: -0.31 to
                // 0.32 at level 0, and a third of that at level 1.
                final float gRatio = ((random.nextInt() & 63) - 31f) / (100f * (2 * (PlayerSetupScreen.levelIndex) + 1));
                bowler.targetX = gRatio - GameScene.PIN_SPACING;
                bowler.targetY = 0f;

            } else {

                // Only the first standing pin in index order is aimed at, with an offset from
                // -0.08 to 0.07 at level 0; if no pin is standing, the target is left unchanged.
                for (int i = 0; i < 10; i++) {
                    if (pinsStanding[i]) {

                        final float pinPos = scene.pinX(i + 1);
                        final float ypos = (scene.pinY(i + 1));
                        final int spread = (random.nextInt() & 15);
                        final float posOff = (spread - 8.0f) / (100 * (PlayerSetupScreen.levelIndex + 1));

                        bowler.targetX = pinPos + posOff;
                        bowler.targetY = ypos;

                        return false;
                    }
                }
            }
        }

        return false;
    }

    public final boolean isFinished() {
        return true;
    }

    public final boolean handleKey(int event) {
        return false;
    }
}
