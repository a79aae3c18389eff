/*
 * Plays two WAV sounds through MMAPI Players, keeping all state in static fields and publishing
 * the last created object as instance. enable creates and loads one Player per file name, and
 * disable stops the current sound. play loads a sound if needed, stops any other current sound and
 * starts the requested one. volume doubles as a switch: the constructor enables sound only when
 * volume is not 0, and enable and disable set it to 60 and 0.
 */
package bowling;

import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;

public final class SoundManager
{
    public static SoundManager instance;

    /**
     * Indices into fileNames and players, passed to play, stop and prefetch.
     */
    public static int PINS_INDEX = 0;
    public static int CHEERS_INDEX = 1;

    public static String[] fileNames = new String[] { "pins3java.wav", "cheersjava.wav" };
    public static int volume = 60;
    public static boolean enabled = false;

    private static javax.microedition.media.Player[] players;
    private static int currentIndex = -1;

    /**
     * Creates a SoundManager.
     */
    public SoundManager()
    {
        instance = this;
        // If an earlier disable left volume at 0, the new manager stays silent; setVolume then
        // does nothing, because enabled is still false.
        if (volume == 0)
            disable();
        else
            enable();
        setVolume(volume);
    }

    // enable/disable
    public final void disable()
    {
        // stop runs before enabled is cleared because stop only acts while enabled; the players
        // stay loaded for a later enable.
        if (enabled)
        {
            // don't stop/dispose player, only stop playback
            stop(currentIndex);
            volume = 0;
            enabled = false;
        }
    }

    public final void enable()
    {
        if (enabled)
            return;

        enabled = true;
        volume = 60;

        // The array is created once and kept, so loadPlayer skips sounds that are already loaded.
        if (players == null)
            players = new javax.microedition.media.Player[fileNames.length];

        for (int i = 0; i < fileNames.length; ++i)
        {
            loadPlayer(i);
        }

    }

    /** set volume for all players
     */
    public final boolean setVolume(int level)
    {
        if (enabled)
        {
            // The stored volume is clamped to 0..100, e.g. 150 becomes 100.
            volume = level;
            if (volume > 100)
                volume = 100;
            if (volume < 0)
                volume = 0;

            for (int i = 0; i < players.length; ++i)
                applyVolume(i, level);
        }
        return true;
    }

    // load wav
    public final boolean loadPlayer(int index)
    {
        if (enabled)
        {
            InputStream soundResource = null;
            try
            {
                // An out-of-range index and an already loaded sound both count as success; only a
                // missing resource or a failed createPlayer returns false.
                if (index < 0 || index >= fileNames.length)
                    return true;
                // already loaded
                if (players[index] != null)
                    return true;

                Class c = tBowlingMidlet.instance.getClass();
                soundResource = c.getResourceAsStream("/bowling/content/" + fileNames[index]);
                if (soundResource == null)
                    return false;

                // try to load the audio from the specified stream
                players[index] = javax.microedition.media.Manager.createPlayer(soundResource,
                        "audio/x-wav");
            } catch (Exception ex)
            {
                ex.printStackTrace();
                // No player took the stream, so it is closed here.
                try
                {
                    if (soundResource != null)
                        soundResource.close();
                } catch (java.io.IOException ignored)
                {
                }
                return false;
            }
        }
        // loaded, or sound disabled
        return true;
    }

    // play wav
    public final boolean play(int key)
    {
        if (enabled && key >= 0 && key < fileNames.length)
            try
            {
                // Only one sound plays at a time: a different current sound is first stopped and
                // rewound.
                if (currentIndex >= 0 && currentIndex != key)
                    stop(currentIndex);

                // load if necessary
                if (players[key] == null)
                    loadPlayer(key);

                // If loading failed, the slot is still null, so start throws and play returns
                // false.
                players[key].start();
                currentIndex = key;
                return true;
            } catch (Exception ex)
            {
                return false;
            }
        return false;
    }

    // decode into player
    public final boolean prefetch(int index)
    {
        // prefetch lets the player acquire and decode the audio ahead of time, so a later play
        // starts faster.
        if (enabled && index >= 0 && index < fileNames.length)
            try
            {
                // load if necessary
                if (players[index] == null)
                    loadPlayer(index);
                // decode the sound (fast start)
                players[index].prefetch();
                return true;
            } catch (Exception ex)
            {
                return false;
            }
        return false;
    }

    /** apply volume settings using the volume control interface
     */

    private boolean applyVolume(int index, int level)
    {
        if (enabled && index >= 0 && index < fileNames.length)
            if (players[index] != null)
                try
                {
                    // A player without volume control gets null from getControl, so setLevel
                    // throws and false is returned.
                    VolumeControl volumeControl = (VolumeControl) players[index].getControl("VolumeControl");
                    volumeControl.setLevel(level);
                    return true;

                } catch (Exception ex)
                {
                    return false;
                }

        return false;
    }

    // stop/rewind wav
    public final boolean stop(int key)
    {
        if (enabled && key >= 0 && key < fileNames.length)
            if (players[key] != null)
                try
                {
                    players[key].stop();
                    // Rewinding to 0 makes the next play start from the beginning.
                    players[key].setMediaTime(0);
                    return true;
                } catch (Exception ex)
                {
                    return false;
                }
        return false;
    }
}
