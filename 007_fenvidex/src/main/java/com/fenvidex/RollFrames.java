package com.fenvidex;

/**
 * Reference pixels of the rolling block's frames: anchors[move][frame] = {x, y}, move = facing * 4 + direction
 * (roll0 has 7 frames of 50x54, roll1 3 frames of 54x44).
 */
public final class RollFrames {
    private static final int[][] ROLL = {{30, 49}, {27, 53}, {22, 53}, {16, 53}, {42, 53}, {32, 53}, {20, 53}};
    private static final int[][] ROLL_START = {{15, 53}, {27, 53}, {22, 53}, {16, 53}, {42, 53}, {32, 53}, {20, 53}};
    private static final int[][] ROLL_LEFT = {{15, 53}, {27, 53}, {22, 53}, {34, 53}, {42, 53}, {32, 53}, {20, 53}};
    private static final int[][] TIP = {{15, 43}, {12, 43}, {3, 39}};

    /**
     * Twelve entries: facing 0 to 2 times four directions. For example, facing 1 with direction 1
     * is entry 5, ROLL. TIP's three frames match roll1; the other tables' seven frames match
     * roll0.
     */
    public static final int[][][] anchors = {ROLL, ROLL_START, ROLL_LEFT, ROLL, TIP, ROLL, TIP, ROLL, ROLL_START, TIP,
            ROLL, TIP};
}
