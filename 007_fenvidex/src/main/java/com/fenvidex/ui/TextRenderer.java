package com.fenvidex.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Draws text in a phone font and a colour; the code is the font's style bits plus its size (Font.STYLE_* | Font.SIZE_*). */
public final class TextRenderer {
    private final Font font;
    private final int colour;

    private TextRenderer(int code, int colour) {
        // code & 7 keeps the style bits and code & 24 the size bits. Font.STYLE_BOLD |
        // Font.SIZE_LARGE thus selects both.
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, code & 7, code & 24);
        this.colour = colour;
    }

    public static TextRenderer create(int code) {
        return new TextRenderer(code, 0x000000);
    }

    public static TextRenderer create(int code, int colour) {
        return new TextRenderer(code, colour);
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int stringWidth(String text) {
        return font.stringWidth(text);
    }

    public void drawString(String text, Graphics g, int x, int y) {
        // Font and colour are set on every call and stay on the Graphics afterwards.
        g.setFont(font);
        g.setColor(colour);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
