/*
 * Lazily created singleton that caches prefetched WAV players by resource name and plays one sound
 * at a time. play loads the sound if it is not cached, records it in currentSound, sets playing
 * and starts a thread whose run starts the player. playerUpdate then clears playing and drops the
 * finished player from the cache, so the next play of that sound loads it again.
 */
package com.fenvidex;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundManager implements Runnable, PlayerListener {

    /**
     * Maps a resource name to its prefetched Player.
     */
    Hashtable players = new Hashtable();
    /**
     * While true, further play calls are ignored rather than queued.
     */
    public boolean playing = false;
    private static SoundManager instance = null;

    private SoundManager() {
    }

    public static final SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }

        return instance;
    }

    /**
     * Load a resource (use cache)
     */
    public final void load(String resourceName) {
        // Any exception during creation or prefetch is printed and nothing is cached, so a later
        // play finds no player and resets playing.
        if (players.get(resourceName) == null) {
            Player p = null;
            try {
                InputStream s = "".getClass().
                        getResourceAsStream(resourceName);
                p = Manager.createPlayer(s, "audio/x-wav");
                p.addPlayerListener(this);
                p.prefetch();
                players.put(resourceName, p);
            } catch (NullPointerException e) {
                System.out.println("NullException " + e);
            } catch (IOException e) {
                System.out.println("IOException " + e);
            } catch (Exception e) {
                System.out.println("An Exception " + e);
            } finally {
                p = null;
            }
        }
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        if (event.equals(PlayerListener.CLOSED) || event.equals(PlayerListener.END_OF_MEDIA) || event.equals(PlayerListener.STOPPED)) {
            // The entry removed is keyed by currentSound, the last sound requested, not by looking
            // up the player passed in.
            players.remove(currentSound); // the emulator closes a player at its end: load it again for the next play
            player.close();
            playing = false;
        }
    }
    /**
     * Set by play just before the worker thread starts; run and playerUpdate both read it.
     */
    private String currentSound = "";

    /**
     * Runs on the thread from play. If the sound was never cached it clears playing at once so
     * future plays are not blocked.
     */
    public final void run() {
        Player player = null;
        try {
            player = (Player) players.get(currentSound);
            if (player != null) {
                player.start();
            } else {
                playing = false;
            }
        } catch (MediaException e) {
            System.out.println("MediaException " + e);
            playing = false;
        } finally {
            player = null;
        }
    }

    /**
     *
     * Play a file
     */
    public final void play(String resourceName) {
        // The load happens on the caller's thread, so the player is cached before run looks it up.
        if (!playing) {
            Player player = null;
            player = (Player) players.get(resourceName);

            if (player == null) {
                load(resourceName);
            }

            currentSound = resourceName;
            playing = true;
            player = null;

            Thread t = new Thread(this);
            t.start();
        }
    }
}
