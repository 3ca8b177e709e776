/*
 * Draws text in a proportional phone font of one size, style and colour, and measures it. The wrap
 * method breaks a text into lines for a given width; the pop-ups of the canvas and the text boxes
 * draw those lines one by one.
 */
package com.fenvidex.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A font: draws text in one of the phone's fonts and one colour. */
public final class Callback {
    private final Font font;
    private final int color;

    /**
     * size and style take the Font constants; the face is always proportional.
     */
    public Callback(int size, int style, int color) {
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
        this.color = color;
    }

    public final void drawString(String text, Graphics g, int x, int y) {
        g.setFont(font);
        g.setColor(color);
        // Top-left anchor: x and y are the top-left corner of the text.
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final int getHeight() {
        return font.getHeight();
    }

    public final int stringWidth(String text) {
        return font.stringWidth(text);
    }

    /** Breaks the text into lines no wider than width, at spaces and at '\n'. */
    public final Vector wrap(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        // Handles one paragraph per pass; a text ending in '\n' gives a last, empty line, since
        // start then equals the length.
        while (start <= text.length()) {
            int nl = text.indexOf('\n', start);
            String para = nl < 0 ? text.substring(start) : text.substring(start, nl);
            String line = "";
            int i = 0;
            while (i < para.length()) {
                int sp = para.indexOf(' ', i);
                // A word keeps its trailing space, so i moves past it; the last word runs to the
                // paragraph's end.
                String word = sp < 0 ? para.substring(i) : para.substring(i, sp + 1);
                // The trailing space is left out of the test, and a word on an empty line is
                // always taken, so one word wider than width becomes a line of its own, wider than
                // width. With "ab cd" and room for "ab" only, the lines are "ab " and "cd".
                if (line.length() > 0 && font.stringWidth(line + word.trim()) > width) {
                    lines.addElement(line);
                    line = "";
                }
                line += word;
                i += word.length();
            }
            lines.addElement(line);
            if (nl < 0) {
                break;
            }
            start = nl + 1;
        }
        return lines;
    }
}
