package com.fenvidex.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Drawing helpers. */
public final class DrawUtil {
    /**
     * Draws a box from a nine-patch image: its corners as they are, its edges and middle repeated to fill the box.
     * Without the image the box is filled with the colour (-1: nothing is drawn).
     */
    public static void drawFrame(Graphics g, int x, int y, int w, int h, String image, int color) {
        Image img = image == null ? null : ResourceLoader.loadCachedImage(image);
        if (img == null) {
            if (color != -1) {
                g.setColor(color);
                g.fillRect(x, y, w, h);
            }
            return;
        }
        int iw = img.getWidth();
        int ih = img.getHeight();
        // Each corner is a third of the image; e.g. a 31 px wide image has 10 px corners and an 11
        // px middle.
        int cw = iw / 3;
        int ch = ih / 3;
        int[] sx = {0, cw, iw - cw};
        int[] sw = {cw, iw - 2 * cw, cw};
        int[] sy = {0, ch, ih - ch};
        int[] sh = {ch, ih - 2 * ch, ch};
        int[] dx = {x, x + cw, x + w - cw};
        int[] dw = {cw, w - 2 * cw, cw};
        int[] dy = {y, y + ch, y + h - ch};
        int[] dh = {ch, h - 2 * ch, ch};
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // The caller's clip is restored before each cell, because clipRect only narrows
                // the clip and would otherwise carry the previous cell's clip over.
                g.setClip(clipX, clipY, clipW, clipH);
                g.clipRect(dx[c], dy[r], dw[c], dh[r]);
                // Tiles repeat across the cell and the clip cuts off the last one. A box smaller
                // than two corners leaves its middle cell empty.
                for (int py = dy[r]; py < dy[r] + dh[r]; py += sh[r]) {
                    for (int px = dx[c]; px < dx[c] + dw[c]; px += sw[c]) {
                        g.drawRegion(img, sx[c], sy[r], sw[c], sh[r], 0, px, py, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
