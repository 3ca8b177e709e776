package com.fenvidex.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Paints a panel from a nine-patch image: the image's three by three cells give the corners, edges and middle.
 */
public final class PanelPainter {

    /**
     * Paint a panel.
     * @param image - the nine-patch image.
     * @param fill - the colour of the middle, or -1 to fill it with the image's middle cell.
     */
    public static void paint(Graphics g, int x, int y, int width, int height, String image, int fill) {
        Image img = Resources.loadImage(image);
        // A 30 by 24 image gives 10 by 8 cells. The panel should be at least two cells wide and
        // high, so the edges and middle have room.
        int cw = img.getWidth() / 3;
        int ch = img.getHeight() / 3;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        int[] xs = {x, x + cw, x + width - cw};
        // The right and bottom edges start one cell before the far side, so the corners are never
        // stretched.
        int[] ys = {y, y + ch, y + height - ch};
        int[] ws = {cw, width - 2 * cw, cw};
        int[] hs = {ch, height - 2 * ch, ch};
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Go back to the caller's clip before each cell, since clipRect only narrows it.
                g.setClip(clipX, clipY, clipW, clipH);
                g.clipRect(xs[col], ys[row], ws[col], hs[row]);
                if (row == 1 && col == 1 && fill != -1) {
                    g.setColor(fill);
                    g.fillRect(xs[col], ys[row], ws[col], hs[row]);
                    continue;
                }
                // tile the cell's part of the image over its area
                for (int py = ys[row]; py < ys[row] + hs[row]; py += ch) {
                    for (int px = xs[col]; px < xs[col] + ws[col]; px += cw) {
                        g.drawRegion(img, col * cw, row * ch, cw, ch, 0, px, py, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
        // Hand the caller back its own clip.
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
