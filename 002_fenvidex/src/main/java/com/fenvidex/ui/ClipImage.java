package com.fenvidex.ui;

import javax.microedition.lcdui.Graphics;

public final class ClipImage extends FrameAnimation {

	public ClipImage(int[] frames, int[] altFrames, long delay) {
		super(frames, altFrames, delay);
	}
	
	public final void paint(Graphics g) {
		
		if (!isDirty()) return;
		
		this.setDirty(false);
		
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		
		g.clipRect(this.getX(), this.getY(), this.getWidth2(), this.getHeight2());
		g.drawImage(null, this.getX() + (-1) * this.getCurrentFrame() * this.getWidth2(), this.getY(), Graphics.TOP | Graphics.LEFT);
		
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
	
	public final boolean handleKey(int key, int gameAction) {
		return false;
	}
}
