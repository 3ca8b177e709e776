package com.fenvidex.ui;

import javax.microedition.lcdui.Graphics;

/** Something drawn on a screen: a position, a size, an id and name for choosing it, and a repaint flag. */
public abstract class Widget {
    public int posX;
    public int posY;
    public int width;
    public int height;
    /** The screen the widget is on. */
    public Screen parent;
    /**
     * An itemId of -1 means the widget cannot be chosen (see isSelectable).
     */
    public int itemId = -1;
    protected String value;
    protected boolean highlighted;
    /**
     * Starts true, so a new widget is painted at least once.
     */
    private boolean repaint = true;

    public abstract void paint(Graphics g);

    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getValue() {
        return value;
    }

    /** True if the item can be chosen on its screen. */
    public boolean isSelectable() {
        return itemId != -1;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        setDirty(true);
    }

    /** Marks the widget to be painted again (or not). */
    public void setDirty(boolean dirty) {
        repaint = dirty;
    }

    public boolean needsRepaint() {
        return repaint;
    }

    /** True while the widget's screen is the one shown. */
    public boolean isShowing() {
        // Compares with the canvas's current screen, so a widget with no parent is never showing.
        return parent != null && parent == GameCanvas.current();
    }

    public boolean handleKey(int keyCode, int action) {
        // The base widget takes no keys.
        return false;
    }
}
