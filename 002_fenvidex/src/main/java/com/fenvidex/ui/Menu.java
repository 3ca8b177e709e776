/*
 * A popup drawn inside a FramedBox, opened in one of three modes: a plain message (open), a
 * selectable list under a text label (openList), or lines revealed one per paint above a list
 * (openMultiLine). Items get their coordinates only from setPosition. handleKey moves the active
 * item with wraparound, sends FIRE to host.listener.onCommand and the soft right key to onCancel.
 * Dirty flags are pushed to the box and every item, and isDirty is true if any of them is dirty.
 */
package com.fenvidex.ui;

import com.fenvidex.LocaleStrings;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Menu extends Widget {
	
	private FramedBox box = null;
	
	protected Screen host = null;
	
	private boolean dismissable = true;
	private boolean pending = false;
	private boolean animating = false;
	public boolean active2 = false;
	
	private Font font;
	
	private Image background;
	private Image icon;
	private int iconX, iconY;
	private Image overlayImage;
	
	private boolean shown = false;
	private boolean listMode = false;
	
	private ClipImage leftHint = null;
	private ClipImage rightHint = null;
	
	public boolean hasItems = false;
	
	private Vector items;
	private Widget selectedItem;
	private int selectedIndex;
	String title = null;
	
	public boolean busy = false;
	
	private Image trophy;
	
	private boolean multiLine = false;
	
	private String[] lines = null;
	/**
	 * Screen Y of each line in multi-line mode; 0 means not yet revealed, so no line is ever drawn
	 * at Y 0.
	 */
	private int[] lineY = null;
	private int lineIndex = 0;
	/**
	 * Stays -1 until the first multi-line paint sets it to the top of the interior; after that it
	 * holds the Y where the next line goes.
	 */
	private int lastLineY = -1;
	
	private String textA = null;
	private String textB = null;
	
	private int hintX;
	private int hintY;
	
	public Menu() {
		this.box = new FramedBox();
	}
	
	/**
	 * The title string becomes the box's centred body text and the box gets no heading;
	 * dismissable decides whether the soft right key closes the menu.
	 */
	public final void open(String title, Screen host, int width, int height, boolean dismissable, Font titleFont, Font textFont) {
		
		box.loadImages();
		trophy = ImageLoader.loadAndCacheImage("/trophy.png");
	    setShown(false);

		this.name = null;
	    this.dismissable = dismissable;
	    box.centerText = true;
	    box.setContent(null, title, width, height, titleFont, textFont, null, false);
	    this.width = width;
	    this.height = height;
	    this.host = host;	    
	    this.font = textFont;
	    
	    background = null;
	    icon = null;
	    overlayImage = null;
	    active2 = false;
	    listMode = false;
	    hasItems = false;
	    setShown(true);
	    setDirty(true);
	}
	
	public final void openList(String title, String content, Vector items, Screen host, int width, int height, Font titleFont, Font textFont) {
		 	    
		box.loadImages();
		trophy = ImageLoader.loadAndCacheImage("/trophy.png");
	    setShown(false);
	    
		this.name = null;
		this.multiLine = false;
	    box.centerText = false;
	    box.setContent(title, content, width, height, titleFont, textFont, null, false);
		
	    this.items = items;
	    this.width = width;
	    this.height = height;
	    this.font = textFont;
	    this.host = host;
	    box.height = height;
	    active2 = false;
	    listMode = false;
	    hasItems = true;
	    background = null;
	    	    
		if (items != null) {
			for (int i=0; i<items.size(); i++) {
				Widget w = (Widget)items.elementAt(i);
				// Items are widened to the interior between the corners, which reads
				// box.leftWidth, so loadImages must have run first.
				w.width = width - box.leftWidth - box.rightWidth;
				w.setActive(false);
			}
		}
		
		selectedIndex = 0;
		// Requires a non-empty item vector, since the first item is made active without a null or
		// size check.
		selectedItem = (Widget) items.elementAt(selectedIndex);
		selectedItem.setActive(true);
		setShown(true);
		setDirty(true);
	}
	
	public final void openMultiLine(String title, String[] lines, Vector items, Screen host, 
			int width, int height, Font titleFont, Font textFont, Image icon, int iconX, int iconY, String textA, String textB) {
		 	    
		box.loadImages();
		trophy = ImageLoader.loadAndCacheImage("/trophy.png");
		multiLine = true;
	    setShown(false);
	    
		this.name = null;
		this.lines = lines;
		this.lineY = new int[lines.length];
		lastLineY = -1;
		lineIndex = 0;
		this.textA = textA;
		this.textB = textB;
	    dismissable = false;
	    box.centerText = false;
	    // No body text is passed, so the box has no label and paint draws the lines itself.
	    box.setContent(title, null, width, height, titleFont, textFont, null, false);
		
	    this.items = items;
	    this.width = width;
	    this.height = height;
	    this.font = textFont;
	    this.host = host;
	    box.height = height;
	    active2 = false;
	    listMode = false;
	    hasItems = true;
	    this.icon = icon;
	    this.iconX = iconX;
	    this.iconY = iconY;
	    	    
		if (items != null) {
			for (int i=0; i<items.size(); i++) {
				Widget w = (Widget)items.elementAt(i);
				w.width = width - box.leftWidth - box.rightWidth;
				w.setActive(false);
			}
			
			if(items.size() > 0) {
				selectedIndex = 0;
				Widget w = (Widget) items.elementAt(selectedIndex);
				w.setActive(true);
			}
		}
		
		setShown(true);
		setDirty(true);
	}
	
	
	public final boolean handleKey(int key, int gameAction) {
		
		String AltRight = "${key.softright.alt}";
		String AltLeft = "${key.softleft.alt}";
		
		//Soft keys carry no game action
		if(((new StringBuffer().append(key).append("")).toString()).equals(AltLeft) || ((new StringBuffer().append(key).append("")).toString()).equals("-6")) {
			gameAction = 0;
		}
		if(((new StringBuffer().append(key).append("")).toString()).equals(AltRight) || ((new StringBuffer().append(key).append("")).toString()).equals("-7")) {
			gameAction = 0;
		}
		
		if (hasItems && items != null) {
			//Move selection up
			if (gameAction == Canvas.UP) {
				selectedItem = (Widget) items.elementAt(selectedIndex);
				selectedItem.setActive(false);
				selectedIndex--;
				// Wraps around: with 3 items, UP from index 0 gives -1, which becomes 2.
				if (selectedIndex < 0) {
					selectedIndex = items.size()-1;
				}
				selectedItem = (Widget) items.elementAt(selectedIndex);
				selectedItem.setActive(true);
				setDirty(true);
			}
			//Move selection down
			else if (gameAction == Canvas.DOWN) {
				selectedItem = (Widget) items.elementAt(selectedIndex);
				selectedItem.setActive(false);
				selectedIndex++;
				if (selectedIndex > items.size()-1) {
					selectedIndex = 0;
				}
				selectedItem = (Widget) items.elementAt(selectedIndex);
				selectedItem.setActive(true);
				setDirty(true);
			}
			//Fire selects the current item
			else if (gameAction == Canvas.FIRE) {
				selectedItem = (Widget) items.elementAt(selectedIndex);
				// The menu is hidden before the listener is told, and the listener gets the item's
				// index and name.
				this.setShown(false);
				host.listener.onCommand(selectedItem.index, selectedItem.getName());		
				host.requestRepaint();
			}
			//Soft right key closes the menu
			String actionText = new StringBuffer().append(gameAction).append("").toString();
			String keyText = new StringBuffer().append(key).append("").toString();
			// Soft keys had gameAction set to 0, so the key text is what normally matches here; a
			// list that is not dismissable ignores the key.
			if (actionText.equals("-7") || actionText.equals(AltRight) || keyText.equals("-7") || keyText.equals(AltRight)) {
				if (dismissable) {
					this.setShown(false);
					host.listener.onCancel();
				}
			}
			return true;
		}
		else {
			String actionText = new StringBuffer().append(gameAction).append("").toString();
			String keyText = new StringBuffer().append(key).append("").toString();
			if (dismissable) {
				if (actionText.equals("-7") || actionText.equals(AltRight) || keyText.equals("-7") || keyText.equals(AltRight)) {
					//Exit the current screen
					this.setShown(false);
					host.listener.onCancel();
				}
			}
			else {
				// A menu without items that is not dismissable still hides on the soft right key;
				// only the listener call checks for a host.
				if (actionText.equals("-7") || actionText.equals(AltRight) || keyText.equals("-7") || keyText.equals(AltRight)) {
					//Exit the current screen
					this.setShown(false);
					if(host != null){
						host.listener.onCancel();
					}
				}
			}
		}			
		return true;
	}
	
	
	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		box.setPosition(x, y);
		
		if (hasItems && items != null) {
			
			int cy = y + box.topHeight;	
			if(multiLine) {
				
				Widget w = (Widget)items.elementAt(0);
				// Multi-line items stack upward from the bottom inner edge, all sized by the first
				// item: y 20, box height 120, bottom 10 and two 15 px items start at 100.
				cy = y + box.height - box.bottomHeight - (items.size() * w.getHeight());
			}
			if (box.textBox != null) {
				cy += box.textBox.getHeight();
			}
			
			for (int i=0; i<items.size(); i++) {
				Widget w = (Widget)items.elementAt(i);
			    w.x = x + box.leftWidth;
			    w.y = cy;
			    cy += w.getHeight();
			}
		}
	}

	public final void paint(Graphics g) {

	// Fixed offsets from the box for the icon in multi-line mode.
	hintX = 95;
	hintY = 78;
		
	if (!isDirty()) {
		return;
	}
	
	if (!this.shown) {
        
		this.setDirty(false);
		return;
	}
	else {
		
		box.paint(g);
        
		if (this.hasItems) {
			if(multiLine) {
				
        		// Items and the trailing text appear only once the last line sits at its final Y,
        		// which is on the paint after that line was revealed.
        		if(lineIndex == (lines.length - 1) && 
            				lineY[lineIndex] == lastLineY) {
            		
            		for (int i=0; items != null && i<items.size(); i++) {
            			Widget w = (Widget)items.elementAt(i);
            			w.paint(g);
            		}
            		if(textA != null) {
            			
            			font.drawString(textA, g, box.getX() + box.leftWidth, box.getY() + iconY);
            			// The trophy is drawn at the icon offset when textA begins with locale
            			// string 120.
            			if(textA.startsWith(LocaleStrings.getString(120)))
            				g.drawImage(trophy, box.getX() + iconX, box.getY() + iconY, Graphics.TOP | Graphics.LEFT);
            		}
            		else if(textB != null)
            			font.drawString(textB, g, box.getX() + box.leftWidth, box.getY() + iconY);
            	}
            	
            	if(icon != null)
    				g.drawImage(icon, box.getX() + hintX, box.getY() + hintY, Graphics.LEFT | Graphics.TOP);
            	
            	if(lastLineY == -1) {
            		
            		lastLineY = box.getY() + box.topHeight;
            	}
		
        		lineY[lineIndex] = lastLineY;
        		
                for(int j = 0 ; j < lines.length ; j++) {
               	
                	if(lineY[j] != 0) {
                		
                		font.drawString(lines[j], g, box.getX() + box.leftWidth, lineY[j]);
                	}
                }
                if(lineY[lineIndex] == lastLineY) {
                		
                	if(lineIndex < (lines.length - 1)) {
                			
                		lineY[lineIndex] = lastLineY;
                		lastLineY += font.getHeight();
                		lineIndex++;
                		// Gives the next line a non-zero Y so it counts as revealed; the next
                		// paint moves it to lastLineY before drawing it.
                		lineY[lineIndex] = box.getY() + box.height - box.bottomHeight;
                	}
                }
			}
			else if(icon != null) {
				
				for (int i=0; i<items.size(); i++) {
					Widget w = (Widget)items.elementAt(i);
					w.paint(g);
				}
			}
			else {
				for (int i=0; i<items.size(); i++) {
					Widget w = (Widget)items.elementAt(i);
					w.paint(g);
				}
			}
		}
		else {
			
			if(dismissable) {
				
				if(icon != null) {
			
					g.drawImage(icon, box.getX() + iconX, box.getY() + iconY, Graphics.LEFT | Graphics.TOP);
				}
			}
		}
	}
	
	// Cleared last, after the box and items have painted; through the override below this also
	// clears their flags.
	this.setDirty(false);
	}	
	
	/**
	 * Pushes the flag to the box and each item. The loop reuses selectedItem and leaves it on the
	 * last item, so handleKey reloads it from selectedIndex before use.
	 */
	public final void setDirty(boolean dirty) {
		
		super.setDirty(dirty);
		
		box.setDirty(dirty);
		if (this.hasItems && this.items != null) {
	        
			for(int i = 0 ; i < this.items.size() ; i++) {
			    
				selectedItem = (Widget)this.items.elementAt(i);
			    selectedItem.setDirty(dirty);
			}				
		}		
	}
	
	/**
	 * Like setDirty, this reuses selectedItem as its loop variable.
	 */
	public final boolean isDirty() {
		
		if (super.isDirty()) { //Check self
			return true;
		}
		if (box.isDirty()) { //Check frame
			return true;
		}
		
		if (this.hasItems && this.items != null) { //Check items
			for(int i = 0 ; i < this.items.size() ; i++) {
			    
				selectedItem = (Widget)items.elementAt(i);
			    if (selectedItem.isDirty()) return true;
			}
		}		
		return false;

	}
	
	public final boolean isDismissable()
	{
	  return this.dismissable;
	}
	
	public final void setDismissable(boolean dismissable)
	{
	  this.dismissable = dismissable;
	}
	
	public final boolean isEnabled()
	{
	  return this.shown;
	}
	
	/**
	 * Showing only sets the flag; hiding also clears busy and asks the host, if there is one, to
	 * repaint.
	 */
	public final void setShown(boolean shown) {
		
		if (shown) {
		    
			if (!this.shown) {
		    	//Menu is opening
		    	this.shown = true;
		    }
		}
		else {
		    //Menu is closing
		    this.shown = shown;
		    this.busy = false;
		      
		    if (this.host != null) {
		    	this.host.requestRepaint();				
			}
		}  
	}
	
	public final boolean isLocked() {
		
		// Marks the menu, box and items dirty, so the next paint redraws everything. The box
		// reports locked only when it has a bottom sprite, and none of the three open methods
		// passes one.
		setDirty(true);
		
		return box.isLocked();
	}
}
