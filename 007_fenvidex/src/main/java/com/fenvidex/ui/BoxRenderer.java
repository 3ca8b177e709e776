/*
 * Splits the image into a 3x3 grid and draws each part into its place in the target box under a
 * clip. The caller's clip is restored when done.
 */
package com.fenvidex.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Draws a box from a nine-patch image (3x3 cells): corners, tiled edges, and a tiled centre or a fill colour. */
public final class BoxRenderer {

    public static void draw(Graphics g, int x, int y, int w, int h, String imageName, int fill) {
        Image image = ResourceLoader.loadImage(imageName);
        int cw = image.getWidth() / 3;
        int ch = image.getHeight() / 3;
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        // For example, w 100 with a 24-wide image gives cw 8, columns at x, x+8 and x+92, and
        // widths 8, 84 and 8.
        int[] xs = {x, x + cw, x + w - cw};
        int[] ys = {y, y + ch, y + h - ch};
        int[] ws = {cw, w - 2 * cw, cw};
        int[] hs = {ch, h - 2 * ch, ch};
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // The clip is reset to the caller's before each cell and then narrowed, so tiles
                // never spill outside either one.
                g.setClip(clipX, clipY, clipW, clipH);
                g.clipRect(xs[col], ys[row], ws[col], hs[row]);
                if (row == 1 && col == 1 && fill != -1) {
                    g.setColor(fill);
                    g.fillRect(xs[1], ys[1], ws[1], hs[1]);
                    continue;
                }
                // Tiles step by a whole cell and the last one may run past the part; the clip cuts
                // it off.
                for (int py = ys[row]; py < ys[row] + hs[row]; py += ch) {
                    for (int px = xs[col]; px < xs[col] + ws[col]; px += cw) {
                        g.drawRegion(image, col * cw, row * ch, cw, ch, 0, px, py, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
