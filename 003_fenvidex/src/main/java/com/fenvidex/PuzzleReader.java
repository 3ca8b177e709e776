package com.fenvidex;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads /puzzles.bin: the number of puzzles in each set, then each puzzle on demand.
 */
public final class PuzzleReader {

    /** The puzzles in the sets Easy, Medium, Hard, Fiendish (the last holds the bonus puzzle too). */
    private int[] counts = new int[4];

    /** Each puzzle's offset from the end of the tables. */
    private short[] offsets;

    public PuzzleReader(DataInputStream in) throws IOException {
        // The counts of the four sets must add up to total, or readPuzzle reads past the offsets.
        int total = in.readInt();
        for (int set = 0; set < 4; set++) {
            counts[set] = in.readInt();
        }
        offsets = new short[total];
        // A table of 2 bytes a puzzle is skipped unread; the offsets follow it.
        in.readFully(new byte[2 * total]);
        for (int i = 0; i < total; i++) {
            offsets[i] = in.readShort();
        }
        // The stream is closed here, so each readPuzzle needs a new one.
        in.close();
    }

    /** The puzzles of a set that its list shows (set 3 without the bonus puzzle). */
    public final int count(int set) {
        // The bonus puzzle is the last one of set 3.
        return set == 3 ? counts[3] - 1 : counts[set];
    }

    /**
     * Read a puzzle.
     * @param in - a new stream of /puzzles.bin.
     * @param set - the set, 4 for the bonus puzzle.
     * @param index - the puzzle in its set.
     */
    public final Puzzle readPuzzle(DataInputStream in, int set, int index) throws IOException {
        if (set == 4) {
            set = 3;
            index = counts[3] - 1;
        }
        // This turns the index in its set into one over all puzzles. With 20 puzzles a set, set 2
        // index 3 gives 43.
        for (int s = 0; s < set; s++) {
            index += counts[s];
        }
        // This skips the 20-byte header, both tables at 4 bytes a puzzle, and the puzzle's offset.
        // 81 puzzles with offset 300 skip 20 + 324 + 300 = 644 bytes.
        in.readFully(new byte[20 + 4 * offsets.length + offsets[index]]);
        Puzzle puzzle = new Puzzle();
        int rows = in.readShort();
        int cols = in.readShort();
        puzzle.tiles = new byte[rows][cols];
        for (int row = 0; row < rows; row++) {
            in.readFully(puzzle.tiles[row]);
        }
        puzzle.solution = new byte[in.readShort()];
        in.readFully(puzzle.solution);
        puzzle.startCol = in.readShort();
        puzzle.startRow = in.readShort();
        // Two shorts are read and dropped to keep the later fields in place.
        in.readShort();
        in.readShort();
        // In the file the exit facing comes before the start facing.
        puzzle.exitFacing = in.readShort();
        puzzle.startFacing = in.readShort();
        in.close();
        return puzzle;
    }
}
