package com.fenvidex.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text style: one of the phone's fonts and a colour.
 */
public final class GameFont {

    /** The phone font. */
    private Font font;

    /** The text colour, -1 for the colour of the graphics. */
    private int color;

    private GameFont(Font font, int color) {
        this.font = font;
        this.color = color;
    }

    /**
     * Create a style in the colour of the graphics it draws on.
     * @param style - 1 is bold, other styles are plain.
     */
    public static GameFont create(int style) {
        return create(style, -1);
    }

    /**
     * Create a style in the given colour.
     * @param style - 1 is bold, other styles are plain.
     * @param rgb - the text colour.
     */
    public static GameFont create(int style, int rgb) {
        // Always the small proportional face; only bold or plain differs.
        return new GameFont(Font.getFont(Font.FACE_PROPORTIONAL, style == 1 ? Font.STYLE_BOLD : Font.STYLE_PLAIN,
                Font.SIZE_SMALL), rgb);
    }

    /** Draw the text with its top left corner at x, y. */
    public final void drawString(String text, Graphics g, int x, int y) {
        // A -1 colour keeps the colour the caller set on g.
        if (color != -1) {
            g.setColor(color);
        }
        g.setFont(font);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final int getHeight() {
        return font.getHeight();
    }

    public final int stringWidth(String text) {
        return font.stringWidth(text);
    }

    /**
     * Break a text into lines no wider than width, at spaces and new lines.
     * @return Returns the lines.
     */
    public final Vector split(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        // The <= test gives a text ending in a new line an empty last line; an empty text gives
        // one empty line.
        while (start <= text.length()) {
            int nl = text.indexOf('\n', start);
            String para = text.substring(start, nl == -1 ? text.length() : nl);
            String line = "";
            int i = 0;
            while (i < para.length()) {
                int sp = para.indexOf(' ', i);
                String word = para.substring(i, sp == -1 ? para.length() : sp);
                // Spaces in a row give empty words, so "a  b" keeps its double space.
                String next = line.length() == 0 ? word : line + " " + word;
                // A first word wider than the width still takes a line of its own; words are never
                // broken.
                if (line.length() > 0 && font.stringWidth(next) > width) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = next;
                }
                i = sp == -1 ? para.length() : sp + 1;
            }
            // A paragraph always adds at least one line, even when it is empty.
            lines.addElement(line);
            if (nl == -1) {
                break;
            }
            start = nl + 1;
        }
        return lines;
    }
}
