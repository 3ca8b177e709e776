package com.fenvidex.ui;

import javax.microedition.lcdui.Graphics;

/**
 * The area a screen is shown in: its size, title and colours.
 */
public class Container {

    /** The y of the soft key buttons. */
    public static int iconOffset;

    /** The width of a soft key button. */
    public static int iconWidth;

    /** The height of a soft key button. */
    public static int iconHeight;

    /** The gap between a soft key button and the screen edge. */
    public static int iconMargin;

    /** The x of the right soft key button. */
    public static int iconX;

    public int width;
    public int height;
    public boolean initialised = false;

    /** The top left corner of the screen's content. */
    public int posX;
    public int posY;

    public int panelWidth;
    public GameFont font;

    /** 4 shows a black screen. */
    public int state = 0;

    public String title;
    public int titleX;
    public int bgColor;
    public int accentColor;

    /**
     * fcol becomes the background colour that paint fills with.
     */
    public Container(int id, int fcol, int x, int y, int width, int height) {
        bgColor = fcol;
        posX = x;
        posY = y;
        this.width = width;
        this.height = height;
    }

    public void setSize(int newWidth, int newHeight) {
        width = newWidth;
        height = newHeight;
    }

    /** Centre the title. */
    public void alignTitle(String text) {
        // Needs font set first. With width 176 and a 60 pixel title, titleX is 58.
        titleX = (width - font.stringWidth(text)) / 2;
    }

    public void paint(Graphics g) {
        g.setColor(bgColor);
        // Fills from 0, 0 over the whole area, not from posX, posY.
        g.fillRect(0, 0, width, height);
    }
}
