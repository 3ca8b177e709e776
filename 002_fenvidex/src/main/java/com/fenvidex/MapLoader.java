package com.fenvidex;

import java.io.DataInputStream;
import java.io.IOException;

public final class MapLoader
{

  private static int cellCount;
  public static int rowOffset;
  public static int colOffset;
  public static int layerOffset;
  public static int baseIndex;
  public short[]    offsets     = null;

  public MapLoader(DataInputStream input) throws IOException
  {
    cellCount = input.readInt();

    rowOffset = input.readInt();
    colOffset = input.readInt();
    layerOffset = input.readInt();

    baseIndex = input.readInt();

    --baseIndex;

    offsets = new short[cellCount];

    for (int i = 0; i < cellCount; i++) {
      offsets[i] = input.readShort();
    }

  }

  public final TileMap loadTile(DataInputStream input, int layer, int cell) throws IOException
  {
    if (layer == 4)
    {
      layer = 3;
      cell = baseIndex;
    }

    // skip the header
    input.readInt();
    input.readInt();
    input.readInt();
    input.readInt();
    input.readInt();
    for (int i = 0; i < cellCount; i++) {
      input.readShort();
    }
    short[] offsets = new short[cellCount];
    for (int i = 0; i < cellCount; i++) {
      offsets[i] = input.readShort();
    }

    TileMap map = null;

    switch(layer)
    {
      case 0:
        input.skip(offsets[cell]);
        map = readTile(input);
        break;
      case 1:
        input.skip(offsets[(cell + rowOffset)]);
        map = readTile(input);
        break;
      case 2:
        input.skip(offsets[(cell + rowOffset + colOffset)]);
        map = readTile(input);
        break;
      case 3:
        input.skip(offsets[(cell + rowOffset + colOffset + layerOffset)]);
        map = readTile(input);
    }

    return map;
  }

  private static TileMap readTile(DataInputStream input) throws IOException
  {
    short w = input.readShort();
    short h = input.readShort();
    byte[][] cells = new byte[w][h];
    for (int y = 0; y < w; ++y) {
      for (int x = 0; x < h; ++x) {
        cells[y][x] = input.readByte();
      }
    }
    short extraLength = input.readShort();
    byte[] extra = new byte[extraLength];
    for (int i = 0; i < extraLength; ++i)
    {
      extra[i] = input.readByte();
    }

    short selectedX = input.readShort();
    short selectedY = input.readShort();
    input.readShort();
    input.readShort();
    short sizeY = input.readShort();
    short sizeX = input.readShort();

    TileMap map = new TileMap();

    map.originalTiles = cells;
    map.tiles = new byte[cells.length][cells[0].length];
    for (int y = 0; y < w; ++y) {
      for (int x = 0; x < h; ++x) {
        map.tiles[y][x] = cells[y][x];
      }
    }

    map.selectedX = selectedX;
    map.selectedY = selectedY;
    map.sizeY = sizeY;
    map.sizeX = sizeX;
    map.extra = extra;
    return map;
  }
}
