/*
 * Wraps M3G animation controllers in tracks addressed by the index addTrack returns, and
 * out-of-range indices are ignored. Each track measures its length in world time from the keyframe
 * sequences that use its controller under a root node. updateAll must be called with the game time
 * each frame. Playing tracks then advance their own clock by the elapsed time and set the
 * controller position and a one-unit active interval, so the controller only acts at that time.
 * The single listener hears when a track passes its trigger time and when it reaches its end.
 */
package privetia.animation;

import java.util.Vector;

import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;

public final class AnimationManager {

    private Vector tracks;
    private AnimationListener listener;

    public AnimationManager(AnimationListener l) {
        listener = l;
        tracks = new Vector();
    }

    public final void setListener(AnimationListener l) {
        listener = l;
    }

    /**
     * The index returned is the one all other calls take; the track's duration is fixed here from
     * root, and setSpeed rescales it later.
     */
    public final int addTrack(AnimationController controller, Node root) {
        tracks.addElement(new Track(controller, root));
        return tracks.size() - 1;
    }

    public final void play(int track) {
        if (track >= 0 && track < tracks.size()) {
            ((Track) tracks.elementAt(track)).play();
        }
    }

    public final void setSpeed(int track, float factor) {
        if (track >= 0 && track < tracks.size()) {
            ((Track) tracks.elementAt(track)).setSpeed(factor);
        }
    }

    public final void stop(int track) {
        if (track >= 0 && track < tracks.size()) {
            ((Track) tracks.elementAt(track)).stop();
        }
    }

    public final void setTrigger(int track, int trigger) {
        if (track >= 0 && track < tracks.size()) {
            ((Track) tracks.elementAt(track)).setTrigger(trigger);
        }
    }

    public final void updateAll(int gameTime) {
        for (int i = 0; i < tracks.size(); ++i) {
            Track track = (Track) tracks.elementAt(i);
            track.update(gameTime);
        }

    }

    public final void rewind(int track_id) {
        if (track_id >= 0 && track_id < tracks.size()) {
            ((Track) tracks.elementAt(track_id)).rewind();
        }
    }

    // Inner classes
    private final class Track {

        Track(AnimationController controller, Node root) {
            _trigger = 0;
            _controller = controller;
            _referenceTime = 0;
            _time = 0;
            _duration = 0;
            _state = 0;
            _looping = 0;
            _weight = controller.getWeight();
            // Until update runs, the controller is active only at world time 0.
            controller.setActiveInterval(0, 1);
            measure(root);
        }

        /**
         * Only playing tracks advance. The first update after play has referenceTime 0, so it adds
         * no time and just sets the start pose.
         */
        void update(int gameTime) {
            if (_state == 1) {
                if (_time < _duration) {
                    // The trigger fires onEnd once and is then cleared; it is checked before the
                    // clock advances, so it fires on the frame after the crossing.
                    if (_trigger > 0 && _time >= _trigger) {
                        listener.onEnd(gameTime);
                        _trigger = 0;
                    }
                    float timeStep = 0.0F;
                    if (_referenceTime != 0) {
                        timeStep = gameTime - _referenceTime;
                    }
                    float speed = _controller.getSpeed();
                    _controller.setActiveInterval(gameTime, gameTime + 1);
                    // Track time is world time, so it is scaled by speed into sequence time.
                    // Example: speed 2 and _time 100 give sequence position 200. The position is
                    // set before the clock advances, so the pose lags one step.
                    _controller.setPosition(_time * speed, gameTime);
                    _time = (int) (_time + timeStep);
                    _referenceTime = gameTime;
                } else {
                    if (_looping == 1) {
                        _time = 0;
                        _referenceTime = 0;
                    } else {
                        _state = 0;
                        _controller.setActiveInterval(gameTime, gameTime + 1);
                        // A non-looping track holds its final pose at duration - 1, turned from
                        // world time into sequence time as in the running branch.
                        _controller.setPosition((_duration - 1) * _controller.getSpeed(), gameTime);
                    }
                    // For a stopped track this fires once, since state is now 0 and later updates
                    // skip it.
                    listener.onStep(gameTime);
                }
            }
        }

        void setTrigger(int trig) {
            _trigger = trig;
        }

        /**
         * Jumps straight to the last frame without changing the playing state.
         */
        void rewind() {
            _time = _duration - 1;
            _controller.setActiveInterval(_duration - 1, _duration);
            _controller.setPosition(_time, _duration - 1);
        }

        /**
         * The old speed is first undone, then the new one applied. Example: duration 1000 at speed
         * 1 set to 2 becomes 500; then set to 4 becomes 500 × 2 / 4 = 250.
         */
        void setSpeed(float factor) {
            float curSpeed = _controller.getSpeed();
            if (curSpeed > 0.0F) {
                _duration = (int) (_duration * curSpeed);
            }
            _controller.setSpeed(factor, 0);
            _duration = (int) (_duration / factor);
        }

        /**
         * Recurses through groups so tracks on any descendant count.
         */
        void measure(Node node) {
            int num = node.getAnimationTrackCount();
            float speed = _controller.getSpeed();

            for (int i = 0; i < num; i++) {
                AnimationTrack track = node.getAnimationTrack(i);
                // Duration is the longest keyframe sequence bound to this controller anywhere
                // under root, in world time: the sequence duration divided by speed.
                if (track.getController() == _controller && track.getKeyframeSequence().getDuration() / speed > _duration) {
                    _duration = (int) (track.getKeyframeSequence().getDuration() / speed);
                }
            }

            if (node instanceof Group) {
                int childCount = ((Group) node).getChildCount();
                for (int j = 0; j < childCount; j++) {
                    measure(((Group) node).getChild(j));
                }
            }
        }

        /**
         * A track already playing is not restarted. The weight taken at construction is restored
         * because stop sets it to 0.
         */
        void play() {
            if (_state != 1) {
                _time = 0;
                _referenceTime = 0;
                _state = 1;
                _controller.setWeight(_weight);
            }
        }

        void stop() {
            _state = 0;
            _controller.setWeight(0.0F);
        }

        private int _state;
        private AnimationController _controller;
        private int _duration;
        private int _looping;
        private int _time;
        private int _referenceTime;
        private int _trigger = 0;
        private float _weight;

    }

}
