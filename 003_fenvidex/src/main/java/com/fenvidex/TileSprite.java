package com.fenvidex;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A tile's picture on the board: a sprite of equal frames, placed by its reference pixel.
 */
public final class TileSprite extends Sprite {

    /** False while the tile is hidden (a bridge before its switch). */
    public boolean solid = true;

    public TileSprite(Image image, int frameWidth, int frameHeight) {
        super(image, frameWidth, frameHeight);
    }

    /**
     * x, y are in the frame's own pixels; the sprite's reference pixel position then places this
     * point on the board.
     */
    public final void setRefPixel(int x, int y) {
        defineReferencePixel(x, y);
    }

    /**
     * Each entry is the index of one equal frame of the image.
     */
    public final void setFrames(int[] frames) {
        setFrameSequence(frames);
    }
}
