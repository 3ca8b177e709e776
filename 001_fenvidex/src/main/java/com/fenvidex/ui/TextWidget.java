/*
 * Holds a text, broken into lines at the first paint for its width less 12, and draws the lines
 * that fit, starting at scroll. setText and setWrap drop those lines, so the next paint builds
 * them again. With the focus, each press of up or down scrolls by one line.
 */
package com.fenvidex.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** A box of text, broken into lines; with the focus, up and down scroll it. */
public final class TextWidget extends Item {
    public int textColor;
    public int backgroundColor;
    public int borderColor;
    public int highlightColor;
    private String text;
    private final Callback font;
    private boolean centered;
    private boolean wrap = true;
    private Vector lines;
    private int scroll;

    public TextWidget(boolean focusable, String name, String text, int alignment, int width, int height, Callback font,
                      int textColor, int backgroundColor, int unused, int highlightColor, int borderColor) {
        this.focusable = focusable;
        this.width = width;
        this.height = height;
        this.font = font;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
        this.borderColor = borderColor;
        // No frame or background is painted until setBordered(true) is called.
        this.bordered = false;
        // Only 1 centres the lines; any other value sets them left.
        this.centered = alignment == 1;
        setText(text);
    }

    public final void setText(String text) {
        this.text = text;
        // Drops the lines so that the next paint wraps the new text, and scrolls back to the first
        // line.
        this.lines = null;
        this.scroll = 0;
    }

    /** 1 centres the lines, 0 sets them left. */
    public final void setAlignment(int alignment) {
        centered = alignment == 1;
    }

    public final void setCentered(boolean centered) {
        this.centered = centered;
    }

    public final void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public final void setWrap(boolean wrap) {
        this.wrap = wrap;
        this.lines = null;
    }

    private int visibleLines() {
        // 4 pixels of margin above and below. A height of 58 with a font 10 high gives 5 lines;
        // there is always at least 1.
        return Math.max(1, (height - 8) / font.getHeight());
    }

    public final boolean keyPressed(int keyCode, int action) {
        // Before the first paint there are no lines, so the key is not used and the screen can
        // move the focus on.
        if (lines == null) {
            return false;
        }
        // At either end false is returned, so the screen moves the focus to the item before or
        // after.
        if (action == Canvas.UP && scroll > 0) {
            scroll--;
            return true;
        }
        // With 8 lines and 5 shown, scroll stops at 3, where the last line is the bottom one.
        if (action == Canvas.DOWN && scroll + visibleLines() < lines.size()) {
            scroll++;
            return true;
        }
        return false;
    }

    public final void paint(Graphics g) {
        if (lines == null) {
            if (wrap) {
                // 12 leaves 6 pixels on each side, matching the x + 6 of left-set lines.
                lines = font.wrap(text, width - 12);
            } else {
                lines = new Vector();
                // Without wrapping, the whole text is one line: '\n' is not split and the line may
                // run past the box.
                lines.addElement(text);
            }
        }
        if (bordered) {
            g.setColor(backgroundColor);
            g.fillRect(x, y, width, height);
            g.setColor(selected ? highlightColor : borderColor);
            g.drawRect(x, y, width - 1, height - 1);
        }
        int fh = font.getHeight();
        int ty = y + 4;
        for (int i = scroll; i < lines.size() && i < scroll + visibleLines(); i++) {
            String line = (String) lines.elementAt(i);
            int tx = centered ? x + (width - font.stringWidth(line)) / 2 : x + 6;
            font.drawString(line, g, tx, ty);
            ty += fh;
        }
    }
}
