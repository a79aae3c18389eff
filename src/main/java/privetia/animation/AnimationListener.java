/*
 * Callbacks from animation tracks, each given the current game time.
 */
package privetia.animation;

public interface AnimationListener {

    public void onStep(int time);

    public void onEnd(int time);

}
