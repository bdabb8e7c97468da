/*
 * Singleton that loops one MIDI resource through a single MMAPI Player; nothing plays until enable
 * has been called, and each play closes the previous player before creating a new one.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
    private static final MusicPlayer instance = new MusicPlayer();

    private Player player;
    private boolean started = false;
    /**
     * Level passed to VolumeControl, which takes 0 to 100, so 100 is full volume.
     */
    private int volume = 100;

    private MusicPlayer() {
    }

    public static MusicPlayer getInstance() {
        return instance;
    }

    public final void enable() {
        started = true;
    }

    public final void play() {
        if (started) {
            // Stopping first keeps at most one player open when play is called again.
            stop();
            try {
                player = Manager.createPlayer(getClass().getResourceAsStream(
                        "/OGUZ.mid"), "audio/midi");
                // Prefetched before the VolumeControl is looked up, so the level is applied before
                // playback begins.
                player.prefetch();
                final VolumeControl control = (VolumeControl) player
                        .getControl("VolumeControl");
                control.setLevel(volume);
                // A loop count of -1 repeats the tune until stop closes the player.
                player.setLoopCount(-1);
                player.start();
            } catch (final IOException e) {
                e.printStackTrace();
            } catch (final MediaException e) {
                e.printStackTrace();
            }
        }
    }

    public final void stop() {
        // Does nothing if no player is open; otherwise releases its resources, closes it and lets it
        // go.
        if (player != null) {
            player.deallocate();
            player.close();
            player = null;
        }
    }
}
