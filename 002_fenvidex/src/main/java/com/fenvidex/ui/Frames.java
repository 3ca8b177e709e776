package com.fenvidex.ui;

import com.fenvidex.Sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Frames {
	
	/**
	 * The separator argument is ignored. An empty string gives one empty element, "a,,b" gives
	 * three, and a trailing comma adds a trailing empty element.
	 */
	public static String[] split(String original, char separator) {
	    int i = 0, k = 0;
	    String[] result = null;
	    
	    //Count how many elements we have in text
	    int elements = 1;
	    for(i = 0; i < original.length(); i++)
	    	if(original.charAt(i) == ',') elements++;
	    
	    //Make array of correct size
	    result = new String[elements];
	    
	    //Walk string and copy values; always splits on commas
	    i = 0;
	    k = original.indexOf(',', i);
	    int j = 0;
	    while(k != -1) {
	    	result[j++] = original.substring(i, k);
	    	i = k + 1;
	    	k = original.indexOf(',', i);
	    }
	    //Handle last value
	    result[j] = original.substring(i);
	    	    
	    return result;
	}
	
	/** Draw image background at the given position and size.
	 *  Paste image in three parts: corners, paint them first, then the connecting edges, then fill middle  
	 */
	public static void drawNinePatch(Graphics g, int x, int y, int width, int height, 
			String image, int fill) {
		
		Image img = ImageLoader.loadAndCacheImage(image);
		
		//Cut image into the 9 patches
		int vertical = img.getWidth() / 3;
		int horizontal = img.getHeight()/ 3;
		Sprite patcher = new Sprite(img, vertical, horizontal);
		
		//Get clip to restore it after we mangle with it
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		
		//Top-left
		patcher.setFrame(0);
		patcher.setPosition(x, y);
		patcher.paint(g);
		//Top-right
		patcher.setFrame(2);
		patcher.setPosition(x + width - vertical, y);
		patcher.paint(g);
		//Bottom-left
		patcher.setFrame(6);
		patcher.setPosition(x, y + height - horizontal);
		patcher.paint(g);
		//Bottom-right
		patcher.setFrame(8);
		patcher.setPosition(x + width - vertical, y + height - horizontal);
		patcher.paint(g);
		
		//Top edge
		int i, j;
		// Draws cols+1 tiles and lets the clip trim the last. Width 100 with 16px cells gives cols
		// 4; five tiles cover 80 pixels, clipped to 69.
		int cols = (width - 2*vertical) / vertical; 
		// Reset to the caller's clip before each clipRect, so every edge intersects the caller's
		// area and not the previous edge's.
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		g.clipRect(x + vertical, y, width - 2*vertical + 1, horizontal);
		for (i = 0; i <= cols; i++) {
			patcher.setFrame(1);
			patcher.setPosition(x + vertical + i*vertical, y);
			patcher.paint(g);
		}
		
		//Bottom edge
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		g.clipRect(x + vertical, y + height - horizontal, width - 2*vertical + 1, horizontal);
		for (i = 0; i <= cols; i++) {
			patcher.setFrame(7);
			patcher.setPosition(x + vertical + i*vertical, y + height - horizontal);
			patcher.paint(g);
		}
		
		//Left edge
		int rows = (height - 2*horizontal) / horizontal; 
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		g.clipRect(x, y + horizontal, vertical, height - 2*horizontal + 1);
		for (i = 0; i <= rows; i++) {
			patcher.setFrame(3);
			patcher.setPosition(x, y + horizontal + i*horizontal);
			patcher.paint(g);
		}
		
		//Right edge
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		g.clipRect(x + width - vertical, y + horizontal, vertical, height - 2*horizontal + 1);
		for (i = 0; i <= rows; i++) {
			patcher.setFrame(5);
			patcher.setPosition(x + width - vertical, y + horizontal + i*horizontal);
			patcher.paint(g);
		}	
		
		// A fill of -1 tiles the centre cell; any other value fills the centre with that colour.
		if (fill == -1) {
			//Background
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			g.clipRect(x + vertical, y + horizontal, width - 2*vertical + 1, height - 2*horizontal + 1);
			for(i = 0; i <= cols; i++) {
				for(j = 0; j <= rows; j++) {
					patcher.setFrame(4);
					patcher.setPosition(x + vertical + i*vertical, y + horizontal + j*horizontal);
					patcher.paint(g);
				}
			}
		}
		else {
			//Fill with the given color
			g.setColor(fill);
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			g.clipRect(x + vertical, y + horizontal, width - 2*vertical + 1, height - 2*horizontal + 1);
			g.fillRect(x + vertical, y + horizontal, width - 2*vertical + 1, height - 2*horizontal + 1);
		}
		
		//Restore clip
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
