/* Stand-in for JSR-184: a camera keeps its perspective projection; see Object3D. */
package javax.microedition.m3g;

public class Camera extends Node {
    public static final int PERSPECTIVE = 50;
    private float fovy = 60, aspect = 1, near = 0.1f, far = 100;

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        // No range checks, unlike JSR-184's setPerspective.
        this.fovy = fovy;
        this.aspect = aspectRatio;
        this.near = near;
        this.far = far;
    }

    /** Writes fovy, aspect ratio, near and far into params and returns the projection type. */
    public int getProjection(float[] params) {
        if (params != null) {
            params[0] = fovy;
            params[1] = aspect;
            params[2] = near;
            params[3] = far;
        }
        return PERSPECTIVE;
    }
}
