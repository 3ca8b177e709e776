package com.fenvidex;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import com.fenvidex.minesweeper.GameNavigator;

/**
 * Selectable widget drawn from state images, or as a white box with a border when no images are
 * set.
 */
public final class Button extends Widget{
	
	private Vector actionListeners = new Vector();
	private String text = "";
	private Image idleImage = null;
	private Image pressedImage = null;
	private Image focusedImage = null;
	private boolean hasImages = false;
	private int textX = -1, textY = -1;
	
	public Button(String text){
		this.text = text;
		left = 0;
		top = 0;
	}
	
	public final boolean isFocusable(){
		return true;
	}
	
	/**
	 * The default font is loaded only when none is set. Size comes from the text only while width
	 * or height is still -1, so image setters skip this. Text is centred: width 48 with two
	 * 8-pixel glyphs gives textX 16.
	 */
	public final void measure(){
		if (font==null)
			font = BitmapFont.getFont("/images/fontSmall.png", 8, 10, 16, 17, 16, 16, 4, 4);
		
		if (width==-1 || height==-1){
			width = 8 + font.getTextWidth(text);
			height= 4 + font.getGlyphHeight();
		}
		ready = true;
		textX = (getWidth()-font.getTextWidth(text))/2;
		textY = (getHeight()-font.getGlyphHeight())/2;
	}
	
	public final void paint(Graphics g){
        if (!ready) measure();
        if (!needsPaint) return;
        needsPaint=false;		
		if (hasImages){
			if (isLaidOut()){
				g.drawImage(pressedImage, left, top, Graphics.TOP|Graphics.LEFT);
				font.drawString(text, g, left+textX, top+textY);
			}
			else if (focused){
				g.drawImage(focusedImage,left,top,Graphics.TOP|Graphics.LEFT);
				font.drawString(text, g, left+textX, top+textY);
				if (icon!=null)
					g.drawImage(icon,left+5,top+5,Graphics.TOP|Graphics.LEFT);
			}
			else{
				g.drawImage(idleImage,left,top,Graphics.TOP|Graphics.LEFT);
				font.drawString(text, g, left+textX, top+textY);
			}
		}
		else{
			// Without images the text sits at fixed offsets (4,3) rather than the centred
			// textX/textY.
			g.setColor(255,255,255);
			g.fillRect(left, top, width, height);
			font.drawString(text, g, left+4, top+3);
			// The border is red when focused and black otherwise. With an icon no border is drawn,
			// and the icon shows only while focused.
			if (icon==null){
				if (focused)
					g.setColor(255, 0, 0);
				else
					g.setColor(0, 0, 0);
				g.drawRect(left, top, width, height);
			}
			else if (focused && icon!=null)
				g.drawImage(icon, left+5, top+5, Graphics.TOP|Graphics.LEFT);
		}
	}
	
	public final void addClickListener(GameNavigator l){
		actionListeners.addElement(l);
	}
	
	public final void setImages(Image image){
		this.setPressedImage(image);
		this.setIdleImage(image);
		this.setFocusedImage(image);
	}
	
	public final void setText(String text){
		this.text = text;
	}
	
	/**
	 * FIRE notifies every listener in order and consumes the key. Other keys return false, so the
	 * menu can use them to move focus.
	 */
	public final boolean handleKey(int key){
		if (key==GameCanvas.FIRE){
			GameNavigator l = null;
			for(int i=0;i<actionListeners.size();i++){
				l = (GameNavigator)actionListeners.elementAt(i);
				l.onItemSelected(this);
			}	
			return true;
		}
		return false;
	}
	
	/**
	 * Any press notifies the listeners. Coordinates are ignored, so the caller must do hit testing
	 * first.
	 */
	public final void pointerPressed(int x, int y){
		GameNavigator l = null;
		for(int i=0;i<actionListeners.size();i++){
			l = (GameNavigator)actionListeners.elementAt(i);
			l.onItemSelected(this);
		}
	}
	
	public final void pointerReleased(int x, int y){

	}
	
	/**
	 * Each image setter resizes the button to that image, so the last one called decides the size.
	 * setImages uses one image for all three states.
	 */
	public final void setPressedImage(Image pressedImage) {
		this.pressedImage = pressedImage;
		this.width = pressedImage.getWidth();
		this.height = pressedImage.getHeight();
		hasImages = true;
	}

	public final void setIdleImage(Image idleImage) {
		this.idleImage = idleImage;
		this.width = idleImage.getWidth();
		this.height = idleImage.getHeight();
		hasImages = true;
	}

	public final void setFocusedImage(Image focusedImage) {
		this.focusedImage = focusedImage;
		this.width = focusedImage.getWidth();
		this.height = focusedImage.getHeight();
		hasImages = true;
	}

	/**
	 * Without images this needs font, which only measure sets, so call measure first.
	 */
	public final int getPreferredWidth() {//attempts to return width of this item without changing it
		if (hasImages){
			return pressedImage.getWidth();
		}
		else{
			return 8+font.getTextWidth(text);
		}
	}

	public final int getPreferredHeight() {//attempts to return height of this item without changing it
		if (hasImages){
			return pressedImage.getHeight();
		}
		else{
			return 3+font.getGlyphHeight();
		}
	}
	
	public final String toString(){
		return text+" ( "+getLeft()+","+getTop()+","+getWidth()+","+getHeight()+" ) "+getPosition();
	}
}
