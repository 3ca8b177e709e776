package com.fenvidex;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays sounds, each loaded into a slot.
 */
public final class SoundPlayer {

    private Player[] players;

    public SoundPlayer(int slots) {
        players = new Player[slots];
    }

    /** Load a sound into a slot. */
    public final void load(Sound sound, int slot) throws MediaException {
        InputStream in = getClass().getResourceAsStream(sound.getName());
        if (in == null) {
            throw new MediaException("no " + sound.getName());
        }
        try {
            players[slot] = Manager.createPlayer(in, sound.getType());
        } catch (IOException e) {
            throw new MediaException(e.getMessage());
        }
        if (players[slot] == null) {
            throw new MediaException(sound.getType());
        }
        players[slot].prefetch();
    }

    /** Set the volume of a slot, 0 to 100. */
    public final void setVolume(int slot, int level) {
        if (players[slot] != null) {
            VolumeControl volume = (VolumeControl) players[slot].getControl("VolumeControl");
            if (volume != null) {
                volume.setLevel(level);
            }
        }
    }

    /**
     * Play the sound of a slot.
     * @param loops - the times to play it, -1 for ever.
     */
    public final void play(int slot, int loops) {
        Player player = players[slot];
        if (player != null && player.getState() != Player.STARTED) {
            try {
                player.setLoopCount(loops);
                player.start();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    public final void stop(int slot) {
        if (players[slot] != null) {
            try {
                players[slot].stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    public final void close() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].close();
                players[i] = null;
            }
        }
    }

}
