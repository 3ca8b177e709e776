package com.fenvidex.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads the images of the jar, each once.
 */
public final class Resources {

    private static Hashtable images = new Hashtable();

    /**
     * Load an image from the jar.
     * @param name - the resource path.
     * @return Returns the image, or null when the jar does not hold it.
     */
    public static Image loadImage(String name) {
        // Each name loads once; later calls return the same image.
        Image image = (Image) images.get(name);
        if (image == null) {
            try {
                image = Image.createImage(name);
                images.put(name, image);
            } catch (Exception missing) {
                return null;
            }
        }
        return image;
    }
}
