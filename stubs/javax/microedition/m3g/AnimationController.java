/* Stand-in for JSR-184: maps world time to sequence time; see Object3D. */
package javax.microedition.m3g;

public class AnimationController extends Object3D {
    private float speed = 1, weight = 1, refSequenceTime;
    private int activeStart, activeEnd, refWorldTime;

    public void setActiveInterval(int start, int end) {
        // No check that start <= end; JSR-184 throws here.
        activeStart = start;
        activeEnd = end;
    }

    /** An interval whose start equals its end is always active. */
    boolean isActiveAt(int worldTime) {
        return activeStart == activeEnd || (worldTime >= activeStart && worldTime < activeEnd);
    }

    public void setPosition(float sequenceTime, int worldTime) {
        refSequenceTime = sequenceTime;
        refWorldTime = worldTime;
    }

    float sequenceTime(int worldTime) {
        return refSequenceTime + speed * (worldTime - refWorldTime);
    }

    /** Keeps the sequence time at worldTime unchanged while the speed changes. */
    public void setSpeed(float speed, int worldTime) {
        refSequenceTime = sequenceTime(worldTime);
        refWorldTime = worldTime;
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getWeight() {
        return weight;
    }
}
