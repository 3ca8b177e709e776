/*
 * Holds static helpers for bounded random integers, for splitting a string on one character and
 * for drawing a panel from a 9-grid image, either into a new image or onto a given Graphics. Both
 * panel methods cut the grid image into nine equal frames. They paint the corners as they are,
 * tile the edge frames along the sides, and either tile the centre frame or fill the centre with a
 * solid colour. The class keeps no state, and each call builds its own Sprite.
 */
package com.fenvidex.common;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Miscellaneous helpers: random numbers, string splitting and 9-grid panel
 * drawing.
 */
public final class NinePatchUtil {

    // Miscellaneous handy methods
    public static final int randomInt(final Random random, final int limit) {
        // A limit of zero or below yields 0; otherwise the result runs from 0 up to limit minus 1.
        return limit > 0 ? randomIntInRange(random, 0, limit) : 0;
    }

    public static final int randomIntInRange(final Random random, final int from, final int to) {
        // Equal bounds return at once, which also avoids taking a remainder by zero below.
        if (from == to) {
            return from;
        }

        int rand = random.nextInt();
        if (rand < 0) {
            rand = -rand;
        }

        // The bounds may come in either order, and the larger one is never returned. For example,
        // from 7 to 3 gives rand % 4 + 3, which lies in 3 to 6.
        int min = from < to ? from : to;
        int max = from < to ? to : from;

        return rand % (max - min) + min;
    }

    /**
     * Splits a string into parts around a single character delimiter. If two
     * delimiters are adjacent, it results in an empty string being returned in
     * the split parts.
     *
     * @param chDelim The character on which to split the string
     * @return The individual parts of the string
     */
    public static String[] split(String string, char chDelim) {
        // A first pass counts the delimiters and sizes the array one larger than that count. A
        // trailing delimiter therefore yields a final empty part, and "a,,b" gives a, an empty
        // string, and b.
        String[] strings = null;
        int nParts = 1;
        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) == chDelim) {
                nParts++;
            }

        }
        strings = new String[nParts];

        int nPart = 0;
        int nStartPos = 0;
        int nEndPos = string.indexOf(chDelim);

        // Each delimiter closes one part, and the text after the last delimiter becomes the final
        // part.
        while (nEndPos != -1) {
            strings[nPart++] = string.substring(nStartPos, nEndPos);
            nStartPos = nEndPos + 1;
            nEndPos = string.indexOf(chDelim, nStartPos);
        }
        strings[nPart] = string.substring(nStartPos);
        return strings;
    }

    /**
     * Create a Image of a panel using a 9-grid image. The grid image is a 3x3 grid
     * where the panel corners are reproduced directly. The other values are
     * repeated until they fill the width/height of the panel.
     *
     * @return a Image of the rendered panel
     */
    public static Image createPanelImage(int panelWidth, int panelHeight, String gridFilename, int bgColor) {
        // The grid image is split into three columns and three rows, and any pixels left over from
        // the division by 3 are ignored. Sprite frames are numbered row by row: 0, 2, 6 and 8 are
        // corners, 1 and 7 are the top and bottom edges, 3 and 5 are the sides, and 4 is the
        // centre.
        final Image panel = ImageCache.getImage(gridFilename);
        final int WIDTH = panel.getWidth() / 3;
        final int HEIGHT = panel.getHeight() / 3;
        Sprite p = new Sprite(panel, WIDTH, HEIGHT);

        // Drawing goes onto a new mutable image, so its clip can be set freely without saving.
        Image panelImg = Image.createImage(panelWidth, panelHeight);
        Graphics g = panelImg.getGraphics();

        // draw corners
        p.setFrame(0);
        p.setPosition(0, 0);
        p.paint(g);
        p.setFrame(2);
        p.setPosition(panelWidth - WIDTH, 0);
        p.paint(g);
        p.setFrame(6);
        p.setPosition(0, panelHeight - HEIGHT);
        p.paint(g);
        p.setFrame(8);
        p.setPosition(panelWidth - WIDTH, panelHeight - HEIGHT);
        p.paint(g);

        // top
        int tiles = (panelWidth - 2 * WIDTH) / WIDTH;
        // Tiling starts after the left corner and draws one tile past the count, with the clip
        // trimming it. With 10-pixel cells and a 55-pixel panel, the span 35 gives 3, so 4 tiles
        // cover 40 pixels inside a 36-pixel clip.
        int x = WIDTH;
        g.setClip(x, 0, panelWidth - 2 * WIDTH + 1, HEIGHT);
        for (int i = 0; i <= tiles; ++i) {
            p.setFrame(1);
            p.setPosition(x + i * WIDTH, 0);
            p.paint(g);
        }
        // bottom
        g.setClip(x, panelHeight - HEIGHT, panelWidth - 2 * WIDTH + 1, HEIGHT);
        for (int i = 0; i <= tiles; ++i) {
            p.setFrame(7);
            p.setPosition(x + i * WIDTH, panelHeight - HEIGHT);
            p.paint(g);
        }

        // left
        tiles = (panelHeight - 2 * HEIGHT) / HEIGHT;
        int y = HEIGHT;
        g.setClip(0, y, WIDTH, panelHeight - 2 * HEIGHT + 1);
        for (int i = 0; i <= tiles; ++i) {
            p.setFrame(3);
            p.setPosition(0, y + i * HEIGHT);
            p.paint(g);
        }
        // right
        g.setClip(panelWidth - WIDTH, y, WIDTH, panelHeight - 2 * HEIGHT + 1);
        for (int i = 0; i <= tiles; ++i) {
            p.setFrame(5);
            p.setPosition(panelWidth - WIDTH, y + i * HEIGHT);
            p.paint(g);
        }

        // middle
        if (bgColor == -1) {
            // A bgColor of -1 tiles the centre frame using the same horizontal and vertical
            // counts; any other value fills the centre with that colour.
            g.setClip(x, y, panelWidth - 2 * WIDTH + 1, panelHeight - 2 * HEIGHT + 1);
            tiles = (panelWidth - 2 * WIDTH) / WIDTH;
            for (int i = 0; i <= tiles; ++i) {
                for (int j = 0; j <= (panelHeight - 2 * HEIGHT) / HEIGHT; ++j) {
                    p.setFrame(4);
                    p.setPosition(x + i * WIDTH, y + j * HEIGHT);
                    p.paint(g);
                }
            }
        } else {
            g.setColor(bgColor);
            g.setClip(x, y, panelWidth - 2 * WIDTH + 1, panelHeight - 2 * HEIGHT + 1);
            g.fillRect(WIDTH, HEIGHT, panelWidth - 2 * WIDTH + 1, panelHeight - 2 * HEIGHT + 1);
        }

        // Resets the clip to the whole image before returning it.
        g.setClip(0, 0, panelWidth, panelHeight);
        return panelImg;
    }

    /**
     * Draw a panel using a 9-grid image. The grid image is a 3x3 grid where the
     * panel corners are reproduced directly. The other values are repeated until
     * they fill the width/height of the panel.
     */
    public static void drawPanel(Graphics g, int x, int y, int panelWidth, int panelHeight, String gridFilename,
            int bgColor) {
        // Same layout as createPanelImage, but drawn at x, y. Each band first restores the
        // caller's clip and then intersects it with the band, so nothing is drawn outside the
        // caller's clip, which is restored at the end.
        final Image panel = ImageCache.getImage(gridFilename);
        final int WIDTH = panel.getWidth() / 3;
        final int HEIGHT = panel.getHeight() / 3;
        Sprite p = new Sprite(panel, WIDTH, HEIGHT);

        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();

        p.setFrame(0);
        p.setPosition(x, y);
        p.paint(g);
        p.setFrame(2);
        p.setPosition(x + panelWidth - WIDTH, y);
        p.paint(g);
        p.setFrame(6);
        p.setPosition(x, y + panelHeight - HEIGHT);
        p.paint(g);
        p.setFrame(8);
        p.setPosition(x + panelWidth - WIDTH, y + panelHeight - HEIGHT);
        p.paint(g);

        // top
        int tiles = (panelWidth - 2 * WIDTH) / WIDTH;
        // ux and uy mark the inner corner of the top-left cell, offset by the panel position.
        int ux = x + WIDTH;
        g.setClip(cx, cy, cw, ch);
        g.clipRect(ux, y, panelWidth - 2 * WIDTH + 1, HEIGHT);
        for (int i = 0; i <= tiles; ++i) {
            p.setFrame(1);
            p.setPosition(ux + i * WIDTH, y);
            p.paint(g);
        }
        // bottom
        g.setClip(cx, cy, cw, ch);
        g.clipRect(ux, y + panelHeight - HEIGHT, panelWidth - 2 * WIDTH + 1, HEIGHT);
        for (int i = 0; i <= tiles; ++i) {
            p.setFrame(7);
            p.setPosition(ux + i * WIDTH, y + panelHeight - HEIGHT);
            p.paint(g);
        }

        // left
        tiles = (panelHeight - 2 * HEIGHT) / HEIGHT;
        int uy = y + HEIGHT;
        g.setClip(cx, cy, cw, ch);
        g.clipRect(x, uy, WIDTH, panelHeight - 2 * HEIGHT + 1);
        for (int i = 0; i <= tiles; ++i) {
            p.setFrame(3);
            p.setPosition(x, uy + i * HEIGHT);
            p.paint(g);
        }
        // right
        g.setClip(cx, cy, cw, ch);
        g.clipRect(x + panelWidth - WIDTH, uy, WIDTH, panelHeight - 2 * HEIGHT + 1);
        for (int i = 0; i <= tiles; ++i) {
            p.setFrame(5);
            p.setPosition(x + panelWidth - WIDTH, uy + i * HEIGHT);
            p.paint(g);
        }

        // middle
        if (bgColor == -1) {
            g.setClip(cx, cy, cw, ch);
            g.clipRect(ux, uy, panelWidth - 2 * WIDTH + 1, panelHeight - 2 * HEIGHT + 1);
            tiles = (panelWidth - 2 * WIDTH) / WIDTH;
            for (int i = 0; i <= tiles; ++i) {
                for (int j = 0; j <= (panelHeight - 2 * HEIGHT) / HEIGHT; ++j) {
                    p.setFrame(4);
                    p.setPosition(ux + i * WIDTH, uy + j * HEIGHT);
                    p.paint(g);
                }
            }
        } else {
            g.setColor(bgColor);
            g.setClip(cx, cy, cw, ch);
            g.clipRect(ux, uy, panelWidth - 2 * WIDTH + 1, panelHeight - 2 * HEIGHT + 1);
            g.fillRect(ux, uy, panelWidth - 2 * WIDTH + 1, panelHeight - 2 * HEIGHT + 1);
        }

        g.setClip(cx, cy, cw, ch);
    }

}
