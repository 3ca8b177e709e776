/*
 * Holds a level grid as two byte arrays indexed [row][col]: originalTiles, the layout as loaded,
 * and tiles, the working copy that play changes. Both are null until assigned. reset copies the
 * original back; replaceTile, findTile and containsTile search the original, while
 * replaceTileAndNeighbour both reads and edits only the working copy. Positions in the returned
 * Vectors are {row, col} pairs, while getTile takes (col, row) and findTile returns {col, row}.
 */
package com.fenvidex;

import java.util.Vector;

public final class TileMap {
    protected byte[][] originalTiles = null;
    protected byte[][] tiles = null;
    public int startFacing;
    public int exitFacing;
    public int startCol = -1;
    public int startRow = -1;
    public byte[] solution = null;

    /**
     * Copies cell by cell, so the same tiles array stays in use. It assumes both grids are the
     * same size and uses row 0's width for every row.
     */
    public final void reset() {
        for (int row = 0; row < this.tiles.length; row++) {
            for (int col = 0; col < this.tiles[0].length; col++) {
                this.tiles[row][col] = this.originalTiles[row][col];
            }
        }
    }

    public final int getTile(int col, int row) {
        return this.tiles[row][col];
    }

    public final int getColumns() {
        return this.tiles[0].length;
    }

    public final int getRows() {
        return this.tiles.length;
    }

    /**
     * Matches against originalTiles, so cells already changed in tiles are still found by their
     * loaded value.
     */
    public final Vector replaceTile(byte from, byte to) {
        Vector positions = new Vector();
        for (int row = 0; row < this.originalTiles.length; row++) {
            for (int col = 0; col < this.originalTiles[0].length; col++) {
                if (this.originalTiles[row][col] == from) {
                    this.tiles[row][col] = to;
                    positions.addElement(new int[]{row, col});
                }
            }
        }
        return positions;
    }

    /**
     * The scan continues after a match, so the last match in row order wins. A value that is not
     * present returns {0, 0}, the same as a match in the top-left cell.
     */
    public final int[] findTile(int tileValue) {
        int[] pos = new int[]{0, 0};
        for (int row = 0; row < this.originalTiles.length; row++) {
            for (int col = 0; col < this.originalTiles[0].length; col++) {
                if (this.originalTiles[row][col] == tileValue) {
                    pos[0] = col;
                    pos[1] = row;
                }
            }
        }
        return pos;
    }

    /**
     * Direction 1 also checks the cell to the right (x+1) and direction 2 the cell below (y+1);
     * that cell must lie inside the grid or the array access throws. Example: direction 2 at x 3,
     * y 4 checks tiles[4][3] and then tiles[5][3].
     */
    public final Vector replaceTileAndNeighbour(byte from, byte to, int x, int y, int direction) {
        Vector changes = new Vector();
        if (this.tiles[y][x] == from) {
            this.tiles[y][x] = to;
            changes.addElement(new int[]{y, x});
        }
        switch (direction) {
            case 1:
                if (this.tiles[y][x + 1] == from) {
                    this.tiles[y][x + 1] = to;
                    changes.addElement(new int[]{y, x + 1});
                }
                break;
            case 2:
                if (this.tiles[y + 1][x] == from) {
                    this.tiles[y + 1][x] = to;
                    changes.addElement(new int[]{y + 1, x});
                }
        }
        return changes;
    }

    /**
     * Unlike the other scans, this one uses each row's own length.
     */
    public final boolean containsTile(int tileValue) {
        boolean found = false;
        for (int row = 0; row < this.originalTiles.length; row++) {
            for (int col = 0; col < this.originalTiles[row].length; col++) {
                if (this.originalTiles[row][col] == tileValue) {
                    found = true;
                }
            }
        }
        return found;
    }
}
