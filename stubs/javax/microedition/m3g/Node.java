/* Stand-in for JSR-184: a node of the scene graph; see Object3D. */
package javax.microedition.m3g;

public abstract class Node extends Transformable {
    private boolean renderingEnabled = true;
    Node parent;

    public void setRenderingEnable(boolean enable) {
        renderingEnabled = enable;
    }

    public boolean isRenderingEnabled() {
        return renderingEnabled;
    }

    public Node getParent() {
        return parent;
    }

    public Object3D duplicate() {
        Node copy = (Node) super.duplicate();
        copy.parent = null;
        return copy;
    }
}
