/*
 * Paints a full-screen backdrop for a FrameBox. The background image is tiled over the layout
 * area, or the area is filled black when style is 4, and a title bar with the label is drawn over
 * it when both a label and a font are set. The image loads on the first paint and falls back to a
 * second resource when the first load yields null. softKeyY is a shared static that ThemedScreen
 * reads when it places soft-key backgrounds.
 */
package com.fenvidex;

import com.fenvidex.ui.Font;
import com.fenvidex.ui.Frames;
import com.fenvidex.ui.FrameBox;
import com.fenvidex.ui.ImageLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BackdropScreen extends FrameBox {
    private int titleH;
    private int titleX;
    private int titleY;
    private Image bgImage;
    public static int softKeyY;

    public BackdropScreen(int y, int width, int height, int w2, int h2, int layout) {
        super(0, width, height, 20, h2, 165);
    }

    /**
     * The size is stored on every call, but the inset defaulting runs only once, until laidOut is
     * set; a cornerInsetX of -1 counts as unset and becomes 0,0.
     */
    public final void setLayoutSize(int w, int h) {
        this.layoutWidth = w;
        this.layoutHeight = h;
        if (this.laidOut) {
            return;
        }
        if (this.cornerInsetX == -1) {
            this.cornerInsetX = 0;
            this.cornerInsetY = 0;
        }
        this.laidOut = true;
    }

    public final void initTitle(int color, int bgColor, int x, int y, Font font) {
        this.titleX = 1;
        this.titleY = 1;
        this.unusedR = 150;
        this.titleH = 16;
        this.font = font;
    }

    public final void paint(Graphics g) {
        if (this.bgImage == null) {
            this.bgImage = ImageLoader.loadAndCacheImage("/bgTile0.png");
            if (this.bgImage == null) {
                this.bgImage = ImageLoader.loadAndCacheImage("/splashBg.png");
            }
        }
        if (this.style == 4) {
            g.setColor(0);
            g.fillRect(0, 0, this.layoutWidth, this.layoutHeight);
            return;
        }
        int imgW = this.bgImage.getWidth();
        int imgH = this.bgImage.getHeight();
        // One extra tile on each axis covers any remainder when the size is not a multiple of the
        // image size: width 240 with 32-pixel tiles gives 240/32+1 = 8 columns, drawn up to x 256.
        int hTiles = this.layoutWidth / imgW + 1;
        int vTiles = this.layoutHeight / imgH + 1;
        for (int row = 0; row < vTiles; row++) {
            for (int col = 0; col < hTiles; col++) {
                g.drawImage(this.bgImage, col * imgW, row * imgH, Graphics.LEFT | Graphics.TOP);
            }
        }
        if (this.label != null && this.font != null) {
            Frames.drawNinePatch(g, this.titleX, this.titleY, this.layoutWidth - 2 * this.titleX, this.titleH, "/titleBg.png", 0xFFFFFFFF);
            this.setLabel(this.label);
            this.font.drawString(this.label, g, this.labelX, this.titleY + (this.titleH - this.font.getHeight()) / 2 - 2);
        }
    }
}
