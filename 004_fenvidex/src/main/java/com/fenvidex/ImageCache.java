/*
 * Loads images by resource path once and returns the stored copy afterwards. A failed load prints
 * a message and returns null, and the load is tried again on the next call.
 */
package com.fenvidex;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache{

    private static Hashtable cache = new Hashtable();

    public final static Image loadImage(String path) {
		if (cache.get(path) == null){
			try {
	        	Image image = Image.createImage(path);
	    		cache.put(path, image);
			}
			catch (Exception e){
				System.out.println("Error loading "+path);
			}
		}
		return (Image)cache.get(path);
	}

}
