/*
 * Draws a bordered panel from four corner images and four tiled edges, with an optional centred
 * title, a wrapped text label and an animated sprite at the bottom. loadImages must run before
 * setContent, because the label width and the auto height come from the edge sizes it caches.
 * setContent and setPosition both end in layoutText, which places the label relative to the box,
 * so moving the box moves its text. paint fills the interior, tiles each edge under its own clip,
 * restores the caller's clip, then draws title, label and sprite on top.
 */
package com.fenvidex.ui;

import com.fenvidex.Sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FramedBox extends Widget {
	
	private Image topLeftImage = null;
	private Image topRightImage = null;
	private Image bottomLeftImage = null;
	private Image bottomRightImage = null;

	public int leftWidth = 0;
	public int rightWidth = 0;
	
	public int topHeight = 0;
	public int bottomHeight = 0;
	
	private Sprite topEdge = null;
	private Sprite leftEdge = null;
	private Sprite rightEdge = null;	
	private Sprite bottomEdge = null;
	
	private int topEdgeW;
	private int topEdgeH;
	private int leftEdgeW;
	private int leftEdgeH;
	private int rightEdgeW;
	private int rightEdgeH;
	private int bottomEdgeW;
	private int bottomEdgeH;
	
	private Font textFont;
	private Font titleFont = null;
	public TextLabel textBox = null;
	
	boolean centerText = false;
	
	private String title;
	private int textY;
	private boolean hasSubtitle = false;
	private Sprite subtitle;
	private boolean centered;
	
	public boolean dirty2 = false;
	
	/**
	 * Corner sizes set the interior margins, and edge sizes set the tile steps and text insets;
	 * all of them stay zero until this runs.
	 */
	public final void loadImages() {
	
		this.topLeftImage = ImageLoader.loadAndCacheImage("/optTopLeft.png");
		this.topRightImage = ImageLoader.loadAndCacheImage("/optTopRight.png");
		this.bottomLeftImage = ImageLoader.loadAndCacheImage("/optBottomLeft.png");
		this.bottomRightImage = ImageLoader.loadAndCacheImage("/optBottomRight.png");
		
		this.leftWidth = this.topLeftImage.getWidth();
		this.rightWidth = this.topRightImage.getWidth();
		this.topHeight = this.topLeftImage.getHeight();
		this.bottomHeight = this.bottomLeftImage.getHeight();
		
		Image img = ImageLoader.loadAndCacheImage("/optTopEdge.png");
		this.topEdge = new Sprite(img);
		img = ImageLoader.loadAndCacheImage("/optLeftEdge.png");
		this.leftEdge = new Sprite(img);
		img = ImageLoader.loadAndCacheImage("/optRightEdge.png");
		this.rightEdge = new Sprite(img);
		img = ImageLoader.loadAndCacheImage("/optBottomEdge.png");
		this.bottomEdge = new Sprite(img);
		
		this.topEdgeW = this.topEdge.getWidth();
		this.topEdgeH = this.topEdge.getHeight();
		this.leftEdgeW = this.leftEdge.getWidth();
		this.leftEdgeH = this.leftEdge.getHeight();
		this.rightEdgeW = this.rightEdge.getWidth();
		this.rightEdgeH = this.rightEdge.getHeight();
		this.bottomEdgeW = this.bottomEdge.getWidth();
		this.bottomEdgeH = this.bottomEdge.getHeight();
	}
	
	/**
	 * A height of -1 sizes the box to its text: a 40 px label with a 12 px top edge and a 10 px
	 * bottom edge gives a height of 62. Any other height is kept as given, and null text removes
	 * the label.
	 */
	public final void setContent(String title, String text, int width, int height, Font titleFont, Font textFont, Sprite subtitle, boolean centered) {
		
		this.title = title;
		this.width = width;
		this.height = height;	
		this.textFont = textFont;
		this.titleFont = titleFont;
		this.subtitle = subtitle;
		this.centered = centered;
		
		if (text != null) {
			
			if (height == -1) {
				hasSubtitle = false;
				textBox = new TextLabel(text, textFont, width - this.leftEdgeW - this.rightEdgeW);
		    	textBox.alignment = 0;
		    	this.height = textBox.height + this.topEdgeH + this.bottomEdgeH;
		    	this.layoutText();
		    	// A background colour of -1 means none is set, so the label gets modal cleared
		    	// instead of a colour.
		    	if(this.backgroundColor != -1) {
		    		this.textBox.setColor(this.backgroundColor);
		    	}
		    	else {
		    		this.textBox.modal = false;
		    	}
			}
			else {	    	
		    	hasSubtitle = true;
		    	textBox = new TextLabel(text, textFont, width - this.leftEdgeW - this.rightEdgeW);
		    	textBox.alignment = 0;
		    	this.layoutText();
		    	if(this.backgroundColor != -1) {
		    		this.textBox.setColor(this.backgroundColor);
		    	}
		    	else {
		    		this.textBox.modal = false;
		    	}
			}
		}
		else {
			this.textBox = null;
			this.height = height;
		}
	}
	
	
	public final void setPosition(int x, int y) {
		
		this.x = x;
		this.y = y;
		this.layoutText();
	}

	public final void paint(Graphics graphics) {
		//Background
		if(this.backgroundColor != -1) {
			graphics.setColor(this.backgroundColor);
		}
		else {
			graphics.setColor(0x00FFFFFF);
		}
		// The fill spans the gap between the corner margins plus one pixel each way; a colour of
		// -1 falls back to white.
		graphics.fillRect(x + leftWidth, y + topHeight, width - leftWidth - rightWidth + 1, height - topHeight - bottomHeight + 1);
		
		
		//Get clip to restore it after we mangle with it
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		
		//Corners
		graphics.drawImage(topLeftImage, x, y, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(topRightImage, x + width - rightEdgeW, y, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(bottomLeftImage, x, y + height - bottomEdgeH, Graphics.LEFT | Graphics.TOP);
		graphics.drawImage(bottomRightImage, x + width - rightEdgeW, y + height - bottomEdgeH, Graphics.LEFT | Graphics.TOP);
		
		//Top edge
		int i, j;
		// cols counts whole tiles; the loop runs cols+1 times so a partial last tile covers the
		// rest and the clip trims it. An inner width of 50 with 16 px tiles draws 4 tiles over 64
		// px, clipped to 51.
		int cols = (width - leftWidth - rightWidth) / topEdgeW; 
		int cx = x + leftWidth;
		graphics.setClip(cx, y, width - leftWidth - rightWidth + 1, topEdgeH);
		for (i = 0; i <= cols; i++) {
			topEdge.setFrame(0);
			topEdge.setPosition(cx + i*topEdgeW, y);
			topEdge.paint(graphics);
		}
		
		//Bottom edge
		graphics.setClip(cx, y + height - bottomEdgeH + 1, width - leftWidth - rightWidth + 1, bottomEdgeH);
		for (i = 0; i <= cols; i++) {
			bottomEdge.setFrame(0);
			bottomEdge.setPosition(cx + i*bottomEdgeW, y + height - bottomEdgeH);
			bottomEdge.paint(graphics);
		}
		
		//Left edge
		int rows = (height - topHeight - bottomHeight) / leftEdgeH; 
		int cy = y + topHeight;
		graphics.setClip(x, cy, leftEdgeW, height - topHeight - bottomHeight + 1);
		for (j = 0; j <= rows; j++) {
			leftEdge.setFrame(0);
			leftEdge.setPosition(x, cy + j*leftEdgeH);
			leftEdge.paint(graphics);
		}
		
		//Right edge
		graphics.setClip(x + width - rightEdgeW + 1, cy, rightEdgeW, height - topHeight - bottomHeight + 1);
		for (j = 0; j <= rows; j++) {
			rightEdge.setFrame(0);
			rightEdge.setPosition(x + width - rightEdgeW, cy + j*rightEdgeH);
			rightEdge.paint(graphics);
		}
		
		// The clip is restored before the title and text, so these draw under the caller's clip
		// and not under an edge clip.
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		
		if (title != null && titleFont != null) {			
			// Centred between the side edges and vertically within the top edge band, pushed down
			// 2 px.
			this.titleFont.drawString(title, graphics, x + leftEdgeW + (width - leftEdgeW - rightEdgeW - this.titleFont.stringWidth(title)) / 2,
					y + 2 + (topEdgeH - this.titleFont.getHeight()) / 2);
		}
		
		if (textBox != null) {
			// Forced dirty because the fill above paints over the label on every call.
			textBox.setDirty(true);
			textBox.paint(graphics);
		}
		
		if(subtitle!=null){
			// Advances one animation step per paint and sits centred just above the bottom edge.
			subtitle.animate();
			int y = this.y + this.height-this.bottomEdgeH - this.subtitle.getHeight();  
			subtitle.setPosition(this.x + (this.width - this.subtitle.getWidth())/2,  y);
			subtitle.paint(graphics);
		}
	}

	/**
	 * Computes textY as an offset from the box top and moves the label there, inset by the left
	 * edge width; it does nothing without a label.
	 */
	private void layoutText(){
		
		if(textBox == null) {
			return;
		}
		
		// Checked in order: centered puts the text just under the top edge; a bottom sprite
		// centres text and sprite together; centerText centres the label alone (height 100 and
		// label 40 give 30); otherwise the text is centred in the top band, or set lower when a
		// title exists.
		if(centered)
			textY = this.topEdgeH;
		else {
			if( subtitle!=null) {
				textY = (height - textBox.height - subtitle.getHeight())/2;
			}else {
				if(!centerText) {
					if(this.title == null) {
						textY = 2 + (topEdgeH - this.textFont.getHeight()) / 2;
					}
					else {
						textY = 2 + (topEdgeH + this.titleFont.getHeight()) / 2;
					}
				}
				else {
					textY = (height - textBox.height) / 2;
				}
			}
		}
		textBox.setPosition(x + this.leftEdgeW, y + textY);
	}
	
	public final boolean handleKey(int key, int action) {
		return false;
	}
	
	public final boolean isLocked() {
		
		// With a bottom sprite, every call marks the box dirty and reports it locked.
		if (subtitle != null) {
			this.setDirty(true);
			return true;
		}
		
		return false;		
	}
}
