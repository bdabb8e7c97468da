/*
 * Singleton that loops one MIDI resource through an MMAPI Player. setResourcePath and enable must
 * come before play, which tears down any previous player and then creates, prefetches, sets the
 * volume on and starts a new one. stop, disable and isPlaying act only while enabled.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer
{
    private static final MidiPlayer instance = new MidiPlayer();
    private String resourcePath;
    private Player player;
    private boolean enabled = false;
    private int volume = 100;

    private MidiPlayer()
    {
    }

    public static MidiPlayer getInstance()
    {
        return instance;
    }

    public final void setResourcePath(String resourcePath)
    {
        this.resourcePath = resourcePath;
    }

    public final void enable()
    {
        enabled = true;
    }

    public final void disable()
    {
        // stop must run before the flag is cleared, because stop does nothing once enabled is
        // false and the player would keep going.
        stop();
        enabled = false;
    }

    public final void play()
    {
        if (!enabled)
        {
            return;
        }
        stop();

        try
        {
            player = Manager.createPlayer(this.getClass().getResourceAsStream(resourcePath), "audio/midi");
            player.prefetch();
            ((VolumeControl) player.getControl("VolumeControl")).setLevel(volume);
            // A loop count of -1 repeats the clip until stop is called.
            player.setLoopCount(-1);
            player.start();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        catch (MediaException ex)
        {
            ex.printStackTrace();
        }
    }

    public final void stop()
    {
        if (enabled && player != null)
        {
            player.deallocate();
            player.close();
            player = null;
        }
    }

    public final boolean isPlaying()
    {
        if (enabled && player != null)
        {
            return player.getState() == Player.STARTED;
        }
        return false;
    }
}
