/*
 * Reads puzzle data from a binary stream whose header holds a puzzle count, four per-difficulty
 * counts and one short per puzzle, which is kept as perfectMoves. loadPuzzle expects a stream
 * positioned at that header. It reads past the header, reads an offset table, then skips to one
 * puzzle and decodes it into a TileMap. The counts are static and set by the constructor, so one
 * instance must be built before loadPuzzle is called, and each new instance overwrites them.
 */
package com.fenvidex;

import java.io.DataInputStream;
import java.io.IOException;

public final class MapLoader
{

  private static int puzzleCount;
  public static int easyCount;
  public static int mediumCount;
  public static int hardCount;
  public static int fiendishCount;
  public short[]    perfectMoves = null;

  public MapLoader(DataInputStream input) throws IOException
  {
    puzzleCount = input.readInt();

    easyCount = input.readInt();
    mediumCount = input.readInt();
    hardCount = input.readInt();

    fiendishCount = input.readInt();

    // After the decrement, fiendishCount is the index of the last puzzle in set 3: with 5 fiendish
    // puzzles it becomes 4.
    --fiendishCount;

    perfectMoves = new short[puzzleCount];

    for (int i = 0; i < puzzleCount; i++) {
      perfectMoves[i] = input.readShort();
    }

  }

  public final TileMap loadPuzzle(DataInputStream input, int set, int puzzle) throws IOException
  {
    // Set 4 loads the last puzzle of set 3: with counts 10, 10, 10 and 5, it reads offsets[10 + 10
    // + 10 + 4] = offsets[34].
    if (set == 4)
    {
      set = 3;
      puzzle = fiendishCount;
    }

    // skip the header
    input.readInt();
    input.readInt();
    input.readInt();
    input.readInt();
    input.readInt();
    for (int i = 0; i < puzzleCount; i++) {
      input.readShort();
    }
    short[] offsets = new short[puzzleCount];
    for (int i = 0; i < puzzleCount; i++) {
      offsets[i] = input.readShort();
    }

    TileMap map = null;

    switch(set)
    {
      case 0:
        // Each offset counts bytes from the end of the offset table; a set outside 0 to 4 matches
        // no case and returns null.
        input.skip(offsets[puzzle]);
        map = readPuzzle(input);
        break;
      case 1:
        input.skip(offsets[(puzzle + easyCount)]);
        map = readPuzzle(input);
        break;
      case 2:
        input.skip(offsets[(puzzle + easyCount + mediumCount)]);
        map = readPuzzle(input);
        break;
      case 3:
        input.skip(offsets[(puzzle + easyCount + mediumCount + hardCount)]);
        map = readPuzzle(input);
    }

    return map;
  }

  private static TileMap readPuzzle(DataInputStream input) throws IOException
  {
    short w = input.readShort();
    short h = input.readShort();
    byte[][] cells = new byte[w][h];
    for (int y = 0; y < w; ++y) {
      for (int x = 0; x < h; ++x) {
        cells[y][x] = input.readByte();
      }
    }
    short solutionLength = input.readShort();
    byte[] solution = new byte[solutionLength];
    for (int i = 0; i < solutionLength; ++i)
    {
      solution[i] = input.readByte();
    }

    short startCol = input.readShort();
    short startRow = input.readShort();
    // Two shorts sit between the start position and the facings; they are read only to keep the
    // stream aligned.
    input.readShort();
    input.readShort();
    short exitFacing = input.readShort();
    short startFacing = input.readShort();

    TileMap map = new TileMap();

    map.originalTiles = cells;
    // tiles gets its own copy, so changes during play leave originalTiles as loaded; a w of 0
    // makes cells[0] throw.
    map.tiles = new byte[cells.length][cells[0].length];
    for (int y = 0; y < w; ++y) {
      for (int x = 0; x < h; ++x) {
        map.tiles[y][x] = cells[y][x];
      }
    }

    map.startCol = startCol;
    map.startRow = startRow;
    map.exitFacing = exitFacing;
    map.startFacing = startFacing;
    map.solution = solution;
    return map;
  }
}
