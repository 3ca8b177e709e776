package com.fenvidex;

/**
 * One puzzle of /puzzles.bin.
 */
public final class Puzzle {

    /** The tiles, row by row. */
    public byte[][] tiles;

    /** The solution moves (0 up, 1 right, 2 down, 3 left); as many as the perfect score. */
    public byte[] solution;

    /**
     * The block's starting cell.
     */
    public int startCol;
    public int startRow;

    /** 0 upright, 1 lying along a row, 2 lying along a column. */
    public int startFacing;
    public int exitFacing;

    /** True if the puzzle holds a tile of the given type. */
    public final boolean hasTile(int type) {
        // Each row's own length is used.
        for (int row = 0; row < tiles.length; row++) {
            for (int col = 0; col < tiles[row].length; col++) {
                // A byte is compared with an int, so a type above 127 never matches.
                if (tiles[row][col] == type) {
                    return true;
                }
            }
        }
        return false;
    }
}
