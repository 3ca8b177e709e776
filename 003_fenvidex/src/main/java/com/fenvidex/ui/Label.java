/*
 * Breaks its text with the font's split into lines no wider than the width layout is given, and
 * paints each line centred, one font height under the last; layout must run before paint, which
 * reads the stored lines.
 */
package com.fenvidex.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A text of a screen, broken into centred lines.
 */
public final class Label extends Button {

    private Vector lines;

    public Label(String text, GameFont font, int bgColor) {
        super(-1, text, font);
        // Not focusable, so screens skip it when moving focus.
        focusable = false;
    }

    public final int layout(int newWidth) {
        width = newWidth;
        lines = font.split(text, newWidth);
        height = lines.size() * font.getHeight();
        return height;
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            font.drawString(line, g, x + (width - font.stringWidth(line)) / 2, y + i * font.getHeight());
        }
    }
}
