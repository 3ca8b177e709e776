package com.fenvidex.ui;

import javax.microedition.lcdui.Graphics;

/** Something a screen shows: placed by the screen, painted, and given the keys when it has the focus. */
public abstract class Item {
    /**
     * The screen or list showing the item sets its place, on each layout or paint.
     */
    public int x;
    public int y;
    /**
     * Subclasses set these; screens and lists read them to place the item.
     */
    protected int width;
    protected int height;
    /** Whether the item can take the focus. */
    public boolean focusable;
    /** Whether the item has the focus. */
    public boolean selected;
    public boolean bordered = true;
    /** The screen area the item lives in. */
    public PanelWidget screen;
    protected boolean visible = true;
    private boolean dirty = true;

    public abstract void paint(Graphics g);

    /** Handles a key while the item has the focus; true when the item used it. */
    public boolean keyPressed(int keyCode, int action) {
        // By default no key is used, so the screen moves the focus on up and down.
        return false;
    }

    /** Called by the canvas every frame. */
    public void tick() {
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
