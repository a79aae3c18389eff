/*
 * Plain holder for an M3G world, group and root object plus eight animated node slots, all
 * starting empty.
 */
package bowling;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.World;

final class SceneData {
    public World world = null;
    public Group group = null;
    public Object3D root = null;
    public AnimatedNode[] cells = new AnimatedNode[8];
}
