package com.fenvidex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A sprite of equal frames cut from one image, shown in a frame sequence, placed by a reference pixel. */
public final class FrameSprite extends Sprite {
    private Image image;
    private int[] sequence;
    private int frame;
    private int refX;
    private int refY;

    public FrameSprite(Image image, int frameWidth, int frameHeight) {
        super(frameWidth, frameHeight);
        this.image = image;
    }

    /**
     * The copy shares the image and the sequence array with s.
     */
    public FrameSprite(FrameSprite s) {
        super(s.width, s.height);
        image = s.image;
        sequence = s.sequence;
        frame = s.frame;
        refX = s.refX;
        refY = s.refY;
        visible = s.visible;
        setPosition(s.x, s.y);
    }

    /** Changes the image and frame size, keeping the frame sequence. */
    public final void setImage(Image image, int frameWidth, int frameHeight) {
        // The frame index is kept, so it must stay within the new image's frame count.
        this.image = image;
        setWidth(frameWidth);
        setHeight(frameHeight);
    }

    /** The frames to show in turn (null: all frames of the image in order). */
    public final void setFrameSequence(int[] sequence) {
        this.sequence = sequence;
        frame = 0;
    }

    public final void setFrame(int frame) {
        this.frame = frame;
    }

    private int length() {
        // Without a sequence, all frames of the image count: a 96 x 108 image with 32 x 54 frames
        // holds 6.
        return sequence != null ? sequence.length : (image.getWidth() / width) * (image.getHeight() / height);
    }

    public final void nextFrame() {
        // Wraps around to the first frame.
        frame = (frame + 1) % length();
    }

    public final void defineReferencePixel(int x, int y) {
        refX = x;
        refY = y;
    }

    /** Places the sprite so that its reference pixel is at x, y. */
    public final void setRefPixelPosition(int x, int y) {
        // Call defineReferencePixel first, because the offset is read here.
        setPosition(x - refX, y - refY);
    }

    public final void paint(Graphics g) {
        if (!visible) {
            return;
        }
        // Frames are read row by row: with 3 per row, frame 4 is column 1, row 1.
        int f = sequence != null ? sequence[frame] : frame;
        int cols = image.getWidth() / width;
        g.drawRegion(image, (f % cols) * width, (f / cols) * height, width, height, 0, x, y,
                Graphics.TOP | Graphics.LEFT);
    }
}
