/*
 * Holds a fixed number of MMAPI players, one per slot, each built from a jar resource and prepared
 * ahead of use. Play, stop and volume calls on an empty or closed slot are ignored, and close
 * releases every slot.
 */
package com.fenvidex;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/** A few sound slots, each a player made from a sound file of the jar. */
public final class SoundPlayer {
    private Player[] players;

    public SoundPlayer(int slots) {
        players = new Player[slots];
    }

    /** Loads the sound of this format into a slot. */
    public void load(MediaFormat format, int slot) throws MediaException {
        try {
            InputStream in = getClass().getResourceAsStream(format.file);
            players[slot] = Manager.createPlayer(in, format.contentType());
            // Realizing and prefetching here moves resource and decoder setup out of play, so
            // start has less to do.
            players[slot].realize();
            players[slot].prefetch();
        } catch (java.io.IOException e) {
            // Wrapping the IOException lets callers handle one exception type for any loading
            // failure.
            throw new MediaException(e.toString());
        }
    }

    /** Volume 0 to 100. */
    public void setVolume(int slot, int level) {
        if (players[slot] != null) {
            VolumeControl volume = (VolumeControl) players[slot].getControl("VolumeControl");
            if (volume != null) {
                volume.setLevel(level);
            }
        }
    }

    /** Plays a slot this many times (-1: again and again until stopped). */
    public void play(int slot, int count) {
        if (players[slot] != null) {
            try {
                // The loop count is set before start because MMAPI refuses to change it on a
                // started player; failures are printed, not passed on.
                players[slot].setLoopCount(count);
                players[slot].start();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop(int slot) {
        if (players[slot] != null) {
            try {
                players[slot].stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    public void close() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].close();
                // Nulling the slot makes later play, stop and setVolume calls skip it instead of
                // touching a closed player.
                players[i] = null;
            }
        }
    }
}
