/*
 * Base for drawable items with a position, a size and a visibility flag; subclasses supply paint.
 * Width and height go through setters that reject negative values with IllegalArgumentException,
 * the constructor included, so sizes set through them are never negative.
 */
package com.fenvidex;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {
    int posX;
    int posY;
    int width;
    int height;
    boolean visible;

    Widget(int w, int h) {
        this.visible = true;
        this.setWidth(w);
        this.setHeight(h);
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public abstract void paint(Graphics g);

    final void setWidth(int w) {
        if (w < 0) {
            throw new IllegalArgumentException();
        }
        this.width = w;
    }

    final void setHeight(int h) {
        if (h < 0) {
            throw new IllegalArgumentException();
        }
        this.height = h;
    }
}
