package com.fenvidex;

/** The sound formats the game's music is shipped in. */
public final class MediaSupport {

    /** The formats, the one to load first. */
    public static MediaFormat[] supportedFormats() {
        // A single format, so every caller gets the WAV file.
        return new MediaFormat[] {new MediaFormat("WAV", "audio/x-wav", "/music.wav")};
    }
}
