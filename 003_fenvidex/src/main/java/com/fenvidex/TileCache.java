/*
 * Turns a numeric tile ID into a MapTile, loading that tile's image from the jar only the first
 * time the ID is requested. Each ID's case in the switch picks an image, a frame height, the
 * anchor's y and an optional frame sequence. The result is stored in a static Hashtable shared by
 * all callers, and every successful call returns a new MapTile built from the stored entry.
 */
package com.fenvidex;

import com.fenvidex.ui.Resources;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Caches the pieces shown in any puzzle.
 */
public final class TileCache {

    /** The list of game tiles. */
    private static Hashtable tileCache = new Hashtable();
    
    /**
     * Get the game Tile with the specified ID.
     *
     * @param id - the tile ID.
     * @return Returns a copy of the tile, or null for an unknown ID.
     */
    public static final MapTile getTile(int id) {
        TileSprite tile;
        MapTile mapTile;
        Image img;
        // Defaults for cases that leave them unset; tile 30, for example, keeps a 14-pixel frame
        // height and an anchor y of 7.
        int tileHeight = 14, initY = 7;
        int[] frames = null;
        
        // Hashtable needs object keys, so the ID is turned into its decimal string; -3 becomes
        // "-3".
        mapTile = (MapTile) tileCache.get(id + "");
               
        /** Try loading the tile from the hashtable.  */ 
        if (mapTile != null) {
            // The cached entry is never handed out itself; callers get a new MapTile constructed
            // from it.
            return new MapTile(mapTile);
        }
        switch (id) {

        case -2 :
            img = Resources.loadImage("/tile-2.png");
            tileHeight = 21;
            initY = 13;
            break;
            
        case -3 :
            img = Resources.loadImage("/tile-3.png");
            tileHeight = 30;
            initY = 23;
            break;
            
        case -4 :
            img = Resources.loadImage("/tile-4.png");
            tileHeight = 17;
            initY = 10;
            break;
            
        case -9 :
            img = Resources.loadImage("/tile-9.png");
            tileHeight = 18;
            initY = 11;
            break;

        case 1:
            tileHeight = 14;
            img = Resources.loadImage("/tile1.png");
            break;

        // IDs 1, 98 and 20 share /tile1.png, while 32, 33 and 34 share /tile32.png with different
        // frame lists; each ID is still cached under its own key.
        case 98 :
            tileHeight = 14;
            img = Resources.loadImage("/tile1.png");
            break;

        case 30 :
            img = Resources.loadImage("/tile30.png");
            frames = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1};
            break;
            
        case 31 :
            tileHeight = 12;
            img = Resources.loadImage("/tile31.png");
            break;

        case 32 :
            img = Resources.loadImage("/tile32.png");
            tileHeight = 14;
            frames = new int[] {0};
            break;
            
        case 33 :
            img = Resources.loadImage("/tile32.png");
            tileHeight = 14;
            frames = new int[] {0};
            break;
            
        case 34 :
            img = Resources.loadImage("/tile32.png");
            tileHeight = 14;
            frames = new int[] {0, 0, 1, 1, 2, 2, 3, 3, 4, 4};
            break;
            
        case 40 :
            img = Resources.loadImage("/tile40.png");
            tileHeight = 28;
            initY = 24;
            frames = new int[] {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3};
            break;
            
        case 41 :
            img = Resources.loadImage("/tile40.png");
            tileHeight = 28;
            initY = 24;
            frames = new int[] {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3};
            break;
            
        case 99 :
            frames = new int[] {0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 1, 1, 1};
            img = Resources.loadImage("/tile99.png");
            tileHeight = 14;
            break;

        case 20:
            tileHeight = 14;
            img = Resources.loadImage("/tile1.png");
            break;

        // Unknown IDs return null and nothing is cached, so each later request runs the switch
        // again.
        default:
            return null;
        }
        
        // When the image could not be loaded, nothing is cached and null is returned, so the next
        // request for that ID tries the load again.
        if (img != null) {
            tile = new TileSprite(img, 16, tileHeight);
            // Of all the IDs here, only 31 is marked non-solid.
            if (id == 31) {
                tile.solid = false;
            }
            // The anchor sits at x 7 in a 16-pixel-wide frame; for tile -3 that is (7, 23) in a
            // 30-pixel-high frame.
            tile.setRefPixel(7, initY);
            if (frames != null) {
                tile.setFrames(frames);
            }
            mapTile = new MapTile(tile, img, 16, tileHeight, frames, 7, initY);
            tileCache.put(id + "", mapTile);
        }
        
        return mapTile == null ? null : new MapTile(mapTile);
    }
    
}
