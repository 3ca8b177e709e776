/*
 * Maps a board tile type to its image, frame height, reference row and frame sequence, builds a
 * Sprite from them, and returns it together with the same values in a SpriteFrame. Types that are
 * not listed give null.
 */
package com.fenvidex;

import com.fenvidex.ui.ImageLoader;

import javax.microedition.lcdui.Image;

/** Makes the sprite of a board tile: frames 24 pixels wide, reference pixel at the middle of the tile's top. */
public final class TileFactory {

    /** The sprite of the tile type, null for a type drawn as nothing (water). */
    public static SpriteFrame create(int tile) {
        String name;
        // These defaults are for plain tiles: frames 20 pixels high with the reference pixel 11
        // rows down. Taller tiles raise both values.
        int height = 20;
        int refY = 11;
        int[] frames = null;
        switch (tile) {
            case 1:
            case 20:
            case 98:
                name = "/tile1.png";
                break;
            case 30:
                name = "/tile30.png";
                // A repeated index holds its frame for several animate calls. Here frame 0 shows
                // for nine steps and frame 1 for six, a cycle of 15 steps.
                frames = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1};
                break;
            case 31:
                name = "/tile31.png";
                height = 17;
                break;
            case 32:
            case 33:
                name = "/tile32.png";
                // A one-entry sequence keeps the sprite on frame 0 whatever animate does. Type 34
                // steps the same image through frames 0 to 4, two steps each.
                frames = new int[] {0};
                break;
            case 34:
                name = "/tile32.png";
                frames = new int[] {0, 0, 1, 1, 2, 2, 3, 3, 4, 4};
                break;
            case 40:
            case 41:
                name = "/tile40.png";
                frames = new int[] {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3};
                height = 42;
                refY = 33;
                break;
            case 99:
                name = "/tile99.png";
                frames = new int[] {0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 1, 1, 1};
                break;
            case -2:
                name = "/tile-2.png";
                height = 31;
                refY = 20;
                break;
            case -3:
                name = "/tile-3.png";
                height = 44;
                refY = 35;
                break;
            case -4:
                name = "/tile-4.png";
                height = 26;
                refY = 17;
                break;
            case -9:
                name = "/tile-9.png";
                height = 30;
                refY = 17;
                break;
            default:
                return null;
        }
        Image image = ImageLoader.loadAndCacheImage(name);
        Sprite sprite = new Sprite(image, 24, height);
        // Null frames, the default, make the sprite play every frame of the image in order from
        // frame 0.
        sprite.setFrameIndices(frames);
        sprite.setOffset(11, refY);
        // Type 31 starts hidden, and every other sprite is visible.
        sprite.visible = tile != 31;
        return new SpriteFrame(sprite, image, 24, height, frames, 11, refY);
    }
}
