package bowling;

import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Node;

import privetia.animation.AnimationListener;
import privetia.animation.AnimationManager;

/**
 * An entry to a node and animation.
 * Can be seeked to any time position and triggers event after a specified time position.
 */
public final class AnimatedNode implements AnimationListener {

    private AnimationManager animator = null;
    public int trackId = 0;
    public long startTime = 0;
    public Node node = null;
    public Camera camera = null;
    public boolean playing = true;
    AnimationListener listener = null;

    /**
     * @param c camera
     * @param n m3g node
     */
    public AnimatedNode(Camera c, Node n) {
        node = n;
        camera = c;
        animator = new AnimationManager(this);
    }

    /**
     * Add animation control to this node
     * @param c AnimationControl
     */
    public final void animate(AnimationController c) {
        // Each track is added disabled, and the node is posed at time 0.
        int index = animator.addTrack(c, node);
        animator.stop(index);
        node.animate(0);
    }

    /**
     * Plays specified track immediately
     * @param aTrackId
     * @param aTime Current time (ref point)
     * @param aListener AnimationListener for events
     */
    public final void play(int aTrackId, long aTime, AnimationListener aListener) {

        // Disables the old track before enabling the new one, so only one track drives the node at
        // a time.
        animator.stop(trackId);
        animator.play(aTrackId);

        startTime = aTime;

        playing = true;
        listener = aListener;
        trackId = aTrackId;
    }

    public final void update(long aTime) {

        // A time of 0 forces a reset to the first pose, even if the node is not playing.
        if (aTime == 0) {
            animator.updateAll(0);
            node.animate(0);
            return;
        }

        if (playing) {
            animator.updateAll((int) (aTime - startTime));
            node.animate((int) (aTime - startTime));
        }
    }

    /**
     * Callback to fire pending listener episode
     * @param aTrack
     */
    public final void onStep(int aTrack) {
        // The listener fires once, then is cleared; to get another event, call play again.
        if (listener != null) {
            listener.onStep(aTrack);
            listener = null;
        }
    }

    public final void onEnd(int track) {
    }
}
