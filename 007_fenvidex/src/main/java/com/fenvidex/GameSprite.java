package com.fenvidex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An animated picture: frames of equal size cut from one image, played in a frame sequence, placed by a reference
 * pixel, drawn as it is (transform 0) or mirrored (transform 2).
 */
public class GameSprite {
    public int x;
    public int y;
    /** Frame width. */
    public int width;
    /** Frame height; of two sprites at the same depth the higher one is drawn behind. */
    public int height;
    public boolean visible = true;
    private Image image;
    private int frameCount;
    private int[] sequence;
    private int frame;
    private int refX;
    private int refY;
    private int transform;

    public GameSprite(Image image) {
        // This makes one frame the size of the whole image.
        this(image, image.getWidth(), image.getHeight());
    }

    public GameSprite(Image image, int frameWidth, int frameHeight) {
        setImage(image, frameWidth, frameHeight);
    }

    public void setImage(Image image, int frameWidth, int frameHeight) {
        // Only whole frames count: a 100 x 32 image with 32 x 32 frames has 3, and the leftover 4
        // pixels are ignored.
        int count = (image.getWidth() / frameWidth) * (image.getHeight() / frameHeight);
        this.image = image;
        width = frameWidth;
        height = frameHeight;
        // A sequence survives an image change only if the new image has at least as many frames;
        // otherwise it and the frame reset.
        if (count < frameCount || sequence == null) {
            sequence = null;
            frame = 0;
        }
        frameCount = count;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void defineReferencePixel(int x, int y) {
        refX = x;
        refY = y;
    }

    public void setRefPixelPosition(int x, int y) {
        // When mirrored, the reference column counts from the right: width 16 and refX 3 place x
        // at the given x - 12.
        this.x = x - (transform == 2 ? width - 1 - refX : refX);
        this.y = y - refY;
    }

    /** Sets the transform, keeping the reference pixel where it is on the screen. */
    public void setTransform(int transform) {
        // This is the screen x of the reference pixel under the old transform, so it stays in
        // place after the change.
        int rx = x + (this.transform == 2 ? width - 1 - refX : refX);
        this.transform = transform;
        setRefPixelPosition(rx, y + refY);
    }

    /** The y of the reference pixel: sprites lower on the screen are in front. */
    public int getDepth() {
        return y + refY;
    }

    /** Sets the frame sequence; null plays all frames in order. */
    public void setFrameSequence(int[] sequence) {
        this.sequence = sequence;
        frame = 0;
    }

    public void setFrame(int index) {
        frame = index;
    }

    public int getFrame() {
        return frame;
    }

    public void nextFrame() {
        // After the last frame of the sequence, or of all frames, it wraps back to 0.
        frame = (frame + 1) % (sequence == null ? frameCount : sequence.length);
    }

    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        // With a sequence, frame is an index into it, not a frame number.
        int f = sequence == null ? frame : sequence[frame];
        // Frames are read left to right, then top to bottom.
        int columns = image.getWidth() / width;
        g.drawRegion(image, (f % columns) * width, (f / columns) * height, width, height,
                transform == 2 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
