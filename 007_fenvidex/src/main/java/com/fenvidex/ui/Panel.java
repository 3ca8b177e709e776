package com.fenvidex.ui;

import javax.microedition.lcdui.Graphics;

/** The frame behind the menu screens: a background, a title and the content area the items are laid out in. */
public class Panel {
    public int mode;
    public int colour;
    public int originX;
    public int originY;
    public int contentWidth;
    public int contentHeight;
    public int width;
    public int height;
    public boolean laidOut;
    public int phase = -1;
    public int phaseStep;
    public String title;
    public TextRenderer titleFont;
    public int titleX;
    public int titleWidth;
    public int highlightColour;

    public Panel(int mode, int colour, int originX, int originY, int contentWidth, int contentHeight) {
        this.mode = mode;
        this.colour = colour;
        this.originX = originX;
        this.originY = originY;
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    /** Sets the title and centres it. */
    public void setTitle(String title) {
        this.title = title;
        if (title != null && titleFont != null) {
            // Centred over width, so setSize must come first. Width 176 and a 76-wide title give
            // 50. With no titleFont, titleX keeps its old value.
            titleX = (width - titleFont.stringWidth(title)) / 2;
        }
    }

    public void paint(Graphics g) {
        g.setColor(colour);
        // Only the background colour is painted here; the title fields are not drawn.
        g.fillRect(0, 0, width, height);
    }
}
