/*
 * Builds TileSprite objects for numeric tile types, loading each type's image once. The first
 * TileSprite made for a type is cached under the type's decimal string. Later calls copy that
 * cached prototype, so each caller gets its own FrameSprite while the image and layout are shared.
 * Types without a case return null.
 */
package com.fenvidex;

import com.fenvidex.ui.ResourceLoader;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/** A factory for creating tiles ({@link TileSprite}'s). */
public final class TileFactory {
    /** Loaded tiles, keyed by their type. */
    private static Hashtable cache = new Hashtable();

    public static final TileSprite getTile(int type) {
        TileSprite tile = (TileSprite) cache.get(type + "");
        if (tile != null) return new TileSprite(tile);
        int[] layout = null;
        // Defaults used unless a case overrides them: reference y 15 and frame height 26. Every
        // frame is 32 wide, with reference x 15.
        int refY = 15;
        int height = 26;
        Image img = null;
        switch (type) {
            case 1:
            // Types 1, 20 and 98 share one image and keep a null layout, so no frame sequence is
            // set.
            case 20:
            case 98:
                img = ResourceLoader.loadImage("/tile1.png");

                break;
            case 30:
                img = ResourceLoader.loadImage("/tile30.png");
                // Frame indices in play order: nine entries of frame 0, then six of frame 1.
                layout = new int[]{0, 0, 0,
                        0, 0, 0,
                        0, 0, 0,
                        0, 1, 1,
                        1, 1, 1};
                break;
            case 31:
                img = ResourceLoader.loadImage("/tile31.png");
                height = 23;
                break;
            case 32:
            case 33:
                img = ResourceLoader.loadImage("/tile32.png");
                layout = new int[]{0};
                break;
            case 34:
                img = ResourceLoader.loadImage("/tile32.png");
                layout = new int[]{0, 0,
                        1, 1,
                        2, 2,
                        3, 3,
                        4, 4};
                break;
            case 40:
            case 41:
                img = ResourceLoader.loadImage("/tile40.png");
                // Types 40 and 41 use 32 by 64 frames with reference pixel (15, 48), stepping
                // through frames 0 to 3 with three entries each.
                layout = new int[]{0, 0, 0,
                        1, 1, 1,
                        2, 2, 2,
                        3, 3, 3};
                height = 64;
                refY = 48;
                break;
            case 99:
                img = ResourceLoader.loadImage("/tile99.png");
                layout = new int[]{0, 0, 0,
                        0, 0, 0,
                        1, 1, 1,
                        2, 2, 2,
                        2, 2, 2,
                        1, 1, 1};
                break;

            case -4:
                img = ResourceLoader.loadImage("/tile-4.png");
                height = 34;
                refY = 23;
                break;

            case -3:
                img = ResourceLoader.loadImage("/tile-3.png");
                height = 58;
                refY = 47;
                break;
            case -2:
                img = ResourceLoader.loadImage("/tile-2.png");
                height = 41;
                refY = 27;
                break;

            case -9:
                img = ResourceLoader.loadImage("/tile-9.png");
                height = 40;
                refY = 23;
                break;
            default:
                // Unknown types return null and nothing is cached.
                return null;
        }

        if (img != null) {
            FrameSprite sprite = new FrameSprite(img, 32, height);
            // Type 31 tiles start hidden.
            if (type == 31) {
                sprite.visible = false;
            }
            sprite.defineReferencePixel(15, refY);

            if (layout != null) sprite.setFrameSequence(layout);

            // The first instance becomes the cached prototype; the caller gets the copy made
            // below, not the prototype itself.
            tile = new TileSprite(sprite, img, 32, height, layout, 15, refY);
            cache.put(type + "", tile);
        }

        return new TileSprite(tile);
    }
}
