/*
 * Stand-in for JSR-184: reads the M3G file format (uncompressed sections) for the object types
 * the game's models hold: header, AnimationController, AnimationTrack, Camera, Group,
 * KeyframeSequence (raw floats) and World. Returns the objects no other object refers to.
 */
package javax.microedition.m3g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Loader {
    private static final byte[] IDENTIFIER = {(byte) 0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A};

    private final Vector objects = new Vector();
    private final Vector referenced = new Vector();
    private byte[] data;
    private int pos;

    public static Object3D[] load(String name) throws IOException {
        // Only a class resource is looked up, while JSR-184 also loads from other URIs.
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("resource not found: " + name);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new Loader().read(bytes.toByteArray());
    }

    private Object3D[] read(byte[] file) throws IOException {
        data = file;
        for (pos = 0; pos < IDENTIFIER.length; pos++) {
            if (pos >= data.length || data[pos] != IDENTIFIER[pos]) {
                throw new IOException("not an M3G file");
            }
        }
        objects.addElement(new Object());   // index 0 is the null reference
        while (pos < data.length) {
            if (readByte() != 0) {
                // A compressed section ends the load with IOException here; JSR-184 inflates
                // zlib-compressed sections.
                throw new IOException("compressed sections are not supported");
            }
            int end = pos - 1 + readInt() - 4;
            readInt();
            while (pos < end) {
                int type = readByte();
                int length = readInt();
                int next = pos + length;
                objects.addElement(readObject(type));
                pos = next;
            }
            pos = end + 4;   // checksum
        }
        Vector roots = new Vector();
        for (int i = 1; i < objects.size(); i++) {
            Object o = objects.elementAt(i);
            if (o instanceof Object3D && !referenced.contains(o)) {
                roots.addElement(o);
            }
        }
        Object3D[] result = new Object3D[roots.size()];
        roots.copyInto(result);
        return result;
    }

    private Object readObject(int type) throws IOException {
        Object3D o;
        switch (type) {
            case 0:
                return new Object();   // the header
            case 1: {
                AnimationController c = new AnimationController();
                readObject3D(c);
                c.setSpeed(readFloat(), 0);
                c.setWeight(readFloat());
                c.setActiveInterval(readInt(), readInt());
                float sequenceTime = readFloat();
                c.setPosition(sequenceTime, readInt());
                return c;
            }
            case 2: {
                Object3D base = new Group();
                readObject3D(base);
                KeyframeSequence sequence = (KeyframeSequence) readRef();
                AnimationController controller = (AnimationController) readRef();
                AnimationTrack t = new AnimationTrack(sequence, readInt());
                t.setController(controller);
                copyObject3D(base, t);
                return t;
            }
            case 5:
                o = new Camera();
                readNode((Node) o);
                // Parallel and generic cameras are rejected here, though JSR-184 loads both.
                if (readByte() != 50) {
                    throw new IOException("only perspective cameras are supported");
                }
                ((Camera) o).setPerspective(readFloat(), readFloat(), readFloat(), readFloat());
                return o;
            case 9:
            case 22:
                o = type == 9 ? new Group() : new World();
                readNode((Node) o);
                for (int n = readInt(); n > 0; n--) {
                    ((Group) o).addChild((Node) readRef());
                }
                if (type == 22) {
                    ((World) o).setActiveCamera((Camera) readRef());
                    readRef();   // background
                }
                return o;
            case 19: {
                Object3D base = new Group();
                readObject3D(base);
                int interpolation = readByte();
                int repeatMode = readByte();
                // Only raw floats are read; JSR-184 also reads the 8-bit and 16-bit quantized
                // keyframe encodings.
                if (readByte() != 0) {
                    throw new IOException("only raw keyframe encoding is supported");
                }
                int duration = readInt();
                readInt();
                readInt();
                int components = readInt();
                int count = readInt();
                KeyframeSequence k = new KeyframeSequence(count, components, interpolation);
                k.setRepeatMode(repeatMode);
                k.setDuration(duration);
                float[] value = new float[components];
                for (int i = 0; i < count; i++) {
                    int time = readInt();
                    for (int j = 0; j < components; j++) {
                        value[j] = readFloat();
                    }
                    k.setKeyframe(i, time, value);
                }
                copyObject3D(base, k);
                return k;
            }
            default:
                // Any other type code ends the load here, while JSR-184 reads meshes, images,
                // lights and the rest of the format.
                throw new IOException("unsupported object type " + type);
        }
    }

    private void copyObject3D(Object3D from, Object3D to) {
        to.setUserID(from.getUserID());
        for (int i = 0; i < from.getAnimationTrackCount(); i++) {
            to.addAnimationTrack(from.getAnimationTrack(i));
        }
    }

    private void readObject3D(Object3D o) throws IOException {
        o.setUserID(readInt());
        for (int n = readInt(); n > 0; n--) {
            o.addAnimationTrack((AnimationTrack) readRef());
        }
        // User parameters are read past and dropped, where JSR-184 keeps them as the object's user
        // object.
        for (int n = readInt(); n > 0; n--) {
            readInt();
            pos += readInt();
        }
    }

    private void readNode(Node node) throws IOException {
        readObject3D(node);
        if (readByte() != 0) {
            node.setTranslation(readFloat(), readFloat(), readFloat());
            // Scale and orientation are skipped, so loaded nodes keep their default orientation,
            // unlike in JSR-184.
            pos += 3 * 4 + 4 + 3 * 4;   // scale, orientation angle and axis
        }
        if (readByte() != 0) {
            pos += 16 * 4;
        }
        node.setRenderingEnable(readByte() != 0);
        pos += 1 + 1 + 4;   // picking, alpha factor, scope
        if (readByte() != 0) {
            pos += 2 + 4 + 4;
        }
    }

    private Object readRef() throws IOException {
        int index = readInt();
        if (index == 0) {
            return null;
        }
        if (index >= objects.size()) {
            throw new IOException("forward reference " + index);
        }
        Object o = objects.elementAt(index);
        referenced.addElement(o);
        return o;
    }

    private int readByte() throws IOException {
        if (pos >= data.length) {
            throw new IOException("unexpected end of file");
        }
        return data[pos++] & 0xFF;
    }

    private int readInt() throws IOException {
        return readByte() | readByte() << 8 | readByte() << 16 | readByte() << 24;
    }

    private float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }
}
