/*
 * Stand-in for JSR-184 (javax.microedition.m3g), which no registry serves. It holds the scene
 * graph and keyframe animation of the members the game calls; it draws no 3D.
 */
package javax.microedition.m3g;

import java.util.Vector;

public abstract class Object3D implements Cloneable {
    private int userID;
    private Vector tracks = new Vector();

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void addAnimationTrack(AnimationTrack track) {
        // No null, duplicate or compatibility checks, which JSR-184 makes.
        tracks.addElement(track);
    }

    public int getAnimationTrackCount() {
        return tracks.size();
    }

    public AnimationTrack getAnimationTrack(int index) {
        return (AnimationTrack) tracks.elementAt(index);
    }

    /** The objects this one refers to, which find searches and animate reaches. */
    Vector references() {
        return new Vector(tracks);
    }

    public Object3D find(int id) {
        if (userID == id) {
            return this;
        }
        Vector refs = references();
        for (int i = 0; i < refs.size(); i++) {
            Object3D found = ((Object3D) refs.elementAt(i)).find(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Applies the tracks whose controllers are active at worldTime, blended by weight, then
     * animates the referenced objects.
     */
    public final int animate(int worldTime) {
        float[] sum = null;
        float totalWeight = 0;
        for (int i = 0; i < tracks.size(); i++) {
            AnimationTrack track = (AnimationTrack) tracks.elementAt(i);
            AnimationController c = track.getController();
            // Only TRANSLATION tracks are applied; JSR-184 animates every targeted property.
            if (track.getTargetProperty() != AnimationTrack.TRANSLATION || c == null
                    || !c.isActiveAt(worldTime) || c.getWeight() == 0) {
                continue;
            }
            float[] value = track.getKeyframeSequence().sample(c.sequenceTime(worldTime));
            if (sum == null) {
                sum = new float[value.length];
            }
            for (int j = 0; j < value.length && j < sum.length; j++) {
                sum[j] += value[j] * c.getWeight();
            }
            totalWeight += c.getWeight();
        }
        if (totalWeight > 0) {
            applyTranslation(sum, totalWeight);
        }
        Vector refs = references();
        for (int i = 0; i < refs.size(); i++) {
            Object o = refs.elementAt(i);
            if (!(o instanceof AnimationTrack)) {
                ((Object3D) o).animate(worldTime);
            }
        }
        return 0;
    }

    void applyTranslation(float[] sum, float weight) {
    }

    /** Copies this object; tracks are shared, and a group's children are copied too. */
    public Object3D duplicate() {
        try {
            Object3D copy = (Object3D) clone();
            copy.tracks = new Vector(tracks);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException();
        }
    }
}
