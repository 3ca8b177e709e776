package com.fenvidex.ui;

import javax.microedition.lcdui.Graphics;

/** The panel behind every screen: its area (x, y, width, height) holds the screen's items, above it the title. */
public abstract class PanelWidget {
    public int style;
    public int borderColor;
    public int x;
    public int y;
    public int width;
    public int height;
    /** The width the title is centred in. */
    public int contentWidth;
    protected boolean initialized;
    protected int selection = -1;
    protected int scroll;
    /** The font of the title. */
    protected Callback callback;
    public String title;
    protected int titleX;

    public PanelWidget(int style, int borderColor, int x, int y, int width, int height) {
        this.style = style;
        this.borderColor = borderColor;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // contentWidth starts as the full width and may be narrowed for centring the title.
        this.contentWidth = width;
    }

    /** Places the title in the middle of the content width. */
    protected final void layoutTitle(String title) {
        // callback must be set before this call. A title wider than contentWidth starts left of x.
        titleX = x + (contentWidth - callback.stringWidth(title)) / 2;
    }

    public abstract void paint(Graphics g);
}
