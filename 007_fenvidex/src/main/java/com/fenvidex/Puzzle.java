package com.fenvidex;

import java.util.Vector;

/** One puzzle as read from /puzzles.bin: its tiles (as loaded and as changed in play), start, exit and solution. */
public final class Puzzle {
    /**
     * Holds the tiles as loaded and is never changed here; tiles is the copy that play changes,
     * and reset copies this back. Both have the same shape.
     */
    byte[][] original;
    byte[][] tiles;
    public int startX;
    public int startY;
    public int startFacing;
    public int exitFacing;
    /** The perfect solution, one move a byte (0 up, 1 right, 2 down, 3 left). */
    public byte[] solution;

    public void reset() {
        for (int row = 0; row < tiles.length; row++) {
            System.arraycopy(original[row], 0, tiles[row], 0, tiles[row].length);
        }
    }

    public int tileAt(int column, int row) {
        // Column comes first in the arguments, row first in the array.
        return tiles[row][column];
    }

    public int columns() {
        // Taken from row 0, so at least one row is assumed, with all rows the same width.
        return tiles[0].length;
    }

    public int rows() {
        return tiles.length;
    }

    /** Every cell that was loaded as from is set to to; returns those cells as {row, column}. */
    public Vector findTiles(byte from, byte to) {
        Vector cells = new Vector();
        for (int row = 0; row < tiles.length; row++) {
            for (int column = 0; column < tiles[row].length; column++) {
                // Matches against the tiles as loaded, so cells already changed in play are still
                // found and set again. Cells come back as {row, column}, the reverse of locate.
                if (original[row][column] == from) {
                    tiles[row][column] = to;
                    cells.addElement(new int[] {row, column});
                }
            }
        }
        return cells;
    }

    /** The cells under a block at x, y (lying along facing) that are from now are set to to; returns them. */
    public Vector findLinkedTiles(byte from, byte to, int x, int y, int facing) {
        Vector cells = new Vector();
        // Matches the tiles as they are now; cells off the map are skipped.
        change(cells, from, to, x, y);
        if (facing == 1) {
            change(cells, from, to, x + 1, y);
        } else if (facing == 2) {
            change(cells, from, to, x, y + 1);
        }
        return cells;
    }

    private void change(Vector cells, byte from, byte to, int x, int y) {
        if (y >= 0 && y < tiles.length && x >= 0 && x < tiles[y].length && tiles[y][x] == from) {
            tiles[y][x] = to;
            cells.addElement(new int[] {y, x});
        }
    }

    /** The {column, row} of a tile of this kind as loaded. */
    public int[] locate(int type) {
        // If several cells match, the last in row order wins. With none it stays {0, 0}, the same
        // as a match at the top-left, so contains tells the two apart.
        int[] cell = {0, 0};
        for (int row = 0; row < original.length; row++) {
            for (int column = 0; column < original[row].length; column++) {
                if (original[row][column] == type) {
                    cell[0] = column;
                    cell[1] = row;
                }
            }
        }
        return cell;
    }

    /** True if the puzzle was loaded with a tile of this kind. */
    public boolean contains(int type) {
        for (int row = 0; row < original.length; row++) {
            for (int column = 0; column < original[row].length; column++) {
                if (original[row][column] == type) {
                    return true;
                }
            }
        }
        return false;
    }
}
