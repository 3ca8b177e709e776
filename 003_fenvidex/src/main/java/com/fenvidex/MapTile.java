package com.fenvidex;

import javax.microedition.lcdui.Image;

/**
 * A tile of the board: its sprite and what it takes to make another one like it.
 */
public final class MapTile {

    public TileSprite tile;

    private Image image;
    private int width;
    private int height;
    private int[] frames;
    private int refX;
    private int refY;

    public MapTile(TileSprite tile, Image image, int width, int height, int[] frames, int refX, int refY) {
        this.tile = tile;
        this.image = image;
        this.width = width;
        this.height = height;
        this.frames = frames;
        this.refX = refX;
        this.refY = refY;
    }

    /** A copy with a sprite of its own. */
    public MapTile(MapTile other) {
        // The image and frames array are shared with other; only the sprite is new.
        this(new TileSprite(other.image, other.width, other.height), other.image, other.width, other.height,
                other.frames, other.refX, other.refY);
        // solid comes from the other sprite's current state, not from a constructor argument.
        tile.solid = other.tile.solid;
        tile.setRefPixel(refX, refY);
        // With null frames the new sprite's frame sequence is left as it is.
        if (frames != null) {
            tile.setFrames(frames);
        }
    }
}
