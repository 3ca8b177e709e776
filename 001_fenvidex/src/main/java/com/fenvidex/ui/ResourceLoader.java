package com.fenvidex.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/** Loads images from the jar. */
public final class ResourceLoader {
    private static final Hashtable cache = new Hashtable();

    /** The image at this path, or null when it is missing. */
    public static Image loadImage(String name) {
        try {
            return Image.createImage(name);
        } catch (Exception e) {
            return null;
        }
    }

    /** As loadImage, loading each image once. */
    public static Image loadCachedImage(String name) {
        Image img = (Image) cache.get(name);
        if (img == null) {
            img = loadImage(name);
            // A missing image is not cached, so it is looked up again on every call. Cached images
            // are kept for as long as the class is loaded.
            if (img != null) {
                cache.put(name, img);
            }
        }
        return img;
    }
}
