package com.fenvidex;

/**
 * A sound of the jar: its resource name and media type.
 */
public final class Sound {

    private String name;
    private String type;

    /**
     * name is a resource path for getResourceAsStream; type is the media type given to
     * createPlayer.
     */
    public Sound(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public final String getName() {
        return name;
    }

    public final String getType() {
        return type;
    }
}
