package com.fenvidex;

import java.io.DataInputStream;
import java.io.IOException;

public final class LevelIndex {
    private static int levelCount;
    public static int worldOneCount = 0;
    public static int worldTwoCount = 0;
    public static int worldThreeCount = 0;
    public static int worldFourCount = 0;
    public short levelOffsets[] = null;

    public LevelIndex(DataInputStream datainputstream) throws IOException {
        levelCount = datainputstream.readInt();
        worldOneCount = datainputstream.readInt();
        worldTwoCount = datainputstream.readInt();
        worldThreeCount = datainputstream.readInt();
        worldFourCount = datainputstream.readInt();
        worldFourCount--;
        levelOffsets = new short[levelCount];
        for(int j = 0; j < levelCount; j++) {
            levelOffsets[j] = datainputstream.readShort();
        }

    }

    public final TileGrid loadLevel(DataInputStream datainputstream, int level, int l) throws IOException {
        if(level == 4) {
            level = 3;
            l = worldFourCount;
        }
        // skip the header and the first table, then read the offset table
        datainputstream.readInt();
        datainputstream.readInt();
        datainputstream.readInt();
        datainputstream.readInt();
        datainputstream.readInt();
        for(int world = 0; world < levelCount; world++) {
            datainputstream.readShort();
        }

        short nextOffset[] = new short[levelCount];
        for(int cut = 0; cut < levelCount; cut++) {
            nextOffset[cut] = datainputstream.readShort();
        }

        TileGrid tiles = null;
        switch(level) {
        case 0:
            datainputstream.skipBytes(nextOffset[l]);
            tiles = readLevel(datainputstream);
            break;

        case 1:
            datainputstream.skipBytes(nextOffset[l + worldOneCount]);
            tiles = readLevel(datainputstream);
            break;

        case 2:
            datainputstream.skipBytes(nextOffset[l + worldOneCount + worldTwoCount]);
            tiles = readLevel(datainputstream);
            break;

        case 3:
            datainputstream.skipBytes(nextOffset[l + worldOneCount + worldTwoCount + worldThreeCount]);
            tiles = readLevel(datainputstream);
            break;
        }
        return tiles;
    }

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

        short dataSize = datainputstream.readShort();
        byte data[] = new byte[dataSize];
        for(int j1 = 0; j1 < dataSize;) {
        	byte b = datainputstream.readByte();
            data[j1] = b;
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
        tiles.solution = data;
        return tiles;
    }
}
