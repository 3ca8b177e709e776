package com.fenvidex.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/** Loads images from the jar once and keeps them; null when the file is missing. */
public final class ResourceLoader {
    private static Hashtable cache = new Hashtable();

    public static Image loadImage(String name) {
        Image image = (Image) cache.get(name);
        // A failed load is not cached, so each call for a missing file tries again and returns
        // null.
        if (image == null) {
            try {
                image = Image.createImage(name);
                cache.put(name, image);
            } catch (Exception e) {
                return null;
            }
        }
        return image;
    }
}
