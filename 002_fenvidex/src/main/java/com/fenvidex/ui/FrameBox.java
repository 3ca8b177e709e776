/*
 * Paints a rectangular frame in one of several styles onto a Graphics context, optionally with a
 * centered text label. The constructor records the style, the border color and the box's origin
 * and size. layout then stores the paint area and, on its first call only, loads a corner sprite
 * and computes where its four corner frames go (six for style 3). paint uses those positions, and
 * the sprite stays null until layout runs, so for styles 1 and 3 layout must run before the first
 * paint. Style 4 is a plain black fill, and any style other than 1, 3 or 4 fills the whole area
 * with the border color.
 */
package com.fenvidex.ui;

import com.fenvidex.Sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameBox
{
    /**
     * Used for the label; nothing here assigns it, so while it is null setLabel does not center
     * the label and paint does not draw it.
     */
    protected Font font;
    
    /**
     * Coordinates start at (0, 0) of the graphics, not at originX/originY, and the area is
     * layoutWidth by layoutHeight.
     */
    public void paint(final Graphics graphics) {
        // Style 4 returns right after the black fill, so it never draws a label.
        if (this.style == 4) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.layoutWidth, this.layoutHeight);
            return;
        }
        else {
            graphics.setColor(this.borderColor);
            if (this.style == 1) {
                // The fillColor layer stays visible only in the cornerInset margin, because the
                // border-colored body is painted over it: with insets of 2 on a 100 by 50 area the
                // body is 96 by 46 at (2, 2).
                graphics.setColor(this.fillColor);
                graphics.fillRect(0, 0, this.layoutWidth, this.layoutHeight);
                graphics.setColor(this.borderColor);
                graphics.fillRect(this.cornerInsetX, this.cornerInsetY, this.layoutWidth - (this.cornerInsetX << 1), this.layoutHeight - (this.cornerInsetY << 1));
                // Corner frames are 0 top right, 2 top left, 3 bottom left and 1 bottom right,
                // each drawn at the position layout computed.
                this.sprite.setFrame(0);
                this.sprite.setPosition(this.topRightX, this.topRightY);
                this.sprite.paint(graphics);
                this.sprite.setFrame(2);
                this.sprite.setPosition(this.topLeftX, this.topLeftY);
                this.sprite.paint(graphics);
                this.sprite.setFrame(3);
                this.sprite.setPosition(this.bottomLeftX, this.bottomLeftY);
                this.sprite.paint(graphics);
                this.sprite.setFrame(1);
                this.sprite.setPosition(this.bottomRightX, this.bottomRightY);
                this.sprite.paint(graphics);
            }
            else if (this.style == 3) {
                graphics.setColor(this.fillColor);
                graphics.fillRect(0, 0, this.layoutWidth, this.layoutHeight);
                graphics.setColor(this.borderColor);
                // The body runs from the top corners down to the bottom edge of the bottom
                // corners, not to layoutHeight: with height 100, inset 0 and an 8-pixel sprite,
                // bottomRightY is 100 - 5 - 8 = 87, so the body is 87 + 8 = 95 pixels tall.
                graphics.fillRect(this.cornerInsetX, this.cornerInsetY, this.layoutWidth - (this.cornerInsetX << 1), this.bottomRightY - this.topRightY + this.sprite.getHeight());
                this.sprite.setFrame(0);
                this.sprite.setPosition(this.topRightX, this.topRightY);
                this.sprite.paint(graphics);
                this.sprite.setFrame(2);
                this.sprite.setPosition(this.topLeftX, this.topLeftY);
                this.sprite.paint(graphics);
                this.sprite.setFrame(3);
                this.sprite.setPosition(this.bottomLeftX, this.bottomLeftY);
                this.sprite.paint(graphics);
                this.sprite.setFrame(1);
                this.sprite.setPosition(this.bottomRightX, this.bottomRightY);
                this.sprite.paint(graphics);
                graphics.setColor(this.borderColor);
                // A separate strip borderThickness pixels high starts at midLeftY, one row below
                // the body in the example above (y 96). It spans from midLeftX to the right edge
                // of the right mid corner, and its ends are capped with the top-style corner
                // frames 0 and 2.
                graphics.fillRect(this.midLeftX, this.midLeftY, this.midRightX - this.midLeftX + this.sprite.getWidth(), this.borderThickness);
                this.sprite.setFrame(0);
                this.sprite.setPosition(this.midRightX, this.midRightY);
                this.sprite.paint(graphics);
                this.sprite.setFrame(2);
                this.sprite.setPosition(this.midLeftX, this.midLeftY);
                this.sprite.paint(graphics);
            }
            else {
                graphics.setColor(this.borderColor);
                graphics.fillRect(0, 0, this.layoutWidth, this.layoutHeight);
            }
            // The label is drawn at y 0 and at labelX, which setLabel computed from originX and
            // width rather than from layoutWidth.
            if (this.label != null && this.font != null) {
                this.font.drawString(this.label, graphics, this.labelX, 0);
            }
            return;
        }
    }
    
    /**
     * Centers the label horizontally within width, offset by originX: originX 10, width 100 and a
     * 40-pixel string give labelX = 10 + 60 / 2 = 40. With a null label or null font, labelX keeps
     * its old value.
     */
    public final void setLabel(final String label) {
        if (label != null && this.font != null) {
            this.labelX = this.originX + (this.width - this.font.stringWidth(label)) / 2;
        }
        this.label = label;
    }
    
    public static boolean showBorders = false;
    
    /**
     * Static soft-key geometry, shared by every instance rather than set per frame.
     */
    public static int leftSoftKeyX = 15;
    public static int rightSoftKeyX = 147;
    public static int softKeyLabelY = 299;
    public static int softKeyWidth = 85;
    public static int softKeyHeight = 22;
    
    /**
     * Stores the arguments as given; the paint size and corner positions stay unset until layout,
     * and fillColor keeps its field default.
     */
    public FrameBox(final int style, final int borderColor, final int originX, final int originY, final int width, final int height) {
        this.cornerInsetY = -1;
        this.laidOut = false;
        this.borderThickness = 0;
        this.style = 0;
        this.sprite = null;
        this.style = style;
        this.borderColor = borderColor;
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
    }
    
    /**
     * Size and borderThickness are updated on every call, but the laidOut guard means the sprite
     * and corner positions are computed only on the first call. A later call with a new size
     * therefore changes the fills in paint but not where the corners are drawn.
     */
    public void layout(final int layoutWidth, final int layoutHeight) {
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
        this.borderThickness = 4;
        if (this.laidOut) {
            return;
        }
        // With cornerInsetX at -1, both insets become zero before the positions are derived from
        // them.
        if (this.cornerInsetX == -1) {
            this.cornerInsetX = 0;
            this.cornerInsetY = 0;
        }
        this.laidOut = true;
        if (this.style == 1) {
            this.sprite = new Sprite(ImageLoader.loadAndCacheImage("/cornerFilledTopRight.png"));
            // Right and bottom corners sit one sprite size in from the inset edge: width 240,
            // inset 2 and an 8-pixel sprite give topRightX = 240 - 2 - 8 = 230.
            this.topRightX = layoutWidth - this.cornerInsetX - this.sprite.getWidth();
            this.topRightY = this.cornerInsetY;
            this.topLeftX = this.cornerInsetX;
            this.topLeftY = this.cornerInsetY;
            this.bottomRightX = layoutWidth - this.cornerInsetX - this.sprite.getWidth();
            this.bottomRightY = layoutHeight - this.cornerInsetY - this.sprite.getHeight();
            this.bottomLeftX = this.cornerInsetX;
            this.bottomLeftY = layoutHeight - this.cornerInsetY - this.sprite.getHeight();
        }
        else if (this.style == 3) {
            this.sprite = new Sprite(ImageLoader.loadAndCacheImage("/cornerFilledTopRight.png"));
            this.topRightX = layoutWidth - this.cornerInsetX - this.sprite.getWidth();
            this.topRightY = this.cornerInsetY;
            this.topLeftX = this.cornerInsetX;
            this.topLeftY = this.cornerInsetY;
            this.bottomRightX = layoutWidth - this.cornerInsetX - this.sprite.getWidth();
            // Bottom corners sit 1 + borderThickness pixels above the bottom, leaving room for the
            // strip painted at layoutHeight - borderThickness.
            this.bottomRightY = layoutHeight - (1 + this.borderThickness) - this.sprite.getHeight();
            this.bottomLeftX = this.cornerInsetX;
            this.bottomLeftY = layoutHeight - (1 + this.borderThickness) - this.sprite.getHeight();
            this.midRightX = layoutWidth - this.cornerInsetX - this.sprite.getWidth();
            this.midRightY = layoutHeight - this.borderThickness;
            this.midLeftX = this.cornerInsetX;
            this.midLeftY = layoutHeight - this.borderThickness;
        }
    }
    
    /**
     * Color of the body, the mid strip, and the full fill for styles other than 1, 3 and 4.
     */
    public int borderColor = 3381758;
    
    public Image backgroundImage = null;
    public int originX;
    public int originY;
    public int width;
    public int height;
    public int cornerInsetX;
    public int cornerInsetY;
    protected boolean laidOut;
    protected int layoutWidth;
    protected int layoutHeight;
    private int unusedX;
    private int borderThickness;
    public int style;
    protected String label;
    public int labelX;
    private int fillColor = 16777215;
    public int unusedR;
    private Sprite sprite;
    private int topRightX;
    private int topRightY;
    private int topLeftX;
    private int topLeftY;
    private int bottomRightX;
    private int bottomRightY;
    private int bottomLeftX;
    private int bottomLeftY;
    private int midRightX;
    private int midRightY;
    private int midLeftX;
    private int midLeftY;
}
