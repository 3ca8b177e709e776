package com.fenvidex;

/**
 * The sounds of the game; the first is the music track.
 */
public final class Sounds {

    public static Sound[] getAll() {
        // A new array on each call; index 0 is the music.
        return new Sound[] {new Sound("/music.wav", "audio/x-wav")};
    }
}
