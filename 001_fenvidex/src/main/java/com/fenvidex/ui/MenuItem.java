package com.fenvidex.ui;

import javax.microedition.lcdui.Graphics;

/** A separator: a line of a colour and thickness across the middle of its height. */
public final class MenuItem extends Item {
    private final int color;
    private final int thickness;

    public MenuItem(int color, int thickness, int width, int height) {
        this.color = color;
        this.thickness = thickness;
        this.width = width;
        this.height = height;
    }

    public final void paint(Graphics g) {
        g.setColor(color);
        // The line is centred in the height; e.g. height 10 and thickness 2 draw it at y + 4. The
        // item is never focusable, so the focus skips it.
        g.fillRect(x, y + (height - thickness) / 2, width, thickness);
    }
}
