/*
 * Draws a grid of cells, each naming a tile cut from one sprite sheet, as a widget sized to the
 * grid. The constructor slices the sheet into equal cells numbered from 1. fillRegion sets cells
 * to tile 1, and paint draws every non-zero cell at its grid position, starting from posX and
 * posY.
 */
package com.fenvidex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileLayer extends Widget
{
    private int           cellHeight;
    private int           cellWidth;

    private int[][]   cells;
    private int        cols;
    private Image     sheet;
    private int        tileCount;
    private int        rows;
    private int[]    srcX;
    private int[]    srcY;

    public TileLayer(int columns, int rows, Image pSheet, int pCellWidth, int pCellHeight)
    {
        // A non-positive count or cell size makes that dimension -1.
        super(
                columns >= 1 && pCellWidth >= 1 ?
                        columns * pCellWidth : -1,
                rows >= 1 && pCellHeight >= 1 ?
                        rows * pCellHeight : -1
        );
        // The sheet must divide evenly into cells, or an IllegalArgumentException is thrown before
        // any field is set.
        if (pSheet.getWidth() % pCellWidth != 0 || pSheet.getHeight() % pCellHeight != 0)
        {
            throw new IllegalArgumentException();
        }
        this.cols = columns;
        this.rows = rows;
        this.cells = new int[rows][columns];

        // There is one slot more than the sheet holds because tile 0 means empty: a 64 by 32 sheet
        // of 32-pixel cells gives 2 * 1 + 1 = 3, for tiles 1 and 2.
        int numTiles = pSheet.getWidth() / pCellWidth * (pSheet.getHeight() / pCellHeight) + 1;

        sliceSheet(pSheet, numTiles, pCellWidth, pCellHeight, true);
    }

    // fills from the top-left corner with tile 1; col, row and tile are not used
    public final void fillRegion(int col, int row, int numCols, int numRows, int tile)
    {
        // Throws IndexOutOfBoundsException unless the sizes fit the grid and the sheet has at
        // least one tile.
        if (0 < cols && 0 < rows && numCols >= 0 && numCols + 0 <= cols && numRows >= 0 && numRows + 0 <= rows) {
            if (1 >= tileCount) {
                throw new IndexOutOfBoundsException();
            }
            for (int y = 0; y < numRows + 0; ++y) {
                for (int x = 0; x < numCols + 0; ++x) {
                    cells[y][x] = 1;
                }
            }
        }else{
            throw new IndexOutOfBoundsException();
        }
    }

    public final void paint(final Graphics gc)
    {
        if (gc == null) {
            throw new NullPointerException();
        }
        if (!isVisible()) {
            return;
        }
        int dstY = 0;
        int dstX = 0;
        int tile = 0;

        dstY = posY;
        for (int i = 0; i < cells.length; ++i) {
            dstX = posX;
            for (int j = 0; j < cells[i].length; ++j) {
                if ((tile = cells[i][j]) != 0) {
                    if (tile < 0) {
                        throw new IndexOutOfBoundsException();
                    }
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT, so each tile's top-left corner
                    // sits at (dstX, dstY). A tile number of tileCount or more fails on the srcX
                    // lookup.
                    gc.drawRegion(sheet, srcX[tile], srcY[tile], cellWidth, cellHeight, 0, dstX, dstY, 20);
                }
                dstX += cellWidth;
            }
            dstY += cellHeight;
        }
    }

    private void sliceSheet(Image img, int numItems, int unitWidth, int unitHeight, boolean isStatic)
    {
        this.cellWidth = unitWidth;
        this.cellHeight = unitHeight;
        int w = img.getWidth();
        int h = img.getHeight();

        this.sheet = img;

        this.tileCount = numItems;

        this.srcX = new int[numItems];
        this.srcY = new int[numItems];

        // Tiles are numbered row by row across the sheet starting at 1, which leaves srcX[0] and
        // srcY[0] unused.
        int tile = 1;
        for (int y = 0; y < h; y += unitHeight) {
            for (int x = 0; x < w; x += unitWidth) {
                this.srcX[tile] = x;
                this.srcY[tile] = y;
                tile++;
            }
        }
    }
}
