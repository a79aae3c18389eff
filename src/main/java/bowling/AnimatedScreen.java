/*
 * Base for menu screens that first play a 3D intro animation and then switch to a 2D menu drawn
 * over a black background. setState stops the three tracks of the shared AnimationManager. State 0
 * then plays track 0, while any other state calls onStep at once. onStep switches paint from
 * rendering the M3G World to drawing the logo, pin image and menu, and marks the menu ready. Once
 * input is locked and the menu is ready, the value returned by menu.paint becomes isFinished,
 * which GameScreen.processInput uses to leave the screen.
 */
package bowling;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

import privetia.animation.AnimationListener;
import privetia.animation.AnimationManager;
import privetia.projectcontrol.ProjectLimits;

public abstract class AnimatedScreen extends GameScreen implements AnimationListener
{
    protected World scene = null;
    /**
     * Clock time that paint subtracts to get the animation position; loadScene and setState reset
     * it so each run starts at 0 ms.
     */
    protected long startTime = 0L;
    protected Graphics3D renderer = Graphics3D.getInstance();
    protected MenuList menu;

    /**
     * When set, paint draws the menu view instead of the 3D scene; onStep and activate set it.
     */
    protected boolean showingSplash = false;
    protected boolean finished = false;
    /**
     * Set by onStep and cleared by setState; finished is only taken from menu.paint while this and
     * inputLocked are both set.
     */
    protected boolean menuReady = false;
    protected AnimationManager animator;

    /**
     *  bowler model animated along with the scene
     */
    public static BowlerModel bowler = null;

    /**
     *  current animation state
     */
    private int state = -1;

    /**
     * entries of the menu, or null when there is none
     */
    public String[] menuItems;

    /**
     * pin image drawn while the menu is shown
     */
    protected Image pinImage = null;

    public AnimatedScreen(int dataType)
    {
        super(dataType, false);
        try
        {
            pinImage = Image.createImage("/bowling/content/MenuPin.png");
        } catch (Exception e)
        {
            pinImage = null;
        }
    }

    /* Loads the scene, binds its animation controllers and starts the timer. */

    public final void loadScene()
    {
        // load a resource file
        try
        {
            // Uses the first root object of the file as the World, and every find below looks up a
            // user ID inside it; animator must already be set, since addTrack is called on it.
            scene = (World) Loader.load("/bowling/content/IntroElements.m3g")[0];

            Node center = (Node) scene.find(651269649);

            AnimationController controller;
            controller = (AnimationController) scene.find(465680040);
            // All three controllers are bound to the same center node.
            animator.addTrack(controller, center);
            controller = (AnimationController) scene.find(472246510);
            animator.addTrack(controller, center);

            controller = (AnimationController) scene.find(930121019);
            animator.addTrack(controller, center);

            startTime = System.currentTimeMillis();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void paint(Graphics g)
    {
        if (!showingSplash)
        {
            // Elapsed milliseconds since startTime, e.g. 1500 after one and a half seconds, move
            // the animator, bowler and scene to the same moment.
            int animTime = (int) (System.currentTimeMillis() - startTime) ; // in ms

            animator.updateAll(animTime);
            if (bowler != null)
                bowler.seekAnim(animTime);
            if (scene != null)
                scene.animate(animTime);
            if (renderer != null && scene != null)
            {
                // Rendering must sit between bindTarget and releaseTarget on the 2D Graphics.
                renderer.bindTarget(g);
                renderer.render(scene);
                renderer.releaseTarget();
            }
        }
        else
        {
            g.setColor(0x000000);
            g.fillRect(0, 0, ProjectLimits.width, ProjectLimits.height);

            // draw pins
            if (pinImage != null)
            {
                // Example: on a 176x208 screen the pin's bottom-right corner sits at (160, 198),
                // 16 px in from the right and 10 px up.
                int pinX = ProjectLimits.width - ProjectLimits.width / 11;
                int pinY = ProjectLimits.height - ProjectLimits.height / 20;
                g.drawImage(pinImage, pinX, pinY, Graphics.RIGHT | Graphics.BOTTOM);
            }
        }

        if (showingSplash)
        {
            tBowlingMidlet.drawLogo(g, 2);
            if (menu != null)
            {
                boolean finishedDrawing = menu.paint(g);
                // Until input is locked and onStep has run, the menu's result is ignored, so the
                // screen cannot finish early.
                if (inputLocked && menuReady)
                    finished = finishedDrawing;
            }
        }
    }

    public boolean onSelect(int leftSoftKey)
    {
        activate(1);
        return true; // notify the screen manager to not forward any further finishes
    }

    /**
     * Unlocks input, clears finished and registers this screen as the animation listener before
     * restarting. For state 1 it also shows the menu and loads its items, because onStep only
     * loads items for state 0.
     */
    public final void activate(int newState)
    {
        inputLocked = false;
        finished = false;
        if (animator != null)
            animator.setListener(this);

        setState(newState);

        if (menuItems != null && newState == 1)
        {
            showingSplash = true;
            menu.setItems(menuItems, true);
        }
    }

    /** sets the animation state and restarts the tracks */
    public final void setState(int state)
    {
        // State 2 locks input before restarting; onStep keeps it locked.
        if (state == 2 )
            inputLocked = true;

        this.state = state;
        menuReady = false;
        startTime = System.currentTimeMillis();

        // All three tracks are stopped, so at most the one chosen below runs.
        animator.stop(0);
        animator.stop(1);
        animator.stop(2);

        if (this.state == 0)
        {
            // State 0 plays its track at three quarters speed.
            animator.setSpeed(this.state, 0.75f);
            animator.play(this.state);
        }
        else
            onStep(0);
    }

    public final int getState()
    {
        return state;
    }

    public final boolean isFinished()
    {
        return finished;
    }

    public final void onLeave()
    {
        state = 1;
    }

    public final void onEnd(int track)
    {
    }

    /**
     * Detaches the bowler from the scene. States below 2 switch to the menu view, and state 0 also
     * loads the items; higher states only lock input.
     */
    public final void onStep(int step)
    {
        if (bowler != null)
            bowler.detach(scene);

        if (state < 2)
        {
            if (state == 0)
                menu.setItems(menuItems, true);
            showingSplash = true;
        }
        else
            inputLocked = true;

        menuReady = true;
    }
}
