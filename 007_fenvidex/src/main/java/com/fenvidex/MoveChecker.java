package com.fenvidex;

/** Looks at the cells under the block: at x, y and, lying along a row (facing 1) or a column (2), the next one. */
public final class MoveChecker {

    /** How many cells under the block hold an obstacle (a negative tile): the block can't go there. */
    public int collisions(Puzzle map, int x, int y, int facing) {
        int count = 0;
        // Facing 0 covers one cell; facing 1 covers x and x + 1, facing 2 covers y and y + 1.
        for (int i = 0; i < (facing == 0 ? 1 : 2); i++) {
            if (tile(map, x + (facing == 1 ? i : 0), y + (facing == 2 ? i : 0)) < 0) {
                count++;
            }
        }
        return count;
    }

    /** How many cells under the block hold this tile; off the map counts as water (0). */
    public int countUnder(Puzzle map, int x, int y, int facing, int type) {
        int count = 0;
        for (int i = 0; i < (facing == 0 ? 1 : 2); i++) {
            if (tile(map, x + (facing == 1 ? i : 0), y + (facing == 2 ? i : 0)) == type) {
                count++;
            }
        }
        return count;
    }

    private static int tile(Puzzle map, int x, int y) {
        // Off the map reads as water (0), never as an obstacle, so collisions doesn't count it.
        if (y < 0 || y >= map.rows() || x < 0 || x >= map.columns()) {
            return 0;
        }
        return map.tileAt(x, y);
    }
}
