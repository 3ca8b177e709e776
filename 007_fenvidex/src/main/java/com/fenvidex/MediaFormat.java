package com.fenvidex;

/** A kind of sound file the phone can play: its name, content type and the music file of that kind. */
public final class MediaFormat {
    private final String name;
    private final String contentType;
    /**
     * The jar resource path SoundPlayer.load opens; contentType is the type the player is created
     * with.
     */
    final String file;

    MediaFormat(String name, String contentType, String file) {
        this.name = name;
        this.contentType = contentType;
        this.file = file;
    }

    public String name() {
        return name;
    }

    public String contentType() {
        return contentType;
    }
}
