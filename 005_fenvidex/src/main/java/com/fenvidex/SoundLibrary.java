/*
 * Builds a table of nine SoundClip entries on first use and plays one by index on a new player
 * whose events go to Farter.weaponPlayer, which closes the player when it ends.
 */
package com.fenvidex;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundLibrary {
    private static boolean initialized = false;
    private static SoundClip[] sounds;
    Player player;

    public static SoundClip[] getSounds() {
        // Built only once; later calls return the same array.
        if (!initialized) {
            sounds =new SoundClip[] {
                new SoundClip("/1.png", "audio/wav", 0),
                new SoundClip("/2.png", "audio/wav", 0),
                new SoundClip("/3.png", "audio/wav", 0),
                new SoundClip("/4.png", "audio/wav", 0),
                new SoundClip("/5.png", "audio/wav", 0),
                new SoundClip("/6.png", "audio/wav", 0),
                new SoundClip("/7.png", "audio/wav", 0),
                new SoundClip("/8.png", "audio/wav", 0),
                new SoundClip("/9.png", "audio/wav", 0),
            };

            initialized = true;
        }

        return sounds;
    }

    /** Plays sound i, telling Farter.weaponPlayer of its end. */
    public void play(int i) throws IOException, MediaException {
        // i must be 0 to 8 or the array index throws; the previous player reference is simply
        // replaced.
        SoundClip clip = getSounds()[i];
        player = Manager.createPlayer(clip.openStream(), clip.mimeType);
        player.addPlayerListener(Farter.weaponPlayer);
        player.realize();
        player.prefetch();
        player.start();
    }
}
