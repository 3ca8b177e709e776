/*
 * Holds twelve static tables of frame reference points, built once in the static initialiser and
 * exposed together through allTables, where a move's index picks its table.
 */
package com.fenvidex;

/**
 * Reference pixels {x, y} of the rolling block's frames, one table per move (4 * facing + direction, as
 * BoardScreen.resolveMove counts them): facing 0 upright, 1 lying along a row, 2 along a column; direction 0 up,
 * 1 right, 2 down, 3 left. The tables of seven frames go with roll0, those of three with roll1.
 */
public final class SpriteTables
{
    /**
     * Each table is its own array even where its contents match another's, and code outside this
     * class can reach it only through allTables.
     */
    private static int[][] uprightUp;
    private static int[][] uprightRight;
    private static int[][] uprightDown;
    private static int[][] uprightLeft;
    private static int[][] alongRowUp;
    private static int[][] alongRowRight;
    private static int[][] alongRowDown;
    private static int[][] alongRowLeft;
    private static int[][] alongColumnUp;
    private static int[][] alongColumnRight;
    private static int[][] alongColumnDown;
    private static int[][] alongColumnLeft;

    public static final int[][][] allTables;

    static
    {
        // Each entry is one frame's {x, y} pair, so a table's length is its frame count.
        uprightUp = (new int[][] {
                { 23, 37 }, { 19, 40 }, { 16, 40 }, { 12, 40 }, { 31, 40 }, { 24, 40 }, { 15, 40 } });
        uprightRight = (new int[][] {
                { 12, 40 }, { 19, 40 }, { 16, 40 }, { 12, 40 }, { 31, 40 }, { 24, 40 }, { 15, 40 } });
        uprightDown = (new int[][] {
                { 12, 40 }, { 19, 40 }, { 16, 40 }, { 12, 40 }, { 31, 40 }, { 24, 40 }, { 15, 40 } });
        uprightLeft = (new int[][] {
                { 23, 37 }, { 19, 40 }, { 16, 40 }, { 12, 40 }, { 31, 40 }, { 24, 40 }, { 15, 40 } });
        // The three-frame tables go with moves where the block's long side lies across the
        // direction of travel: along a row moving up or down, or along a column moving left or
        // right.
        alongRowUp = (new int[][] {
                { 12, 32 }, { 9, 32 }, { 3, 30 } });
        alongRowRight = (new int[][] {
                { 23, 37 }, { 19, 40 }, { 16, 40 }, { 12, 40 }, { 31, 40 }, { 24, 40 }, { 15, 40 } });
        alongRowDown = (new int[][] {
                { 12, 32 }, { 9, 32 }, { 3, 30 } });
        alongRowLeft = (new int[][] {
                { 23, 37 }, { 19, 40 }, { 16, 40 }, { 12, 40 }, { 31, 40 }, { 24, 40 }, { 15, 40 } });
        alongColumnUp = (new int[][] {
                { 12, 40 }, { 19, 40 }, { 16, 40 }, { 12, 40 }, { 31, 40 }, { 24, 40 }, { 15, 40 } });
        alongColumnRight = (new int[][] {
                { 12, 32 }, { 9, 32 }, { 3, 30 } });
        alongColumnDown = (new int[][] {
                { 23, 37 }, { 19, 40 }, { 16, 40 }, { 12, 40 }, { 31, 40 }, { 24, 40 }, { 15, 40 } });
        alongColumnLeft = (new int[][] {
                { 12, 32 }, { 9, 32 }, { 3, 30 } });
        // The order here sets the index 4 * facing + direction. So facing 1 moving down is 4 + 2 =
        // 6, alongRowDown, and facing 2 moving right is 9, alongColumnRight.
        allTables = new int[][][] { uprightUp, uprightRight, uprightDown, uprightLeft, alongRowUp, alongRowRight, alongRowDown, alongRowLeft, alongColumnUp, alongColumnRight, alongColumnDown, alongColumnLeft };
    }
}
