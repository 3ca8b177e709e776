/*
 * A text label that word-wraps its text to its width with the given font and paints each line
 * aligned left, centre or right over an optional background fill. setDisplayText rewraps the text,
 * and when no fixed height was given, sets height to the line count times font height plus one.
 * paint draws only while the repaint flag is set and clears it afterwards; the item takes no keys
 * and never reports focus.
 */
package com.fenvidex.common;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextItem extends Widget {
    public String displayText = null;
    private Vector lines;
    private Font   font  = null;
    
    private int    lineCount;
    // 0 = left, 1 = centre, 2 = right
    public int     alignment = 1;
    private int    xOffset   = 0;
    private int    yOffset   = 0;
    boolean        sizeToText = false;
    
    public TextItem(String displayText, Font font) {
        // Width is text width plus 4, which leaves 2 pixels on each side when centred.
        this(displayText, font, font.stringWidth(displayText) + 4);
    }
    
    public TextItem(String displayText, Font font, int width) {
        this(displayText, font, width, -1, -1);
    }
    
    /**
     * A height of -1 means size to the wrapped text; a backgroundCol of -1 means paint skips the
     * fill.
     */
    private TextItem(String displayText, Font font, int width, int height, int backgroundCol) {
        this.displayText = displayText;
        this.font = font;
        this.width = width;
        this.backgroundColor = backgroundCol;
        if (height == -1) {
            sizeToText = true;
        } else {
            this.height = height;
        }
        setActive(false);
        setChanged(false);
        setFocused(false);
        setDisplayText(displayText);
        // Offsets are set here only for single-line text; paint recomputes xOffset but reuses this
        // yOffset for one line.
        if (lineCount == 1) {
            if (alignment == 0) {
                xOffset = 0;
            } else if (alignment == 2) {
                xOffset = this.width - font.stringWidth(displayText);
            } else {
                xOffset = (this.width - font.stringWidth(displayText)) / 2;
            }
            // A sized-to-text single line is font height plus 1 tall, so yOffset is 1 / 2 + 1 = 1.
            yOffset = (this.height - font.getHeight()) / 2 + 1;
        }
    }
    
    public final void paint(Graphics g) {
        if (!isNeedsRepaint()) return;
        if (backgroundColor != -1) {
            g.setColor(backgroundColor);
            g.fillRect(left, top, width, height);
        }
        if (lineCount > 1) { // render each line separately
            int startY = 0;
            // Centres the block vertically: 3 lines of a 10-pixel font in height 40 give (40 - 31
            // - 1) / 2 = 4.
            yOffset = (height - (lineCount * font.getHeight() + 1) - 1) / 2;
            for (int i = 0; i < lineCount; i++) {
                String text = (String) lines.elementAt(i);
                if (alignment == 0) {
                    xOffset = 0;
                } else if (alignment == 2) {
                    xOffset = width - font.stringWidth(text);
                } else {
                    xOffset = (width - font.stringWidth(text)) / 2;
                }
                font.drawString(text, g, left + xOffset, top + yOffset + startY);
                // One pixel between lines, matching the height used in setDisplayText.
                startY += font.getHeight() + 1;
            }
        } else {
            if (alignment == 0) {
                xOffset = 0;
            } else if (alignment == 2) {
                xOffset = width - font.stringWidth(displayText);
            } else {
                xOffset = (width - font.stringWidth(displayText)) / 2;
            }
            font.drawString(displayText, g, left + xOffset, top + yOffset);
        }
        setNeedsRepaint(false);
    }
    
    public final boolean handleKey(int keyCode, int gameAction) {
        return false;
    }
    
    /**
     * Because this is false, Screen.keyPressed does not pass keys to this item's handleKey.
     */
    public final boolean isFocused() {
        return false;
    }
    
    public final void setDisplayText(String displayText) {
        this.displayText = displayText;
        lines = font.wrapText(displayText, width, true);
        this.lineCount = lines.size();
        if (sizeToText) {
        	this.height = (font.getHeight()+1)*this.lineCount;
        }
        setNeedsRepaint(true);
    }
    
    public final void setBackgroundColor(int color) {
        this.backgroundColor = color;
        setNeedsRepaint(true);
    }
}
