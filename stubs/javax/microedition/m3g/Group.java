/* Stand-in for JSR-184: a node holding child nodes; see Object3D. */
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
    private Vector children = new Vector();

    public void addChild(Node child) {
        // A null child throws IllegalArgumentException in this stub, where JSR-184 throws
        // NullPointerException.
        if (child == null || child == this || child.parent != null) {
            throw new IllegalArgumentException("child is null, this group, or has a parent");
        }
        children.addElement(child);
        child.parent = this;
    }

    public void removeChild(Node child) {
        if (child != null && children.removeElement(child)) {
            child.parent = null;
        }
    }

    public int getChildCount() {
        return children.size();
    }

    public Node getChild(int index) {
        return (Node) children.elementAt(index);
    }

    Vector references() {
        Vector refs = super.references();
        for (int i = 0; i < children.size(); i++) {
            refs.addElement(children.elementAt(i));
        }
        return refs;
    }

    public Object3D duplicate() {
        Group copy = (Group) super.duplicate();
        copy.children = new Vector();
        for (int i = 0; i < children.size(); i++) {
            copy.addChild((Node) getChild(i).duplicate());
        }
        return copy;
    }
}
