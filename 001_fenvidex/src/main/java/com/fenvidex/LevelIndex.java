/*
 * Reads a level pack from a binary stream with this layout: a header of five ints, a table of
 * per-level shorts, a table of per-level byte offsets, then the level records. The constructor
 * reads the header and the first table into the static world counts and perfectMoves. loadLevel
 * must be given a stream positioned at the start of the same data, because it reads the header and
 * both tables again before skipping to one record. The world counts are static, so the last
 * constructed index sets them for every reader.
 */
package com.fenvidex;

import java.io.DataInputStream;
import java.io.IOException;

public final class LevelIndex {
    private static int levelCount;
    public static int worldOneCount = 0;
    public static int worldTwoCount = 0;
    public static int worldThreeCount = 0;
    public static int worldFourCount = 0;
    public short perfectMoves[] = null;

    public LevelIndex(DataInputStream datainputstream) throws IOException {
        // levelCount sizes both per-level tables; the four world counts follow in order, world one
        // to world four.
        levelCount = datainputstream.readInt();
        worldOneCount = datainputstream.readInt();
        worldTwoCount = datainputstream.readInt();
        worldThreeCount = datainputstream.readInt();
        worldFourCount = datainputstream.readInt();
        // worldFourCount is stored as one less than the value in the stream. loadLevel uses this
        // reduced value as the level position for world 4.
        worldFourCount--;
        perfectMoves = new short[levelCount];
        for(int j = 0; j < levelCount; j++) {
            perfectMoves[j] = datainputstream.readShort();
        }

    }

    public final TileGrid loadLevel(DataInputStream datainputstream, int world, int level) throws IOException {
        // World 4 is read from the fourth world's range at position worldFourCount (after the
        // decrement in the constructor), whatever level is passed in.
        if(world == 4) {
            world = 3;
            level = worldFourCount;
        }
        // skip the header and the first table, then read the offset table
        datainputstream.readInt();
        datainputstream.readInt();
        datainputstream.readInt();
        datainputstream.readInt();
        datainputstream.readInt();
        for(int i = 0; i < levelCount; i++) {
            datainputstream.readShort();
        }

        short offsets[] = new short[levelCount];
        for(int i = 0; i < levelCount; i++) {
            offsets[i] = datainputstream.readShort();
        }

        TileGrid tiles = null;
        // Offsets are indexed over all levels in world order, so a level's position adds the
        // counts of the earlier worlds. With counts 10 and 12, world 2 level 3 reads offsets[3 +
        // 10 + 12] = offsets[25]. Each offset is skipped from the end of the offset table. A world
        // outside 0 to 3 returns null.
        switch(world) {
        case 0:
            datainputstream.skipBytes(offsets[level]);
            tiles = readLevel(datainputstream);
            break;

        case 1:
            datainputstream.skipBytes(offsets[level + worldOneCount]);
            tiles = readLevel(datainputstream);
            break;

        case 2:
            datainputstream.skipBytes(offsets[level + worldOneCount + worldTwoCount]);
            tiles = readLevel(datainputstream);
            break;

        case 3:
            datainputstream.skipBytes(offsets[level + worldOneCount + worldTwoCount + worldThreeCount]);
            tiles = readLevel(datainputstream);
            break;
        }
        return tiles;
    }

    /**
     * Record layout: rows and columns as shorts, then rows × columns tile bytes row by row, then a
     * short length and that many solution bytes. Six shorts follow; the third and fourth are read
     * and dropped.
     */
    private static TileGrid readLevel(DataInputStream datainputstream) throws IOException {
        TileGrid tiles = null;
        short rows = datainputstream.readShort();
        short cols = datainputstream.readShort();
        byte baseTiles[][] = new byte[rows][cols];
        for(int i1 = 0; i1 < rows; i1++) {
            for(int l1 = 0; l1 < cols; l1++) {
                byte b = datainputstream.readByte();
                baseTiles[i1][l1] = b;
            }

        }

        short solutionLength = datainputstream.readShort();
        byte solution[] = new byte[solutionLength];
        for(int j1 = 0; j1 < solutionLength;) {
        	byte b = datainputstream.readByte();
            solution[j1] = b;
            j1++;
        }

        short startCol = datainputstream.readShort();
        short startRow = datainputstream.readShort();
        datainputstream.readShort();
        datainputstream.readShort();
        short exitFacing = datainputstream.readShort();
        short startFacing = datainputstream.readShort();

        tiles = new TileGrid();
        tiles.original = baseTiles;
        // rows must be at least one, because the copy takes its width from baseTiles[0]. cells is
        // a separate copy, so writes to cells leave original as loaded.
        tiles.cells = new byte[baseTiles.length][baseTiles[0].length];
        for(int k = 0; k < rows; k++) {
            for(int i1 = 0; i1 < cols; i1++) {
                tiles.cells[k][i1] = baseTiles[k][i1];
            }

        }

        tiles.startCol = startCol;
        tiles.startRow = startRow;
        tiles.exitFacing = exitFacing;
        tiles.startFacing = startFacing;
        tiles.solution = solution;
        return tiles;
    }
}
