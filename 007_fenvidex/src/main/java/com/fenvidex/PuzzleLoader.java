package com.fenvidex;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads /puzzles.bin: the number of puzzles, how many are in each of the four sets (the last one of set 3 is the
 * bonus puzzle, asked for as set 4), the perfect move counts, the offsets of the puzzles, then the puzzles.
 */
public final class PuzzleLoader {
    /** Puzzles in the sets Easy, Medium, Hard, Fiendish (Fiendish counts the bonus too). */
    public int[] setSizes = new int[4];
    private short[] perfect;

    public PuzzleLoader(DataInputStream in) throws IOException {
        // Reads only the header. This stream is closed here, so load reads the puzzles from a
        // fresh one.
        int count = in.readInt();
        for (int i = 0; i < 4; i++) {
            setSizes[i] = in.readInt();
        }
        perfect = new short[count];
        for (int i = 0; i < count; i++) {
            perfect[i] = in.readShort();
        }
        in.close();
    }

    /** The puzzles a set shows in the level list: set 3 without its bonus puzzle. */
    public int puzzleCount(int set) {
        // Set 3's last puzzle is the bonus, asked for as set 4.
        return set == 3 ? setSizes[3] - 1 : setSizes[set];
    }

    public int perfectMoves(int set, int index) {
        return perfect[entry(set, index)];
    }

    private int entry(int set, int index) {
        // The flat index is the sizes of the earlier sets plus the index. With sizes {10, 12, 14,
        // 15}, set 2 puzzle 3 is 10 + 12 + 3 = 25, and set 4 maps to set 3's last, 10 + 12 + 14 +
        // 14 = 50.
        if (set == 4) {
            set = 3;
            index = setSizes[3] - 1;
        }
        for (int s = 0; s < set; s++) {
            index += setSizes[s];
        }
        return index;
    }

    private static void skip(DataInputStream in, int bytes) throws IOException {
        // Reads byte by byte; a file that ends early throws EOFException.
        while (bytes > 0) {
            in.readByte();
            bytes--;
        }
    }

    public Puzzle load(DataInputStream in, int set, int index) throws IOException {
        int count = in.readInt();
        // The count is already read; this skips the four set sizes (16 bytes) and the two-byte
        // perfect counts.
        skip(in, 16 + 2 * count);
        int offset = 0;
        int entry = entry(set, index);
        // The whole offset table is read, so the stream ends up where the offsets count from.
        for (int i = 0; i < count; i++) {
            short value = in.readShort();
            if (i == entry) {
                // The offset is a signed short, so puzzle data must start within 32767 bytes of
                // the table's end.
                offset = value;
            }
        }
        skip(in, offset);
        Puzzle puzzle = new Puzzle();
        // Each puzzle holds rows, columns, the tiles row by row, the solution length and moves,
        // startX, startY, two skipped shorts, exitFacing and startFacing.
        int rows = in.readShort();
        int columns = in.readShort();
        puzzle.original = new byte[rows][columns];
        puzzle.tiles = new byte[rows][columns];
        for (int row = 0; row < rows; row++) {
            in.readFully(puzzle.original[row]);
        }
        puzzle.reset();
        puzzle.solution = new byte[in.readShort()];
        in.readFully(puzzle.solution);
        puzzle.startX = in.readShort();
        puzzle.startY = in.readShort();
        in.readShort();
        in.readShort();
        puzzle.exitFacing = in.readShort();
        puzzle.startFacing = in.readShort();
        // The stream is closed, so each load needs its own.
        in.close();
        return puzzle;
    }
}
