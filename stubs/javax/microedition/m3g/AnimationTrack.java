/* Stand-in for JSR-184: binds a keyframe sequence and a controller to a property; see Object3D. */
package javax.microedition.m3g;

import java.util.Vector;

public class AnimationTrack extends Object3D {
    public static final int TRANSLATION = 275;
    private final KeyframeSequence sequence;
    private final int property;
    private AnimationController controller;

    /**
     * JSR-184 rejects a null sequence or an invalid property here; this stub stores both
     * unchecked.
     */
    public AnimationTrack(KeyframeSequence sequence, int property) {
        this.sequence = sequence;
        this.property = property;
    }

    public void setController(AnimationController controller) {
        this.controller = controller;
    }

    public AnimationController getController() {
        return controller;
    }

    public KeyframeSequence getKeyframeSequence() {
        return sequence;
    }

    public int getTargetProperty() {
        return property;
    }

    Vector references() {
        Vector refs = super.references();
        refs.addElement(sequence);
        if (controller != null) {
            refs.addElement(controller);
        }
        return refs;
    }
}
