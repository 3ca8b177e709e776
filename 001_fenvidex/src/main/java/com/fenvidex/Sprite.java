package com.fenvidex;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite is the basic interface for an object that can be drawn on the screen.
 */
public abstract class Sprite {
    /**
     * Position set by setPosition; visible defaults to true.
     */
    int x;
    int y;
    int width;
    int height;
    boolean visible = true;

    Sprite(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /** Sets the position of the sprite. */
    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Gets the width of the sprite. */
    public final int getWidth() {
        return width;
    }

    /** Gets the height of the sprite. */
    public final int getHeight() {
        return height;
    }

    /** Paints the sprite */
    public abstract void paint(Graphics g);

    final void setWidth(int width) {
        // Negative sizes throw IllegalArgumentException, and zero is accepted. The constructor
        // enforces this through these setters.
        if (width < 0) throw new IllegalArgumentException();
        this.width = width;
    }

    final void setHeight(int height) {
        if (height < 0) throw new IllegalArgumentException();
        this.height = height;
    }
}
