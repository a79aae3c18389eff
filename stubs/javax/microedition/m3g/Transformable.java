/* Stand-in for JSR-184: translation and orientation (a unit quaternion); see Object3D. */
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
    private float tx, ty, tz;
    private float qx, qy, qz, qw = 1;

    public void setTranslation(float x, float y, float z) {
        tx = x;
        ty = y;
        tz = z;
    }

    public void translate(float x, float y, float z) {
        setTranslation(tx + x, ty + y, tz + z);
    }

    public void getTranslation(float[] xyz) {
        xyz[0] = tx;
        xyz[1] = ty;
        xyz[2] = tz;
    }

    /** Writes angle (degrees) and axis. */
    public void getOrientation(float[] angleAxis) {
        double half = Math.acos(Math.max(-1, Math.min(1, qw)));
        double s = Math.sin(half);
        angleAxis[0] = (float) Math.toDegrees(2 * half);
        angleAxis[1] = s < 1e-6 ? 0 : (float) (qx / s);
        angleAxis[2] = s < 1e-6 ? 0 : (float) (qy / s);
        angleAxis[3] = s < 1e-6 ? 1 : (float) (qz / s);
    }

    /** Multiplies the orientation on the right by a rotation of angle degrees about the axis. */
    public void postRotate(float angle, float ax, float ay, float az) {
        double len = Math.sqrt(ax * ax + ay * ay + az * az);
        // A zero axis is ignored here at any angle, while JSR-184 throws IllegalArgumentException
        // when the axis is zero and the angle is not.
        if (len == 0) {
            return;
        }
        double half = Math.toRadians(angle) / 2;
        float s = (float) (Math.sin(half) / len);
        float rx = ax * s, ry = ay * s, rz = az * s, rw = (float) Math.cos(half);
        float nx = qw * rx + qx * rw + qy * rz - qz * ry;
        float ny = qw * ry - qx * rz + qy * rw + qz * rx;
        float nz = qw * rz + qx * ry - qy * rx + qz * rw;
        qw = qw * rw - qx * rx - qy * ry - qz * rz;
        qx = nx;
        qy = ny;
        qz = nz;
    }

    void applyTranslation(float[] sum, float weight) {
        if (sum.length >= 3) {
            setTranslation(sum[0] / weight, sum[1] / weight, sum[2] / weight);
        }
    }
}
