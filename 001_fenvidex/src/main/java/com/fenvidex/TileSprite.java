/*
 * Pairs a FrameSprite with the image, frame size, frame layout and reference pixel it was built
 * from, so it can be duplicated or re-skinned. The copy constructor makes a new FrameSprite from
 * the source's, while the image and layout array are shared by reference.
 */
package com.fenvidex;

import javax.microedition.lcdui.Image;

/**
 * A spritesheet of tiles, with a layout array which indicates the correct order.
 */
public final class TileSprite {
    /** The sprite used for animation */
    public FrameSprite sprite;
    private Image image;
    private int frameWidth;
    private int frameHeight;
    private int[] layout;
    private int refX;
    private int refY;

    public TileSprite(FrameSprite sprite, Image image, int frameWidth, int frameHeight, int[] layout, int refX, int refY) {
        this.sprite = sprite;
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.layout = layout;
        this.refX = refX;
        this.refY = refY;
    }

    public TileSprite(TileSprite t) {
        this(new FrameSprite(t.sprite), t.image, t.frameWidth, t.frameHeight, t.layout, t.refX, t.refY);
    }

    /**
     * Re-skins this tile's existing sprite in place from t. It restarts at frame 0 and makes the
     * sprite visible again even if it was hidden.
     */
    public final void copyFrom(TileSprite t) {
        this.image = t.image;
        this.frameWidth = t.frameWidth;
        this.frameHeight = t.frameHeight;
        this.layout = t.layout;
        this.refX = t.refX;
        this.refY = t.refY;
        this.sprite.setFrame(0);
        this.sprite.setFrameSequence(this.layout);
        this.sprite.setImage(this.image, this.frameWidth, this.frameHeight);
        this.sprite.defineReferencePixel(this.refX, this.refY);
        this.sprite.visible = true;
    }
}
