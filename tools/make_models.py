#!/usr/bin/env python3
"""Writes the blank placeholder 3D models into src/main/resources/bowling/content/.

Each is a valid M3G (JSR-184) file with no geometry: only the objects the game looks up by user
id, with translation keyframes long enough for the animations the game plays.
Run from the project root: python3 tools/make_models.py
"""
import struct
import zlib

IDENTIFIER = b"\xabJSR184\xbb\r\n\x1a\n"
LINEAR, CONSTANT, TRANSLATION = 176, 192, 275
OUT = "src/main/resources/bowling/content/"


class M3G:
    def __init__(self):
        self.objects = []

    def add(self, kind, data):
        self.objects.append(struct.pack("<BI", kind, len(data)) + data)
        return len(self.objects) + 1  # object 1 is the header

    def object3d(self, uid, tracks=()):
        return struct.pack("<II", uid, len(tracks)) + b"".join(struct.pack("<I", t) for t in tracks) + struct.pack("<I", 0)

    def node(self, uid, tracks=()):
        # no component or general transform; rendering and picking on, alpha 255, scope -1
        return self.object3d(uid, tracks) + b"\x00\x00\x01\x01\xff" + struct.pack("<i", -1) + b"\x00"

    def group(self, uid, children, tracks=(), kind=9):
        data = self.node(uid, tracks) + struct.pack("<I", len(children)) + b"".join(struct.pack("<I", c) for c in children)
        return kind, data

    def controller(self, uid):
        return self.add(1, self.object3d(uid) + struct.pack("<ffiifi", 1.0, 1.0, 0, 0, 0.0, 0))

    def moving_track(self, controller, duration, distance):
        """A track moving its node from the origin along y by distance over duration ms."""
        keys = [(0, (0.0, 0.0, 0.0)), (duration, (0.0, distance, 0.0))]
        data = self.object3d(0) + struct.pack("<BBBIIIII", LINEAR, CONSTANT, 0, duration, 0, len(keys) - 1, 3, len(keys))
        data += b"".join(struct.pack("<I3f", t, *v) for t, v in keys)
        sequence = self.add(19, data)
        return self.add(2, self.object3d(0) + struct.pack("<III", sequence, controller, TRANSLATION))

    def camera(self):
        return self.add(5, self.node(0) + b"\x32" + struct.pack("<4f", 60.0, 0.8, 0.1, 100.0))

    def world(self, children, camera):
        kind, data = self.group(0, children, kind=22)
        return self.add(kind, data + struct.pack("<II", camera, 0))

    def write(self, name):
        def section(objects):
            body = struct.pack("<BII", 0, 13 + len(objects), len(objects)) + objects
            return body + struct.pack("<I", zlib.adler32(body))

        def header(size):
            data = struct.pack("<BB?II", 1, 0, False, size, size) + b"M3G\x00"
            return struct.pack("<BI", 0, len(data)) + data

        rest = section(b"".join(self.objects))
        size = len(IDENTIFIER) + len(section(header(0))) + len(rest)
        with open(OUT + name, "wb") as f:
            f.write(IDENTIFIER + section(header(size)) + rest)


def intro():
    m = M3G()
    tracks = [m.moving_track(m.controller(uid), duration, 0.5)
              for uid, duration in ((465680040, 3000), (472246510, 1000), (930121019, 1000))]
    center = m.add(*m.group(651269649, [], tracks))
    camera = m.camera()
    m.world([camera, center], camera)
    m.write("IntroElements.m3g")


def bowler(name, group_id, controller_ids):
    # throw (track 0), second throw (tracks 1 and 3) and cheer (track 2)
    m = M3G()
    tracks = [m.moving_track(m.controller(uid), duration, 0.2)
              for uid, duration in zip(controller_ids, (2000, 2000, 750))]
    ball = m.add(*m.group(391239640, []))
    root = m.add(*m.group(group_id, [ball], tracks))
    m.world([root], 0)
    m.write(name)


intro()
for file_name in ("MaleBowlerA.m3g", "MaleBowlerB.m3g"):
    bowler(file_name, 514683956, (1005338389, 508678977, 906033114))
for file_name in ("FemaleBowlerA.m3g", "FemaleBowlerB.m3g"):
    bowler(file_name, 430678157, (496644758, 471874977, 517580247))
