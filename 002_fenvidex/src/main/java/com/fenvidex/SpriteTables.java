package com.fenvidex;

public final class SpriteTables
{
    private static int[][] ammoTable;
    private static int[][] armorTable;
    private static int[][] weaponTable;
    private static int[][] potionTable;
    private static int[][] keyTable;
    private static int[][] shieldTable;
    private static int[][] bootsTable;
    private static int[][] ringTable;
    private static int[][] helmTable;
    private static int[][] gemTable;
    private static int[][] amuletTable;
    private static int[][] charmTable;

    public static final int[][][] allTables;

    static
    {
        ammoTable = (new int[][] {
                { 23, 37 }, { 19, 40 }, { 16, 40 }, { 12, 40 }, { 31, 40 }, { 24, 40 }, { 15, 40 } });
        armorTable = (int[][])(new int[][] {
                { 12, 40 }, { 19, 40 }, { 16, 40 }, { 12, 40 }, { 31, 40 }, { 24, 40 }, { 15, 40 } });
        weaponTable = (int[][])(new int[][] {
                { 12, 40 }, { 19, 40 }, { 16, 40 }, { 12, 40 }, { 31, 40 }, { 24, 40 }, { 15, 40 } });
        potionTable = (new int[][] {
                { 23, 37 }, { 19, 40 }, { 16, 40 }, { 12, 40 }, { 31, 40 }, { 24, 40 }, { 15, 40 } });
        keyTable = (int[][])(new int[][] {
                { 12, 32 }, { 9, 32 }, { 3, 30 } });
        shieldTable = (new int[][] {
                { 23, 37 }, { 19, 40 }, { 16, 40 }, { 12, 40 }, { 31, 40 }, { 24, 40 }, { 15, 40 } });
        bootsTable = (int[][])(new int[][] {
                { 12, 32 }, { 9, 32 }, { 3, 30 } });
        ringTable = (new int[][] {
                { 23, 37 }, { 19, 40 }, { 16, 40 }, { 12, 40 }, { 31, 40 }, { 24, 40 }, { 15, 40 } });
        helmTable = (int[][])(new int[][] {
                { 12, 40 }, { 19, 40 }, { 16, 40 }, { 12, 40 }, { 31, 40 }, { 24, 40 }, { 15, 40 } });
        gemTable = (int[][])(new int[][] {
                { 12, 32 }, { 9, 32 }, { 3, 30 } });
        amuletTable = (new int[][] {
                { 23, 37 }, { 19, 40 }, { 16, 40 }, { 12, 40 }, { 31, 40 }, { 24, 40 }, { 15, 40 } });
        charmTable = (int[][])(new int[][] {
                { 12, 32 }, { 9, 32 }, { 3, 30 } });
        allTables = new int[][][] { ammoTable, armorTable, weaponTable, potionTable, keyTable, shieldTable, bootsTable, ringTable, helmTable, gemTable, amuletTable, charmTable };
    }
}
