package bowling;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.KeyframeSequence;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

import privetia.animation.AnimationListener;
import privetia.projectcontrol.ProjectLimits;

/**
 * The lane, the ball and the pins, built in code. As a screen it rolls one ball and finishes once
 * the pins have settled, leaving the knocked pins false in the pinsStanding array given to prepare.
 *
 * Lane coordinates in metres: x across the lane, 0 at its centre and positive to the bowler's
 * left; y down the lane from the foul line. The roll is deterministic:
 * - The ball leaves the foul line at the bowler's x less HAND_OFFSET (the throw, in PlayScreen and
 *   ShotPlanner, moves the model's root that far left of the ball's line), bowler.timeout ms after
 *   the throw starts.
 * - Its line runs from there through (targetX, targetY); a target on the foul line (targetY <= 0)
 *   makes it roll straight along x = targetX.
 * - Spin (-4..4) hooks it, growing with the square of the distance, by the lane
 *   style's factor in styleHooks; negative spin hooks to the left. A release away from 250 ms turns
 *   the line in proportion, late to the right.
 * - Past the lane's edge before the last pin row it is in the gutter and knocks nothing.
 * - A standing pin is hit when the ball's centre passes within HIT_DISTANCE of it. It falls away
 *   from the ball, or both ways when hit head-on, and each falling pin knocks the standing pin
 *   diagonally behind it on the side it falls to.
 */
public final class GameScene extends GameScreen implements AnimationListener {

    public static World world = null;
    public static SceneData sceneData = null;
    /** 0 aim guide, 1 aim marker (its animation crosses the lane at the arrows), 2 swing meter,
     * 6 position marker, 7 and 8 spin meter, 9 spin arrow. */
    public static Node[] nodes = null;
    /** Cameras: 0 down the lane at the pins, 1 aiming, 2 swing, 3 behind the bowler. */
    public static AnimatedNode[] animNodes = null;
    /** Hook per spin step at the pins, in metres, for lane styles 34, 35 and 36. */
    public static final float[] styleHooks = { 0.05f, 0.035f, 0.02f };

    /**
     * Head pin distance from the foul line. ROW is the gap between pin rows and PIN_SPACING is
     * half the gap between pins in a row, since columns count in half-spacings.
     */
    static final float PIN_Y = 18.29f;
    static final float ROW = 0.264f;
    static final float PIN_SPACING = 0.1524f;
    static final float LANE_HALF_WIDTH = 0.53f;
    static final float HIT_DISTANCE = 0.17f;
    static final float HEAD_ON = 0.03f;
    static final float HAND_OFFSET = 0.3f;
    /** Aim marker travel: meter time 0 is the left edge, 1066 the right. */
    static final int AIM_TIME = 1066;
    static final float BALL_SPEED = 0.007f; // metres per ms
    static final float TIMING_TURN = 0.0006f; // metres at the pins per ms off 250
    static final int CHAIN_DELAY = 150;
    static final int SETTLE_TIME = 1500;

    /**
     * Pins 1..10 sit at index 0..9. Each has a row counted from the front and a column in
     * half-spacings, positive to the bowler's left, so pin 7 is row 3, column 3, x = 0.457.
     */
    private static final int[] pinRow = { 0, 1, 1, 2, 2, 2, 3, 3, 3, 3 };
    private static final int[] pinColumn = { 0, 1, -1, 2, 0, -2, 3, 1, -1, -3 };
    /**
     * Maps camera mode to camera index: mode 1 behind the bowler, mode 2 aiming, mode 3 swing,
     * mode 0 down the lane.
     */
    private static final int[] cameraOfMode = { 0, 3, 1, 2 };
    private static Group[] pins = null;
    private static Group ball = null;

    public Graphics3D renderer = Graphics3D.getInstance();
    /** Ends of the aim guide (node 0), from the foul line to the arrows. */
    public float startPos = 0f, targetPos = 6.5f;

    private BowlerModel bowler = null;
    private boolean[] pinsStanding = null;
    private final int[] fallTime = new int[10];
    private long throwTime = 0;
    private int releaseTime, endTime;
    private float releaseX, slope, hook, turn;
    private boolean gutter, rolling = false, pinsHeard;

    public GameScene(BowlerModel b0, BowlerModel b1) {
        super(1, false);
        // The world is static and built once. Later scenes reuse it, with its pins and ball, until
        // release.
        if (world == null) {
            init();
        }
        b0.attach(world);
        if (b1 != null) {
            b1.attach(world);
        }
    }

    /** Builds the lane: cameras, meter nodes, ball and pins. */
    public static final void init() {
        world = new World();
        nodes = new Node[10];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = new Group();
            nodes[i].setRenderingEnable(false);
            world.addChild(nodes[i]);
        }
        // The aim marker crosses the lane at the arrows as the meter time runs, and the swing
        // meter's marker crosses its bar the same way.
        sweep(nodes[1], AIM_TIME, 6.5f);
        // The swing marker takes 500 ms to cross, so its middle is at 250 ms, the release that
        // adds no turn.
        sweep(nodes[2], 500, 0f);

        animNodes = new AnimatedNode[4];
        for (int i = 0; i < animNodes.length; i++) {
            Camera camera = new Camera();
            tBowlingMidlet.setupProjection(camera);
            world.addChild(camera);
            animNodes[i] = new AnimatedNode(camera, camera);
        }
        animNodes[0].camera.setTranslation(0, PIN_Y - 3, 1);
        animNodes[3].camera.setTranslation(0, -2, 1.5f);
        world.setActiveCamera(animNodes[3].camera);

        Group lane = new Group();
        world.addChild(lane);
        ball = new Group();
        lane.addChild(ball);
        pins = new Group[10];
        for (int i = 0; i < 10; i++) {
            pins[i] = new Group();
            pins[i].setTranslation(pinX(i + 1), pinY(i + 1), 0);
            lane.addChild(pins[i]);
        }
        sceneData = new SceneData();
        sceneData.world = world;
        sceneData.group = lane;
        sceneData.root = world;
    }

    private static void sweep(Node node, int duration, float y) {
        KeyframeSequence keys = new KeyframeSequence(2, 3, KeyframeSequence.LINEAR);
        // Time 0 sits at +LANE_HALF_WIDTH, the left edge, because the overlay draws x as cx minus
        // x times the scale.
        keys.setKeyframe(0, 0, new float[] { LANE_HALF_WIDTH, y, 0 });
        keys.setKeyframe(1, duration, new float[] { -LANE_HALF_WIDTH, y, 0 });
        keys.setDuration(duration);
        AnimationTrack track = new AnimationTrack(keys, AnimationTrack.TRANSLATION);
        track.setController(new AnimationController());
        node.addAnimationTrack(track);
    }

    /**
     * Drops the shared scene so that the next GameScene builds a new one.
     */
    public static final void release() {
        world = null;
        sceneData = null;
        nodes = null;
        animNodes = null;
        pins = null;
        ball = null;
    }

    /** x of pin 1..10. */
    public static final float pinX(int pin) {
        return pinColumn[pin - 1] * PIN_SPACING;
    }

    /** y of pin 1..10. */
    public static final float pinY(int pin) {
        // Pin 10: 18.29 + 3 × 0.264 = 19.082.
        return PIN_Y + pinRow[pin - 1] * ROW;
    }

    /** Readies a shot: the pins marked true in pinsStanding stand, the ball waits at the bowler. */
    public final void prepare(BowlerModel aBowler, boolean[] aPinsStanding, boolean human) {
        bowler = aBowler;
        pinsStanding = aPinsStanding;
        rolling = false;
        for (int i = 0; i < 10; i++) {
            pins[i].setRenderingEnable(pinsStanding[i]);
        }
        ball.setRenderingEnable(false);
        bowler.rootNode.setRenderingEnable(true);
        setCameraMode(human ? 1 : 2);
    }

    public final void setCameraMode(int mode) {
        world.setActiveCamera(animNodes[cameraOfMode[mode]].camera);
    }

    /** Shows the view down the lane at the pins from now on. */
    public final void startAnimation(int track) {
        world.setActiveCamera(animNodes[0].camera);
        animNodes[0].startTime = System.currentTimeMillis();
    }

    /** The ball's x when its centre is y down the lane. */
    final float ballX(float y) {
        // d is the share of the way to the head pin, so hook and turn reach full size there. Spin
        // 2 on style 0 gives hook 0.1 and a 300 ms release gives turn 0.03; both are taken off x,
        // to the right.
        final float d = y / PIN_Y;
        return releaseX + slope * y - hook * d * d - turn * d;
    }

    /** Throws the ball: works out its line and when each pin falls. */
    public final boolean onSelect(int index) {
        float[] t = new float[3];
        bowler.rootNode.getTranslation(t);
        releaseX = t[0] - HAND_OFFSET;
        if (bowler.targetY <= 0) {
            releaseX = bowler.targetX;
            slope = 0;
        } else {
            slope = (bowler.targetX - releaseX) / bowler.targetY;
        }
        hook = bowler.spin * styleHooks[PlayerSetupScreen.styleIndex];
        turn = (bowler.timeout - 250) * TIMING_TURN;
        releaseTime = bowler.timeout;

        final float lastRow = PIN_Y + 3 * ROW;
        gutter = false;
        // Samples every 5 cm up to the last row. One point past the edge is enough, and gutter
        // never resets within a throw.
        for (float y = 0; y <= lastRow; y += 0.05f) {
            gutter |= Math.abs(ballX(y)) > LANE_HALF_WIDTH;
        }
        // The throw ends once the ball has passed the last row, plus SETTLE_TIME. A 250 ms release
        // gives about 250 + 2726 + 1500 = 4476 ms after the throw.
        endTime = releaseTime + (int) (lastRow / BALL_SPEED) + SETTLE_TIME;
        for (int i = 0; i < 10; i++) {
            fallTime[i] = -1;
        }
        // Pins are tried front row first. A pin already timed by a chain keeps that time even if
        // the ball would reach it sooner.
        for (int i = 0; i < 10 && !gutter; i++) {
            final float dx = ballX(pinY(i + 1)) - pinX(i + 1);
            if (pinsStanding[i] && fallTime[i] < 0 && Math.abs(dx) < HIT_DISTANCE) {
                final int time = releaseTime + (int) (pinY(i + 1) / BALL_SPEED);
                fallTime[i] = time;
                // The pin falls away from the ball: to the left when the ball passes on its right.
                if (dx < HEAD_ON) {
                    knockBehind(i, 1, time);
                }
                if (dx > -HEAD_ON) {
                    knockBehind(i, -1, time);
                }
            }
        }
        throwTime = System.currentTimeMillis();
        rolling = true;
        pinsHeard = false;
        bowler.startAnim(0, this);
        ball.setRenderingEnable(true);
        setCameraMode(2);
        return true;
    }

    /** The pin falling from pin i to the side side (1 left) knocks the standing one behind it. */
    private void knockBehind(int i, int side, int time) {
        for (int j = 0; j < 10; j++) {
            // Columns count in half-spacings, so the diagonal neighbour is one row back and one
            // column over. Row 3 has nothing behind it, which ends the chain, and each link adds
            // CHAIN_DELAY.
            if (pinRow[j] == pinRow[i] + 1 && pinColumn[j] == pinColumn[i] + side) {
                if (pinsStanding[j] && fallTime[j] < 0) {
                    fallTime[j] = time + CHAIN_DELAY;
                    knockBehind(j, side, time + CHAIN_DELAY);
                }
            }
        }
    }

    private int elapsed() {
        return (int) (System.currentTimeMillis() - throwTime);
    }

    /** Lays the pins down as the ball reaches them; true once they have settled. */
    public final boolean isFinished() {
        // Before the throw the screen never finishes, so it waits for onSelect.
        if (!rolling) {
            return false;
        }
        final int now = elapsed();
        for (int i = 0; i < 10; i++) {
            // pinsStanding is the caller's array and is changed in place. The pin sound plays once
            // per throw, at the first fall.
            if (fallTime[i] >= 0 && fallTime[i] <= now && pinsStanding[i]) {
                if (!pinsHeard) {
                    SoundManager.instance.play(SoundManager.PINS_INDEX);
                    pinsHeard = true;
                }
                pinsStanding[i] = false;
                pins[i].setRenderingEnable(false);
            }
        }
        if (now >= endTime) {
            rolling = false;
            return true;
        }
        return false;
    }

    /** Clears the view through the renderer, then draws the lane diagram over it. */
    public final void render(Graphics g, long now) {
        // The target is released in finally, since Graphics3D refuses a new bindTarget while one
        // is still bound.
        renderer.bindTarget(g);
        try {
            renderer.render(world);
        } finally {
            renderer.releaseTarget();
        }
        drawOverlay(g);
    }

    public final void paint(Graphics g) {
        // Sets the bowler's animation to the time since the throw on each paint.
        if (rolling) {
            bowler.seekAnim(elapsed());
        }
        render(g, System.currentTimeMillis());
        tBowlingMidlet.drawBottomBar(g);
    }

    /**
     * Draws the lane from above as a small diagram, as the 3D view shows nothing here: the
     * standing pins, the bowler's place before the throw, the aim marker and the rolling ball.
     */
    public final void drawOverlay(Graphics g) {
        if (pins == null) {
            return;
        }
        // Across the lane the scale is 60 px per metre. Along it, the approach is squeezed between
        // foul and deck, and pin rows sit 9 px apart above deck.
        final int top = 14;
        final int deck = top + 30;
        final int foul = ProjectLimits.height / 2 + 40;
        final int cx = ProjectLimits.width / 2;
        final int scale = 60;
        final int half = (int) (LANE_HALF_WIDTH * scale);
        g.setColor(0x996633);
        g.drawRect(cx - half, top, 2 * half, foul - top);
        for (int i = 0; i < 10; i++) {
            if (pins[i].isRenderingEnabled()) {
                final int x = cx - (int) (pinX(i + 1) * scale);
                final int y = deck - pinRow[i] * 9;
                g.setColor(0xFFFFFF);
                g.fillArc(x - 3, y - 3, 7, 7, 0, 360);
            }
        }
        float[] t = new float[3];
        if (rolling) {
            // The ball is drawn only after release (y > 0), and it stops one row past the last pin
            // row.
            final float y = Math.max(0, Math.min(PIN_Y + 4 * ROW, (elapsed() - releaseTime) * BALL_SPEED));
            if (y > 0) {
                final int x = cx - (int) (ballX(y) * scale);
                // With a 320 px high screen, foul is 200 and deck 44. Halfway to the head pin the
                // ball is drawn at 200 − 78 = 122.
                final int sy = y < PIN_Y ? foul - (int) (y * (foul - deck) / PIN_Y) : deck - (int) ((y - PIN_Y) / ROW * 9);
                g.setColor(0x3399FF);
                g.fillArc(x - 3, sy - 3, 7, 7, 0, 360);
            }
        } else if (bowler != null) {
            bowler.rootNode.getTranslation(t);
            g.setColor(0xFFCC00);
            g.fillRect(cx - (int) (t[0] * scale) - 3, foul - 2, 7, 4);
            if (nodes[1].isRenderingEnabled()) {
                nodes[1].getTranslation(t);
                g.setColor(0xFF3333);
                g.fillRect(cx - (int) (t[0] * scale) - 2, foul - (int) (6.5f * (foul - deck) / PIN_Y) - 2, 5, 5);
            }
            // The swing meter and the spin share a bar below the lane; its middle is the ideal
            // release and no spin.
            int marker = Integer.MIN_VALUE;
            // The swing marker wins when both meters are visible. Spin −4..4 maps to ±half, so
            // spin 2 sits 2 × 31 / 4 = 15 px right of centre.
            if (nodes[2].isRenderingEnabled()) {
                nodes[2].getTranslation(t);
                marker = cx - (int) (t[0] * scale);
            } else if (nodes[9].isRenderingEnabled()) {
                marker = cx + bowler.spin * half / 4;
            }
            if (marker != Integer.MIN_VALUE) {
                g.setColor(0xFFFFFF);
                g.drawLine(cx - half, foul + 10, cx + half, foul + 10);
                g.drawLine(cx, foul + 7, cx, foul + 13);
                g.setColor(0x33FF33);
                g.fillRect(marker - 2, foul + 8, 5, 5);
            }
        }
    }

    public final boolean handleKey(int key) {
        return false;
    }

    /**
     * Animation steps are not used; the end of a throw comes from the clock in isFinished.
     */
    public final void onStep(int step) {
    }

    public final void onEnd(int step) {
    }
}
