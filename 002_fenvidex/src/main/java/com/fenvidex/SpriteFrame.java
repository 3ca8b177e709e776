/*
 * Describes one sprite animation (a source image, frame size, frame-index list and reference
 * offset) together with the Sprite it drives. The copy constructor gives the copy a new Sprite
 * built from the other's, but it shares the same image and index array references. copyFrom loads
 * another description's values into this object and pushes them into the existing sprite,
 * resetting it to frame 0 and making it visible.
 */
package com.fenvidex;

import javax.microedition.lcdui.Image;

public final class SpriteFrame {
    public Sprite sprite;
    private Image image;
    private int frameWidth;
    private int frameHeight;
    private int[] indices;
    private int refX;
    private int refY;

    public SpriteFrame(Sprite sprite, Image image, int frameWidth, int frameHeight, int[] frames, int refX, int refY) {
        this.sprite = sprite;
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.indices = frames;
        this.refX = refX;
        this.refY = refY;
    }

    public SpriteFrame(SpriteFrame other) {
        this(new Sprite(other.sprite), other.image, other.frameWidth, other.frameHeight, other.indices, other.refX, other.refY);
    }

    public final void copyFrom(SpriteFrame source) {
        this.image = source.image;
        this.frameWidth = source.frameWidth;
        this.frameHeight = source.frameHeight;
        this.indices = source.indices;
        this.refX = source.refX;
        this.refY = source.refY;
        this.sprite.setFrame(0);
        this.sprite.setFrameIndices(this.indices);
        this.sprite.setImage(this.image, this.frameWidth, this.frameHeight);
        this.sprite.setOffset(this.refX, this.refY);
        this.sprite.visible = true;
    }
}
