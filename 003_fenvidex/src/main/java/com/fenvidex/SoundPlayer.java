/*
 * Keeps a Sound, its Player and a wanted volume for each slot. load makes and prefetches a player
 * from a jar resource. play reloads a slot whose player stop has closed, applies the stored volume
 * again, then sets the loop count and starts. close stops each slot. play and stop print media
 * errors rather than throw them.
 */
package com.fenvidex;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays sounds, each loaded into a slot. Stopping a slot closes its player; playing it again loads it anew.
 */
public final class SoundPlayer {

    private Player[] players;
    private Sound[] sounds;
    private int[] volumes;

    public SoundPlayer(int slots) {
        players = new Player[slots];
        sounds = new Sound[slots];
        volumes = new int[slots];
    }

    /** Load a sound into a slot. */
    public final void load(Sound sound, int slot) throws MediaException {
        // The sound is stored before loading, so play can retry the slot even if this load throws.
        sounds[slot] = sound;
        InputStream in = getClass().getResourceAsStream(sound.getName());
        // A missing resource raises MediaException instead of passing null to Manager.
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
        // Prefetch gets the player ready so that start has less to do.
        players[slot].prefetch();
    }

    /** Set the volume of a slot, 0 to 100. */
    public final void setVolume(int slot, int level) {
        // The level is kept even with no player, so play can apply it when it loads one.
        volumes[slot] = level;
        if (players[slot] != null) {
            // The volume control may be absent, and then the level is only stored.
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
        try {
            if (players[slot] == null && sounds[slot] != null) {
                load(sounds[slot], slot);
                // A newly created player does not have the stored level, so it is set again.
                setVolume(slot, volumes[slot]);
            }
            if (players[slot] != null) {
                // A loop count of -1 repeats the sound until it is stopped.
                players[slot].setLoopCount(loops);
                players[slot].start();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public final void stop(int slot) {
        if (players[slot] != null) {
            try {
                players[slot].stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
            // The player is closed and cleared even when stop failed, so the next play loads it
            // anew.
            players[slot].close();
            players[slot] = null;
        }
    }

    public final void close() {
        for (int i = 0; i < players.length; i++) {
            // The Sound entries stay, so play can load any slot again after close.
            stop(i);
        }
    }
}
