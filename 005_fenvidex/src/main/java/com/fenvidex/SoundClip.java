package com.fenvidex;

import java.io.InputStream;

/**
 * A sound of the jar: its resource path and content type.
 */
public final class SoundClip {
    public final String path;
    public final String mimeType;

    /** The location is where the sound is kept: 0, the jar's resources, is the only one. */
    public SoundClip(String path, String mimeType, int location) {
        this.path = path;
        this.mimeType = mimeType;
    }

    /**
     * Null when path names no jar resource; a path without a leading '/' is taken relative to this
     * class's package.
     */
    public InputStream openStream() {
        return getClass().getResourceAsStream(path);
    }
}
