/*
 * Maps a tile kind to a Tile built from its image, frame height, frame sequence and reference row.
 * Several kinds share one picture, and any kind without a case gives null, so callers must check.
 */
package com.fenvidex;

import com.fenvidex.ui.ResourceLoader;

/** Makes the picture of each kind of board tile; water (0) and unknown kinds have none. */
public final class TileFactory {

    public static Tile create(int type) {
        switch (type) {
            case 1:
            case 20:
            case 98:
                return tile("/tile1.png", 26, null, 15);
            case 30:
                // Holds frame 0 for ten sequence steps, then frame 1 for five.
                return tile("/tile30.png", 26, new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1}, 15);
            case 31:
                return tile("/tile31.png", 23, null, 15);
            case 32:
            case 33:
                // Kinds 32 and 33 show the first frame of this image still, while 34 steps through
                // its five frames, two steps each.
                return tile("/tile32.png", 26, new int[] {0}, 15);
            case 34:
                return tile("/tile32.png", 26, new int[] {0, 0, 1, 1, 2, 2, 3, 3, 4, 4}, 15);
            case 40:
            case 41:
                return tile("/tile40.png", 64, new int[] {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3}, 48);
            case 99:
                return tile("/tile99.png", 26, new int[] {0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 1, 1, 1}, 15);
            case -2:
                return tile("/tile-2.png", 41, null, 27);
            case -3:
                return tile("/tile-3.png", 58, null, 47);
            case -4:
                return tile("/tile-4.png", 34, null, 23);
            case -9:
                return tile("/tile-9.png", 40, null, 23);
            default:
                return null;
        }
    }

    private static Tile tile(String name, int frameHeight, int[] sequence, int refY) {
        // Each call loads its image through ResourceLoader and builds a new Tile, so no sprite is
        // shared between cells.
        return new Tile(ResourceLoader.loadImage(name), frameHeight, sequence, refY);
    }
}
