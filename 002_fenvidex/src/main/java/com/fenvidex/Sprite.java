package com.fenvidex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image cut into frames of one size (row by row), played in a frame sequence, placed by its reference pixel,
 * drawn as it is (transform 0) or mirrored (transform 2).
 */
public final class Sprite extends Widget {
    private Image image;
    private int frameCount;
    private int frame;
    private int[] sequence;
    private int step;
    private int refX;
    private int refY;
    private int transform;

    public Sprite(Image image) {
        this(image, image.getWidth(), image.getHeight());
    }

    public Sprite(Image image, int frameWidth, int frameHeight) {
        super(frameWidth, frameHeight);
        setImage(image, frameWidth, frameHeight);
    }

    public Sprite(Sprite other) {
        this(other.image, other.width, other.height);
        frame = other.frame;
        // The sequence array is shared with the other sprite, not copied.
        sequence = other.sequence;
        step = other.step;
        refX = other.refX;
        refY = other.refY;
        transform = other.transform;
        visible = other.visible;
        setPosition(other.posX, other.posY);
    }

    /** Takes another image; with fewer frames than before the default frame sequence plays from frame 0. */
    public final void setImage(Image image, int frameWidth, int frameHeight) {
        int count = (image.getWidth() / frameWidth) * (image.getHeight() / frameHeight);
        // Reset only when the new image has fewer frames, since the current frame or sequence
        // could then point past its end. With as many frames or more, the animation carries on.
        if (count < frameCount) {
            sequence = null;
            step = 0;
            frame = 0;
        }
        this.image = image;
        frameCount = count;
        setWidth(frameWidth);
        setHeight(frameHeight);
    }

    /** Shows the given frame of the image. */
    public final void setFrame(int frame) {
        if (frame < 0 || frame >= frameCount) {
            throw new IndexOutOfBoundsException();
        }
        this.frame = frame;
    }

    /** The frames animate() plays in turn; null plays all frames in order. */
    public final void setFrameIndices(int[] sequence) {
        this.sequence = sequence;
        step = 0;
        // A sequence must hold at least one frame; an empty array throws here.
        frame = sequence == null ? 0 : sequence[0];
    }

    /** Shows the next frame of the frame sequence. */
    public final void animate() {
        int length = sequence == null ? frameCount : sequence.length;
        // Wraps around: a sequence of 3 entries steps 0, 1, 2, 0.
        step = (step + 1) % length;
        frame = sequence == null ? step : sequence[step];
    }

    /** Sets the reference pixel, counted from the frame's top left corner. */
    public final void setOffset(int x, int y) {
        refX = x;
        refY = y;
    }

    /** Places the sprite so that its reference pixel is at x, y. */
    public final void moveTo(int x, int y) {
        setPosition(x - refX, y - refY);
    }

    /** The screen row of the reference pixel: sprites lower on the screen are nearer. */
    public final int getZOrder() {
        return posY + refY;
    }

    /** The transform: 0 none, 2 mirrored around the reference pixel. */
    public final void setTransform(int transform) {
        this.transform = transform;
    }

    public final int getTransform() {
        return transform;
    }

    public final void paint(Graphics g) {
        if (!visible) {
            return;
        }
        int columns = image.getWidth() / width;
        int x = posX;
        if (transform == 2) {
            // Mirroring flips the frame about its vertical axis. This shift keeps the reference
            // pixel in place: width 24 and refX 11 give 11 − 12 = −1.
            x += refX - (width - 1 - refX);
        }
        // Frames run row by row. In a 96 pixel wide image of 24 pixel frames (4 columns), frame 5
        // is column 1, row 1.
        g.drawRegion(image, (frame % columns) * width, (frame / columns) * height, width, height,
                transform == 2 ? 2 : 0, x, posY, Graphics.TOP | Graphics.LEFT);
    }
}
