package com.fenvidex.common;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A Widget that displays a sprite.
 *
 */
public final class SpriteButton extends Widget {

    private Image background = null;
    private int frameWidth, frameHeight, normalFrame, focusFrame;
    private Sprite sprite;
    private Widget child = null;
    private boolean childOnTop = false;

    /**
     * @param image Resource path of the sprite image for the icon.
     * @param normalFrame Frame of the image to show when button not focused,
     * or -1 to leave the frame unchanged.
     * @param focusFrame Frame to show when focused, or -1 to leave the frame
     * unchanged.
     * @param caption Unused.
     * @param userData Stored as the widget's text.
     */
    public SpriteButton(String image, int frameWidth, int frameHeight, int normalFrame, int focusFrame, String caption, String userData) {
        Image img = ImageCache.getImage(image);
        sprite = new Sprite(img, frameWidth, frameHeight);
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.normalFrame = normalFrame;
        this.focusFrame = focusFrame;
        this.text = userData;
        this.width = frameWidth;
        this.height = frameHeight;
        setActive(true);
        setNeedsRepaint(true);
    }

    /**
     * Paints only when flagged, and clears the flag before drawing.
     */
    public final void paint(Graphics g) {
        if (!isNeedsRepaint()) {
            return;
        }
        setNeedsRepaint(false);
        // Prepare...
        if (background != null && backgroundColor != -1) {
            g.setColor(backgroundColor);
            g.fillRect(left, top, background.getWidth(), background.getHeight());
        }
        if (backgroundColor != -1) {
            g.setColor(backgroundColor);
            g.fillRect(left, top, width, height);
        }
        // First background...
        if (isFocused() && background != null && childOnTop) {
            g.drawImage(background, left, top, Graphics.LEFT | Graphics.TOP);
        }
        // Then child (under icon)...
        if (child != null && childOnTop) {
            // The fill may have covered the child, so its repaint is forced.
            child.setNeedsRepaint(true);
            child.paintAt(g, left, top);
        }
        // Pick the sprite frame
        if (isFocused() && focusFrame != -1) {
            sprite.setFrame(focusFrame);
        } else if (!isFocused() && normalFrame != -1) {
            sprite.setFrame(normalFrame);
        }
        // Then icon...
        if (background != null) {
            // The icon is centred on the background, e.g. background 40 and frame 32 gives an
            // offset of 4.
            sprite.setPosition(left + (background.getWidth() - frameWidth) / 2, top + (background.getHeight() - frameHeight) / 2);
        } else {
            sprite.setPosition(left, top);
        }
        sprite.paint(g);
        // Then background (if not on top)...
        if (isFocused() && background != null && !childOnTop) {
            g.drawImage(background, left, top, Graphics.LEFT | Graphics.TOP);
        }
        // Then child (if not on top)...
        if (child != null && !childOnTop) {
            child.setNeedsRepaint(true);
            child.paintAt(g, left, top);
        }
    }

    public final boolean handleKey(int keyCode, int eventType) {
        return false;
    }
}
