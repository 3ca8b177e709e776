package com.fenvidex.ui;

import javax.microedition.lcdui.Graphics;

/** The box of a dialog: a frame, a title line and a wrapped message; the dialog lays its items out inside it. */
public final class TextLayout {
    public boolean scrollable;
    public int height;
    public int width;
    public int marginLeft = 8;
    public int marginRight = 8;
    public int marginTop = 6;
    public int bottomPadding = 8;
    /** The message under the title, or null. */
    public Label header;
    private String title;
    private TextRenderer titleRenderer;
    private int x;
    private int y;
    private boolean repaint;

    public void clear() {
        title = null;
        header = null;
    }

    /** Sets the title, the message (either may be null), the box size and the fonts; extra and centred are not used here. */
    public void configure(String title, String message, int width, int height, TextRenderer titleRenderer,
            TextRenderer textRenderer, Object extra, boolean centred) {
        this.title = title;
        this.width = width;
        this.height = height;
        this.titleRenderer = titleRenderer;
        header = null;
        if (message != null) {
            // The message wraps to the box width less both margins, so a 176-wide box gives 160.
            header = new Label(message, textRenderer, width - marginLeft - marginRight);
        }
        // The message starts under the title at 6, plus the title font height and 4 when there is
        // a title. A 14-pixel font gives 24.
        marginTop = 6 + (title == null ? 0 : titleRenderer.getHeight() + 4);
        repaint = true;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setDirty(boolean dirty) {
        repaint = dirty;
    }

    public boolean needsRepaint() {
        return repaint;
    }

    /** Called once a frame while the dialog is shown: the box is painted again. */
    public boolean update() {
        // Only marks the box for painting and always returns false.
        repaint = true;
        return false;
    }

    public void paint(Graphics g) {
        g.setColor(0xFFF4D0);
        g.fillRoundRect(x, y, width, height, 12, 12);
        g.setColor(0x6B3A10);
        // Two round rects one pixel apart make a 2-pixel border. The -1 and -3 keep the outline
        // inside width and height.
        g.drawRoundRect(x, y, width - 1, height - 1, 12, 12);
        g.drawRoundRect(x + 1, y + 1, width - 3, height - 3, 10, 10);
        if (title != null) {
            titleRenderer.drawString(title, g, x + (width - titleRenderer.stringWidth(title)) / 2, y + 6);
        }
        if (header != null) {
            header.setPosition(x + marginLeft, y + marginTop);
            header.paint(g);
        }
        // Painting clears the flag that configure and update set.
        repaint = false;
    }
}
