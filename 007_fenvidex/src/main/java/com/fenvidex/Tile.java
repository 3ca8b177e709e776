package com.fenvidex;

import javax.microedition.lcdui.Image;

/** One cell's picture on the board: its sprite and what it was made from, so another tile's look can be taken on. */
public final class Tile {
    public GameSprite sprite;
    private Image image;
    private int frameHeight;
    private int[] sequence;
    private int refY;

    Tile(Image image, int frameHeight, int[] sequence, int refY) {
        this.image = image;
        this.frameHeight = frameHeight;
        this.sequence = sequence;
        this.refY = refY;
        sprite = new GameSprite(image, 32, frameHeight);
        // The tile is placed by its reference pixel (15, refY).
        sprite.defineReferencePixel(15, refY);
        sprite.setFrameSequence(sequence);
    }

    /** Shows the other tile's picture in this tile's place. */
    public void replaceWith(Tile other) {
        image = other.image;
        frameHeight = other.frameHeight;
        sequence = other.sequence;
        // Takes the old reference pixel's place before refY changes, so the new picture lands at
        // the same point even with a different frame height.
        int x = sprite.x + 15;
        int y = sprite.y + refY;
        refY = other.refY;
        sprite.setImage(image, 32, frameHeight);
        sprite.defineReferencePixel(15, refY);
        sprite.setFrameSequence(sequence);
        sprite.setRefPixelPosition(x, y);
        // Shown again even if this tile was hidden.
        sprite.visible = true;
    }
}
