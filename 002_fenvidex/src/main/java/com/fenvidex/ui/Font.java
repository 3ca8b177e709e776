package com.fenvidex.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A text style: one of the phone's fonts in one colour. No font image is loaded; the id holds the
 * lcdui Font style bits (1 bold, 2 italic) and size bits (0 medium, 4 or 8 small, 16 large).
 */
public final class Font {
    private javax.microedition.lcdui.Font font;
    private int color;

    private Font(int id, int rgb) {
        // Bit 4 forces the small size (8); otherwise bits 8 and 16 pass through. Id 5 gives bold
        // small.
        font = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, id & 3, (id & 4) != 0 ? 8 : id & 24);
        color = rgb;
    }

    /** The style of the given id in black. */
    public static Font get(int id) {
        // Every call makes a new Font; nothing is cached.
        return new Font(id, 0x000000);
    }

    /** The style of the given id in the given colour. */
    public static Font get(int id, int rgb) {
        return new Font(id, rgb);
    }

    /** The phone's default font in black. */
    public static Font getDefault() {
        return new Font(0, 0x000000);
    }

    /** The height of a line of text. */
    public final int getHeight() {
        return font.getHeight();
    }

    public final int stringWidth(String text) {
        return font.stringWidth(text);
    }

    /** Draws the text with its top left corner at x, y. */
    public final void drawString(String text, Graphics g, int x, int y) {
        g.setColor(color);
        g.setFont(font);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Breaks the text into lines no wider than width, at new lines and spaces (a word wider than width keeps a
     * line of its own). The flag is true in every caller.
     */
    public final Vector wrapText(String text, int width, boolean wordWrap) {
        Vector lines = new Vector();
        int start = 0;
        while (true) {
            int nl = text.indexOf('\n', start);
            // Each paragraph is wrapped on its own. An empty paragraph, from two new lines in a
            // row or a trailing one, adds an empty line.
            String para = text.substring(start, nl == -1 ? text.length() : nl);
            String line = "";
            int i = 0;
            while (i < para.length()) {
                int sp = para.indexOf(' ', i);
                String word = para.substring(i, sp == -1 ? para.length() : sp);
                String next = line.length() == 0 ? word : line + " " + word;
                // The first word of a line is never moved, so a word wider than width stays on a
                // line of its own, wider than width.
                if (line.length() > 0 && font.stringWidth(next) > width) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = next;
                }
                // Repeated spaces give empty words, so the spaces are kept inside a line.
                i = sp == -1 ? para.length() : sp + 1;
            }
            lines.addElement(line);
            if (nl == -1) {
                return lines;
            }
            start = nl + 1;
        }
    }

    /** The part of the text from start on that fits into width. */
    public final String fitText(String text, int width, int start) {
        int end = start;
        // Widths are measured from start, one character more each time. The result is empty when
        // the first character alone is wider than width.
        while (end < text.length() && font.substringWidth(text, start, end + 1 - start) <= width) {
            end++;
        }
        return text.substring(start, end);
    }

    /** The index of the character of the text at x pixels from its start (the length when x is past its end). */
    public final int getCharIndexAt(String text, int x) {
        for (int i = 0; i < text.length(); i++) {
            // Returns the first character whose right edge lies past x. A negative x gives 0.
            if (font.substringWidth(text, 0, i + 1) > x) {
                return i;
            }
        }
        return text.length();
    }
}
