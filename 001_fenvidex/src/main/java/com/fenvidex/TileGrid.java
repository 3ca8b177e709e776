package com.fenvidex;

import java.util.Vector;

/** The game field of the board: A grid of cells indicating which tiles are placed where on the playing-field. */
public final class TileGrid {
    /** The initial layout of the cells, indexed by row and column. */
    protected byte[][] original = null;
    /** The current cells, indexed by row and column. */
    protected byte[][] cells = null;
    public int startFacing;
    public int exitFacing;
    public int startCol = -1;
    public int startRow = -1;
    public byte[] solution = null;

    /** Restores the current cells from the initial layout. */
    public final void reset() {
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[0].length; j++) {
                cells[i][j] = original[i][j];
            }
        }
    }

    /**
     * Gets the cell's tile on the specified grid position.
     * @param col the column
     * @param row the row
     * @return the tile
     */
    public final int getCell(int col, int row) {
        // Takes (col, row) but indexes [row][col].
        return this.cells[row][col];
    }

    public final int getColumns() {
        // Assumes at least one row.
        return this.cells[0].length;
    }

    public final int getRows() {
        return this.cells.length;
    }

    /**
     * Replaces every tile of the initial layout that matches {@code replace}; returns the changed positions as {row, column}.
     */
    public final Vector replaceCells(byte replace, byte with) {
        Vector res = new Vector();
        for (int i = 0; i < original.length; i++) {
            for (int j = 0; j < original[0].length; j++) {
                if (original[i][j] == replace) {
                    cells[i][j] = with;
                    res.addElement(new int[]{i, j});
                }
            }
        }
        return res;
    }

    /**
     * Returns {column, row}, the reverse of the order replaceCells uses. The result is the last
     * match in row-major order, and {0, 0} when nothing matches, the same as a match at the
     * origin.
     */
    public final int[] findCell(int t) {
        int[] res = new int[]{0, 0};
        for (int i = 0; i < original.length; i++) {
            for (int j = 0; j < original[0].length; j++) {
                if (original[i][j] == t) {
                    res[0] = j;
                    res[1] = i;
                }
            }
        }
        return res;
    }

    /**
     * Fills the given cell and one neighbour: direction 1 is the cell to the right, 2 is the cell
     * below. The caller must keep that neighbour inside the grid.
     */
    public final Vector fillCells(byte replace, byte with, int column, int row, int direction) {
        Vector res = new Vector();
        if (this.cells[row][column] == replace) {
            this.cells[row][column] = with;
            res.addElement(new int[]{row, column});
        }

        switch (direction) {
            case 1:
                if (this.cells[row][column + 1] == replace) {
                    this.cells[row][column + 1] = with;
                    res.addElement(new int[]{row, column + 1});
                }
                break;
            case 2:
                if (this.cells[row + 1][column] == replace) {
                    this.cells[row + 1][column] = with;
                    res.addElement(new int[]{row + 1, column});
                }
                break;
            default:
                break;
        }

        return res;
    }

    /**
     * Checks the initial layout only, and scans every cell even after a match.
     */
    public final boolean containsCell(int tile) {
        boolean found = false;
        for (int i = 0; i < this.original.length; i++) {
            for (int j = 0; j < this.original[i].length; j++) {
                if (this.original[i][j] == tile) {
                    found = true;
                }
            }
        }
        return found;
    }
}
