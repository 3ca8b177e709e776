/*
 * Shows one frame of a horizontal strip image, clipped to the widget's bounds, and centres text
 * over it on one line or as several wrapped lines. The text is wrapped once in the constructor, so
 * each later paint reuses those lines.
 */
package com.fenvidex.common;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A frame-animated image with centred text drawn over it. The text is wrapped
 * onto several lines when it does not fit the width.
 * 
 */
public final class WrappedText extends FrameAnimation {

    public String displayText = "";
    private Font font;
    private Image icon;
    private int textX = 0, textY = 0;
    /**
     * Wrapped lines as Strings, built only in the constructor, so a later change to displayText
     * does not rewrap them.
     */
    Vector lines;
    /**
     * Absolute coordinates.
     */
    private Image badge = null;
    /**
     * Badge position in screen coordinates, not relative to the widget.
     */
    private int badgeX, badgeY = 0;
    private int lineCount;

    public WrappedText(Image icon, Font font, int width, int height, long millis, String text, String displayText, int start[], int end[]) {
        super(start, end, millis);
        setFrames(start, end);
        this.text = text;
        this.displayText = displayText;
        lines = font.wrapText(displayText, width, true);
        lineCount = lines.size();
        this.font = font;
        this.icon = icon;
        setWidth(width);
        setHeight(height);
        setActive(true);
        centerText();
        setNeedsRepaint(true);
        setEnabled(false);
    }

    private void centerText() {
        textX = (width - font.stringWidth(displayText)) / 2;
        textY = (height - font.getHeight()) / 2 + 1;
    }

    public final void paint(Graphics g) {
        if (!isNeedsRepaint()) {
            return;
        }
        setNeedsRepaint(false);
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(getLeft(), getTop(), this.getWidth(), getHeight());
        // Frames sit side by side, each as wide as the widget. For example, frame 2 at width 40 is
        // drawn at left minus 80, which exposes strip pixels 80 to 119.
        g.drawImage(icon, this.getLeft() + -1 * this.currentFrame() * this.getWidth(), getTop(), Graphics.LEFT | Graphics.TOP);
        if (displayText != null && font != null) {
            if (lineCount > 1) {
                int offset = 0;
                // The line block is centred vertically, e.g. height 40 with 3 lines of 12 gives 3.
                // Lines then step down by one pixel less than the font height, and each line is
                // centred on its own.
                this.textY = (height - (lineCount * font.getHeight())) / 2 + 1;
                for (int i = 0; i < lineCount; i++) {
                    String ss = (String) lines.elementAt(i);
                    textX = (width - font.stringWidth(ss)) / 2;
                    font.drawString(ss, g, getLeft() + textX, getTop() + textY + offset);
                    offset += font.getHeight() - 1;
                }
            } else {
                font.drawString(displayText, g, getLeft() + textX, getTop() + textY);
            }
        }
        // The badge appears only when a change is reported and a badge image exists.
        if (isChanged() || isChanged()) {
            if (badge != null) {
                g.drawImage(badge, badgeX, badgeY, Graphics.LEFT | Graphics.TOP);
            }
        }
        g.setClip(cx, cy, cw, ch);
    }

    public final void setShown(boolean shown) {
        hidden = !shown;
    }

    public final boolean handleKey(int keyCode, int eventType) {
        return false;
    }
}
