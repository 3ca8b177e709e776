package com.fenvidex;

import javax.microedition.lcdui.Image;

public final class SpriteFrame {
    public Sprite sprite;
    private Image image;
    private int frameX;
    private int frameY;
    private int[] indices;
    private int delay;
    private int flags;

    public SpriteFrame(Sprite sprite, Image image, int x, int y, int[] frames, int delay, int flags) {
        this.sprite = sprite;
        this.image = image;
        this.frameX = x;
        this.frameY = y;
        this.indices = frames;
        this.delay = delay;
        this.flags = flags;
    }

    public SpriteFrame(SpriteFrame other) {
        this(new Sprite(other.sprite), other.image, other.frameX, other.frameY, other.indices, other.delay, other.flags);
    }

    public final void copyFrom(SpriteFrame source) {
        this.image = source.image;
        this.frameX = source.frameX;
        this.frameY = source.frameY;
        this.indices = source.indices;
        this.delay = source.delay;
        this.flags = source.flags;
        this.sprite.setFrame(0);
        this.sprite.setFrameIndices(this.indices);
        this.sprite.setImage(this.image, this.frameX, this.frameY);
        this.sprite.setOffset(this.delay, this.flags);
        this.sprite.visible = true;
    }
}
