package com.fenvidex.common;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A phone font (javax.microedition.lcdui.Font) drawn in one colour.
 */
public final class Font {
    /** The phone font drawn. */
    public final javax.microedition.lcdui.Font source;
    /** The colour drawn in. */
    public final int color;
    /** The phone font's face, style and size in one int, as getFont takes them. */
    public final int style;

    private Font(javax.microedition.lcdui.Font source, int color) {
        this.source = source;
        this.color = color;
        // MIDP's face, style and size values use separate bits, so OR keeps all three:
        // proportional 64 | bold 1 | large 16 = 81. getFont unpacks them with the masks 0x60, 0x07
        // and 0x18.
        this.style = source.getFace() | source.getStyle() | source.getSize();
    }

    public static Font create(javax.microedition.lcdui.Font source, int color) {
        return new Font(source, color);
    }

    /** The phone font of a face, style and size (the style field of a Font), in black. */
    public static Font getFont(int style) {
        return create(javax.microedition.lcdui.Font.getFont(style & 0x60, style & 0x07, style & 0x18), 0x000000);
    }

    /** The phone's default font, in black. */
    public static Font getDefault() {
        return create(javax.microedition.lcdui.Font.getDefaultFont(), 0x000000);
    }

    public int getHeight() {
        return source.getHeight();
    }

    public int stringWidth(String text) {
        return source.stringWidth(text);
    }

    public int charWidth(char c) {
        return source.charWidth(c);
    }

    /** Draws the text with its top left corner at x, y. */
    public void drawString(String text, Graphics g, int x, int y) {
        g.setFont(source);
        g.setColor(color);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** The longest part of the text from start on that is no wider than width. */
    public String fitText(String text, int width, int start) {
        int end = start;
        // Grows one character at a time while the part still fits; the result is empty when the
        // first character alone is wider than width.
        while (end < text.length() && source.substringWidth(text, start, end + 1 - start) <= width) {
            end++;
        }
        return text.substring(start, end);
    }

    /** The index of the character of the line that starts at x pixels from its left. */
    public int charIndexAtX(String line, int x) {
        return fitText(line, x, 0).length();
    }

    /**
     * The text broken into lines no wider than width: at each '\n', and where a line is too wide, after its last
     * character that fits, or at its last space before it (atWords).
     */
    public Vector wrapText(String text, int width, boolean atWords) {
        Vector lines = new Vector();
        int start = 0;
        while (true) {
            int end = text.indexOf('\n', start);
            String line = text.substring(start, end == -1 ? text.length() : end);
            while (source.stringWidth(line) > width) {
                // At least one character per line, so that text narrower than one character cannot
                // loop forever.
                int cut = Math.max(1, fitText(line, width, 0).length());
                // A space at index 0 would make an empty line, so it falls back to the hard cut.
                // The space at a break is dropped.
                int space = atWords ? line.lastIndexOf(' ', cut) : -1;
                if (space > 0) {
                    lines.addElement(line.substring(0, space));
                    line = line.substring(space + 1);
                } else {
                    lines.addElement(line.substring(0, cut));
                    line = line.substring(cut);
                }
            }
            // The rest is always added, so an empty line or a trailing '\n' gives an empty entry:
            // "a\n" gives "a" and "".
            lines.addElement(line);
            if (end == -1) {
                return lines;
            }
            start = end + 1;
        }
    }
}
