/* Stand-in for JSR-184: keyframes sampled by linear interpolation or steps; see Object3D. */
package javax.microedition.m3g;

public class KeyframeSequence extends Object3D {
    public static final int LINEAR = 176;
    public static final int STEP = 180;
    public static final int CONSTANT = 192;
    public static final int LOOP = 193;
    private final int[] times;
    private final float[][] values;
    private final int interpolation;
    private int repeatMode = CONSTANT;
    private int duration;

    public KeyframeSequence(int numKeyframes, int numComponents, int interpolation) {
        times = new int[numKeyframes];
        values = new float[numKeyframes][numComponents];
        this.interpolation = interpolation;
    }

    public void setKeyframe(int index, int time, float[] value) {
        times[index] = time;
        System.arraycopy(value, 0, values[index], 0, values[index].length);
    }

    /**
     * Any duration is accepted here; JSR-184 rejects a duration below 1.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setRepeatMode(int mode) {
        repeatMode = mode;
    }

    /** The value at sequence time t, clamped to the keyframes or wrapped by the duration. */
    float[] sample(float t) {
        if (repeatMode == LOOP && duration > 0) {
            t = ((t % duration) + duration) % duration;
        }
        int last = times.length - 1;
        if (t <= times[0]) {
            return (float[]) values[0].clone();
        }
        if (t >= times[last]) {
            return (float[]) values[last].clone();
        }
        int k = 0;
        while (t >= times[k + 1]) {
            k++;
        }
        // Every interpolation other than STEP is linear here, so SPLINE, SLERP and SQUAD sequences
        // sample differently than in JSR-184.
        float s = interpolation == STEP ? 0 : (t - times[k]) / (float) (times[k + 1] - times[k]);
        float[] v = new float[values[k].length];
        for (int i = 0; i < v.length; i++) {
            v[i] = values[k][i] + s * (values[k + 1][i] - values[k][i]);
        }
        return v;
    }
}
