/*
 * Draws one line of text centred across its width, 3 pixels below its top.
 */
package com.fenvidex.ui;

import javax.microedition.lcdui.Graphics;

/** A line of text, centred. */
public final class TitleItem extends Item {
    private final String text;
    private final Callback font;

    public TitleItem(String text, Callback font, int width) {
        this.text = text;
        this.font = font;
        this.width = width;
        // 3 pixels of space above and below the text.
        this.height = font.getHeight() + 6;
    }

    public final void paint(Graphics g) {
        font.drawString(text, g, x + (width - font.stringWidth(text)) / 2, y + 3);
    }
}
