/*
 * Runs one throw as a chain of input phases kept in state: position (2), swing meter (5), power
 * meter (3), spin (4), then release (6). onSelect sets speeds and start positions and enters state
 * 2. handleKey adjusts position or spin with the side bits and moves to the next phase on the
 * select bit. isFinished advances the active meter from wall clock time, and paint animates scene
 * nodes from the meter or spin value and draws the hint. Results go into the shared BowlerModel as
 * stepCount, timeout, targetX, targetY and spin.
 */
package bowling;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Camera;

import privetia.animation.AnimationListener;
import privetia.projectcontrol.ProjectLimits;
import privetia.stringtable.StringTable;

public final class PlayScreen extends GameScreen implements AnimationListener {

    public BowlerModel bowler;
    public GameScene scene;

    private int state;
    long now = 0, lastTick = 0;
    private String message = null;
    private boolean swingUp = true, powerUp = true;
    /**
     * Power bounces between powerMin and powerMax, and swing between 1 and swingMax; onSelect and
     * setState overwrite the speeds and bounds before each throw.
     */
    private int powerValue = 250, swingMax = 500, powerMax = 1066, powerMin = 0, powerSpeed = 10, swingSpeed = 0;
    private int swingValue, swingAnimValue;

    private static Font font = UiConstants.defaultFont;
    private boolean messageAlways = true;
    private boolean flashing = false;
    private int flashFrames = 0;

    public PlayScreen(BowlerModel aBowler, GameScene aScene) {
        super(24, false);
        bowler = aBowler;
        scene = aScene;
        message = null;
        messageAlways = false;
    }

    /**
     * Returns false on every call. Each call advances the meter owned by the current state by
     * speed times elapsed milliseconds, divided by the balance value, and bounces it off its
     * limits.
     */
    public final boolean isFinished() {

        if (!overlayShown) {

            now = System.currentTimeMillis();
            // lastTick is reset in onSelect and on resuming from a pause; without that the first
            // delta would span the whole gap and the meter would jump straight to its limit.
            long deltaTime = now - lastTick;
            lastTick = now;

            // State 1 is reached through onStep, and the next tick moves it on to the positioning
            // phase.
            if (state == 1) {
                setState(2);
            }

            if (state == 3) {
                // update power meter
                if (powerUp) {
                    powerValue += (powerSpeed * deltaTime) / tBowlingMidlet.powerBalance;
                    // At a limit the value is clamped and its direction flips, so the meter sweeps
                    // back and forth until select is pressed.
                    if (powerValue > powerMax) {
                        powerValue = powerMax;
                        powerUp = false;
                    }
                } else {
                    powerValue -= (powerSpeed * deltaTime) / tBowlingMidlet.powerBalance;
                    if (powerValue < powerMin) {
                        powerValue = powerMin;
                        powerUp = true;
                    }
                }
            }

            if (state == 5) {
                // update swing meter
                if (swingUp) {
                    swingValue += (swingSpeed * deltaTime) / tBowlingMidlet.aimBalance;
                    if (swingValue > swingMax) {
                        swingValue = swingMax;
                        swingUp = false;
                    }
                } else {
                    swingValue -= (swingSpeed * deltaTime) / tBowlingMidlet.aimBalance;
                    if (swingValue < 1) {
                        swingValue = 1;
                        swingUp = true;
                    }
                }
            }
        }
        return false;
    }

    public final void paint(Graphics g) {

        // While the overlay is up, only the 3D world is redrawn, with no meter updates, hint text
        // or scene.render.
        if (overlayShown) {
            if (GameScene.world != null && scene.renderer != null) {
                scene.renderer.bindTarget(g);
                scene.renderer.render(GameScene.world);
                scene.renderer.releaseTarget();
            }
        } else {

            if (state == 0) {
                bowler.seekAnim((int) (now - GameScene.animNodes[0].startTime));
                GameScene.animNodes[0].update(now);
            } else if (state == 5) {

                // setState(5) starts the flashing; at the fifth painted frame node 2 is switched
                // back on and the count resets.
                if (flashing) {
                    flashFrames++;
                }
                if (flashFrames == 5) {
                    flashing = false;
                    flashFrames = 0;
                    GameScene.nodes[2].setRenderingEnable(true);
                }
                // This copy of swingValue is what select in state 5 stores as bowler.timeout.
                swingAnimValue = swingValue;
                GameScene.nodes[2].animate(swingAnimValue);

            } else if (state == 4) {

                int frame;
                // Spin maps to a keyframe: -2 to 7, -1 to 11, 0 to 15, 1 to 19 and 2 to 22, with
                // anything lower going to 0 and anything higher to 30.
                switch (bowler.spin) {
                    case -2:
                        frame = 7;
                        break;

                    case -1:
                        frame = 11;
                        break;

                    case 0:
                        frame = 15;
                        break;

                    case 1:
                        frame = 19;
                        break;

                    case 2:
                        frame = 22;
                        break;

                    default:
                        if (bowler.spin < 0) {
                            frame = 0;
                        } else {
                            frame = 30;
                        }
                        break;
                }

                // Frames become milliseconds at 15 per second: spin 0 gives frame 15 and 1000 ms,
                // and spin -1 gives 11 and 733 ms.
                int blendTime = frame * 1000 / 15;
                GameScene.nodes[7].animate(blendTime);
                GameScene.nodes[8].animate(blendTime);

                // getOrientation fills the angle and then the axis. Only the angle is replaced, by
                // -15 degrees per spin step (spin 2 gives -30), so node 9 turns about the active
                // camera's axis.
                float q[] = new float[4];
                Camera c = GameScene.world.getActiveCamera();
                c.getOrientation(q);
                q[0] = (float) (-15 * bowler.spin);
                GameScene.nodes[9].postRotate(q[0], q[1], q[2], q[3]);

            } else if (state == 3) {
                // Node 1 is animated at powerValue, and the translation this gives it is what
                // select in state 3 reads as targetX.
                GameScene.nodes[0].animate((int) (scene.targetPos - scene.startPos));
                GameScene.nodes[1].animate(powerValue);
            }

            scene.render(g, now);

            if (message != null) {
                // The constructor clears messageAlways and nothing else sets it. The hint
                // therefore shows only while the current scoreboard's frameIndex is below 2, and
                // never when BowlingScreen.current is null.
                if (BowlingScreen.current != null && (messageAlways || BowlingScreen.current.frameIndex < 2)) {
                    final int mw = font.stringWidth(message);
                    // The hint is centred and placed four text lines above the bottom; a 60 pixel
                    // message on a 176 pixel screen starts at x 58.
                    final int mx = (ProjectLimits.width - mw) / 2; // center align
                    final int my = ProjectLimits.height - font.getHeight() * 4;
                    g.setColor(0x00ffffff);
                    g.setFont(font);
                    g.drawString(message, mx, my, 0);
                }
            }
        }
        // These run in both branches, so the bars, soft key labels and scene overlay are also
        // drawn over the overlay view.
        tBowlingMidlet.drawBottomBar(g);
        tBowlingMidlet.drawStrings(g, 0, 139);
        scene.drawOverlay(g);
    }

    public final boolean onSelect(int delay) {

        now = System.currentTimeMillis();
        SoundManager.instance.prefetch(SoundManager.PINS_INDEX);
        lastTick = now;

        state = 2;

        final int optIdx = PlayerSetupScreen.levelIndex;

        // Meter speeds grow with the level: level 0 gives power 16 and swing 10, and level 2 gives
        // 38 and 28. Male bowlers add 20 to power and level 0 adds 5 more, so a male at level 0
        // gets 41.
        powerSpeed = 16 + optIdx * 11;
        swingSpeed = 10 + optIdx * 9;
        swingMax = 500;

        if (bowler.isMale) {
            powerSpeed += 20;
        }
        if (PlayerSetupScreen.levelIndex == 0) {
            powerSpeed += 5;
        }

        // These reset the camera, node 6 and node 2 to their start positions, undoing any side key
        // translations.
        GameScene.animNodes[3].camera.setTranslation(0, 0f, 0f);
        GameScene.nodes[6].setTranslation(0f, 0f, 0f);
        GameScene.nodes[2].setTranslation(-0.1f, 21f, 0f);
        // setState(2) shows node 6, hides the meter nodes, restarts bowler animation 0 and selects
        // camera mode 1.
        setState(2);

        // Passes the current node's index to onEnd, which does nothing here.
        onEnd(tBowlingMidlet.screens.getCurrent().index);

        return true;
    }

    public final boolean handleKey(int key) {
        boolean retClear = false;

        if ((key & 4) != 0) {
            switch (state) {
                case 2:
                    // Each step moves node 6, node 2 and the bowler by 0.05 along x and moves the
                    // camera the opposite way. stepCount stays within 0 to 17.
                    if (bowler.stepCount > 0) {
                        bowler.stepCount--;
                        GameScene.nodes[6].translate(0.05f, 0.0f, 0.0f);
                        GameScene.nodes[2].translate(0.05f, 0.0f, 0.0f);
                        GameScene.animNodes[3].camera.translate(-0.05f, 0, 0);
                        bowler.rootNode.translate(0.05f, 0.0f, 0.0f);
                    }
                    break;

                case 4:
                    // The check comes before the decrement, so spin can reach -4; the matching
                    // check for bit 0x20 allows up to 4, and paint gives both extremes the default
                    // frames.
                    if (bowler.spin >= -3) {
                        bowler.spin--;
                    }
                    break;
            }
        }

        if ((key & 0x20) != 0) {

            switch (state) {

                case 2:
                    if (bowler.stepCount < 17) {
                        bowler.stepCount++;
                        GameScene.nodes[6].translate(-0.05f, 0.0f, 0.0f);
                        GameScene.nodes[2].translate(-0.05f, 0.0f, 0.0f);
                        GameScene.animNodes[3].camera.translate(0.05f, 0, 0);
                        bowler.rootNode.translate(-0.05f, 0.0f, 0.0f);
                    }
                    break;

                case 4:
                    if (bowler.spin <= 3) {
                        bowler.spin++;
                    }
                    break;
            }
        }

        // Select advances the phases in the order 2, 5, 3, 4, 6.
        if ((key & 0x100) != 0) {
            switch (state) {

                case 2:
                    state = 3;
                    GameScene.nodes[6].setRenderingEnable(false);
                    retClear = setState(5);
                    break;

                case 3:
                    float q[] = new float[3];
                    // Node 1's x position, set by the power meter animation, becomes the aim
                    // point, and the target depth is fixed at 6.5.
                    GameScene.nodes[1].getTranslation(q);
                    bowler.targetX = q[0];
                    bowler.targetY = 6.5f;
                    GameScene.nodes[0].setRenderingEnable(false);
                    GameScene.nodes[1].setRenderingEnable(false);
                    retClear = setState(4);
                    break;

                case 4:
                    GameScene.nodes[6].setRenderingEnable(false);
                    GameScene.nodes[1].setRenderingEnable(false);
                    GameScene.nodes[7].setRenderingEnable(false);
                    GameScene.nodes[8].setRenderingEnable(false);
                    GameScene.nodes[9].setRenderingEnable(false);
                    retClear = setState(6);
                    break;

                case 5:
                    GameScene.nodes[2].setRenderingEnable(false);

                    // The swing value, between 1 and swingMax, becomes the bowler's release
                    // timeout.
                    bowler.timeout = swingAnimValue;

                    retClear = setState(3);
                    break;
            }
        }

        // Bit 0x4000 or bit 0x8000 pauses the screen at the current time.
        if ((key & 0xc000) != 0) {
            setPauseState(System.currentTimeMillis(), false);
        }

        return retClear;
    }

    /**
     * Enters a phase after clearing the hint, so state 6 shows no message. Only state 6 returns
     * true.
     */
    private boolean setState(int aState) {
        boolean retClear = false;
        message = null;
        this.state = aState;

        switch (state) {

            case 2:
                GameScene.nodes[6].setRenderingEnable(true);
                GameScene.nodes[0].setRenderingEnable(false);
                GameScene.nodes[1].setRenderingEnable(false);

                bowler.startAnim(0, scene);
                scene.setCameraMode(1);
                message = StringTable.getMessage(53);
                break;

            case 5:
                swingValue = 250;
                bowler.startAnim(0, scene);

                scene.setCameraMode(3);
                flashing = true;
                flashFrames = 0;
                swingUp = true;
                message = StringTable.getMessage(54);
                break;

            case 3:
                GameScene.nodes[6].setRenderingEnable(true);
                scene.setCameraMode(2);

                // Level 0 uses a narrower power range, 133 to 933, instead of 0 to 1066, and every
                // entry starts the meter at its minimum.
                if (PlayerSetupScreen.levelIndex == 0) {
                    powerMin = 133;
                    powerMax = 933;
                } else {
                    powerMin = 0;
                    powerMax = 1066;
                }

                powerValue = powerMin;
                GameScene.nodes[0].setRenderingEnable(true);
                GameScene.nodes[1].animate(powerValue);
                GameScene.nodes[1].setRenderingEnable(true);
                message = StringTable.getMessage(55);
                break;

            case 4:
                scene.setCameraMode(2);
                GameScene.nodes[1].setRenderingEnable(true);
                GameScene.nodes[7].setRenderingEnable(true);
                GameScene.nodes[8].setRenderingEnable(true);
                GameScene.nodes[9].setRenderingEnable(true);
                message = StringTable.getMessage(56);
                break;

            case 6:

                // On release the bowler shifts 0.3 along x, and the method returns true for the
                // caller.
                bowler.rootNode.translate(0.3f, 0, 0);

                retClear = true;
                break;
        }
        return retClear;
    }

    public final void onPauseChanged(long time, boolean pause) {
        super.onPauseChanged(time, pause);
        // The meters stood still while paused, so they go on from the moment of resuming.
        lastTick = time;
    }

    /**
     * An animation step moves state 0 to 1; isFinished then enters state 2.
     */
    public final void onStep(int stepId) {
        if (state == 0) {
            state = 1;
        }
    }

    public final void onEnd(int stepId) {
    }
}
