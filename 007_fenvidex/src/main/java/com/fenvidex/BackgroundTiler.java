/*
 * Paints a fixed grid of tile numbers from one tile-sheet image. fillCells sets rectangles of
 * cells, and paint draws them row by row from the sprite's x, y.
 */
package com.fenvidex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A grid of cells each showing one tile of an image (tile 1 is the first, 0 an empty cell). */
public final class BackgroundTiler extends GameSprite {
    private int[][] cells;
    private Image tiles;
    private int tileWidth;
    private int tileHeight;

    public BackgroundTiler(int columns, int rows, Image tiles, int tileWidth, int tileHeight) {
        super(tiles, tileWidth, tileHeight);
        // Indexed [row][column], and every cell starts at 0, which is empty.
        cells = new int[rows][columns];
        this.tiles = tiles;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    public void fillCells(int column, int row, int columns, int rows, int tile) {
        for (int r = row; r < row + rows; r++) {
            for (int c = column; c < column + columns; c++) {
                cells[r][c] = tile;
            }
        }
    }

    public void paint(Graphics g) {
        // Tiles per sheet row. Tile t, one less than the cell's value, sits at column t % perRow
        // and row t / perRow. For example, in a 64-pixel-wide sheet of 16-pixel tiles, value 6
        // gives t = 5 and source (16, 16).
        int perRow = tiles.getWidth() / tileWidth;
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < cells[r].length; c++) {
                int t = cells[r][c] - 1;
                if (t >= 0) {
                    g.drawRegion(tiles, (t % perRow) * tileWidth, (t / perRow) * tileHeight, tileWidth, tileHeight, 0,
                            x + c * tileWidth, y + r * tileHeight, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }
}
