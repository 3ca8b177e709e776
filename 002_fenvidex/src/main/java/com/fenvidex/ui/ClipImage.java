/*
 * Paints, when dirty, one frame of a horizontal image strip by clipping to the widget's bounds and
 * shifting the strip left, then restores the caller's clip.
 */
package com.fenvidex.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ClipImage extends FrameAnimation {

	private Image image;

	public ClipImage(Image image, int[] frames, int[] altFrames, long delay) {
		super(frames, altFrames, delay);
		this.image = image;
	}
	
	public final void paint(Graphics g) {
		
		if (!isDirty()) return;
		
		this.setDirty(false);
		
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		
		g.clipRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
		// Frame 2 at width 16 draws the strip 32 px to the left, exposing its columns 32 to 47.
		g.drawImage(image, this.getX() + (-1) * this.getCurrentFrame() * this.getWidth(), this.getY(), Graphics.TOP | Graphics.LEFT);
		
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
	
	public final boolean handleKey(int key, int gameAction) {
		return false;
	}
}
