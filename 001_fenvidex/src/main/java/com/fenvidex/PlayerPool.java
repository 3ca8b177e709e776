package com.fenvidex;

import com.samsung.util.AudioClip;

import java.io.InputStream;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Abstracts playback of the various media types on the different phones.
 */
public final class PlayerPool implements PlayerListener {
    /**
     * Every method uses slot 0 only; the other five slots stay null.
     */
    private Player[] players;
    private int clipType = 1;

    /**
     * Creates the pool; it always holds six players.
     *
     * @param players ignored.
     */
    public PlayerPool(int players) {
        this.players = new Player[6];
    }

    /**
     * Adds the specified media to the first slot of the pool and preloads it.
     *
     * @param source the source.
     */
    public final void addMedia(MediaSource source, int idx) throws MediaException {
        String type = source.getMimeType();
        // A null protocol lists content types for all protocols. The match ignores case, and an
        // unsupported type throws before any stream is opened.
        String[] ct = Manager.getSupportedContentTypes(null);
        boolean foundType = false;
        for (int i = 0; i < ct.length; i++) {
            if (type.toLowerCase().equals(ct[i].toLowerCase())) {
                foundType = true;
                break;
            }
        }
        if (!foundType) throw new MediaException("Type " + type + " is not supported!");
        // Failures while opening or creating the player are swallowed and leave slot 0 unchanged.
        // A null stream stores null in slot 0.
        try {
            Player player = null;
            InputStream stream = source.openStream();
            type = source.getMimeType();
            if (stream != null) {
                player = Manager.createPlayer(stream, type);
                player.realize();
                try {
                    // A failed prefetch is tolerated; the player can still be started later.
                    player.prefetch();
                } catch (MediaException e) {
                }
            }
            players[0] = player;
        } catch (Exception e) {
        }
    }

    /**
     * Sets the volume of the first player to a fixed level of 30; the arguments are ignored.
     */
    public final void setVolume(int idx, int level) {
        Player player = players[0];
        if (player != null && player.getState() != Player.CLOSED) {
            try {
                Control[] controls = player.getControls();
                for (int j = 0; j < controls.length; j++) {
                    if (controls[j] instanceof VolumeControl) {
                        VolumeControl vol = (VolumeControl) controls[j];
                        // VolumeControl levels run from 0 to 100, so 30 is a fixed low level.
                        vol.setLevel(30);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Plays the first player in an endless loop, or rewinds it if it is already playing.
     * Does nothing when sound is switched off; the arguments are ignored.
     */
    public final void playSound(int idx, int loops) {
        // The type is always "midi", so the AudioClip branch is never taken.
        String type = "midi";
        if (Progress.soundMode == 0) return;
        try {
            if (type.equals("mmf")) {
                AudioClip s = new AudioClip(clipType, "/" + 1 + ".png");
                s.play(1, 5);
            } else if (0 < players.length) {
                // A loop count of -1 makes the player repeat indefinitely.
                startPlayer(0, -1);
            }
        } catch (Exception e) {
        }
    }

    private void startPlayer(int idx, int loops) {
        Player player = players[idx];
        try {
            if (player == null) {
                return;
            }
            // A player that is already started is rewound to the beginning instead of restarted.
            // If it cannot seek, it is stopped.
            if (player.getState() != Player.STARTED) {
                player.setLoopCount(loops);
                if (player.getState() == Player.UNREALIZED) {
                    player.realize();
                    try {
                        player.prefetch();
                    } catch (MediaException e) {
                    }
                }
                if (player.getState() != Player.CLOSED) {
                    player.start();
                    return;
                }
                return;
            }
            try {
                player.setMediaTime(0);
            } catch (MediaException e2) {
                player.stop();
            }
        } catch (Exception e3) {
        }
    }

    /**
     * Stops the first player; the index is ignored.
     */
    public final void stopPlayer(int idx) {
        try {
            Player player = players[0];
            if (player != null) {
                if (player.getState() != Player.CLOSED) {
                    player.stop();
                }
            }
        } catch (Exception e) {
        }
    }

    /** Closes the pool and all its players. */
    public final void close() {
        // Calling close a second time returns at once, because players is null after the first
        // call.
        if (players == null) return;
        for (int i = 0; i < players.length; i++) {
            Player player = players[i];
            if (player != null) player.close();
        }
        players = null;
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        // Reapplies the fixed volume each time a player reports STARTED.
        if (event == PlayerListener.STARTED) setVolume(0, 30);
    }
}
