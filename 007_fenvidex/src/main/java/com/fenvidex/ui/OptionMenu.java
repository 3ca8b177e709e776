/*
 * Drives a menu panel in one of three forms: a single scrolling message, a list of widgets with a
 * movable highlight, or a list whose option strings slide into place one after another before the
 * widgets and a summary line appear. Each show method resets the shared state, configures the
 * TextLayout and stores the ItemListener that receives selection, cancel and hide. setPosition
 * then lays out the widgets, and handleKey moves the highlight or reports a choice. paint draws
 * only when setDirty or update has marked the layout or a widget as needing it.
 */
package com.fenvidex.ui;

import com.fenvidex.Strings;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionMenu extends Widget
{
	private TextLayout layout = null;
	protected ItemListener listener = null;
	
	private boolean active = true;
	private boolean paused = false;
	private boolean scrolling = false;
	public boolean selected = false;
	private TextRenderer textRenderer;
	private Image icon;
	private Image cornerImage;
	private int iconX, iconY;
	private Image highlightImage;
	private boolean visible = false;
	private boolean wrapped = false;
	
	private ActionHandler upAction = null;
	private ActionHandler downAction = null;
	
	public boolean listMode = false;
	private Vector items;
	/**
	 * Also reused as a loop variable by setDirty and needsRepaint, so it may point at the last
	 * item. handleKey therefore re-reads it from selectedIndex before each use.
	 */
	private Widget current;
	/**
	 * Index into items of the highlighted widget; handleKey keeps it in range by wrapping at both
	 * ends.
	 */
	private int selectedIndex;
	
	String label = null;
	public boolean expanded = false;
	private Image trophyImage;
	
	private boolean hasOptions = false;
	private String[] options = null;
	/**
	 * Current y of each option string during the slide-in. A value of 0 marks an option that has
	 * not started moving, and it is not drawn.
	 */
	private int[] optionY = null;
	private int optionIndex = 0;
	/**
	 * Row that the active option slides toward, or -1 before the first animated frame.
	 */
	private int lastY = -1;
	private String movesText = null;
	private String timeText = null;
	
	private int iconOffsetX;
	private int iconOffsetY;
	
	public OptionMenu()
	{
		layout = new TextLayout();
	}
	
	public final void showSingle(String message, ItemListener itemListener, int x, int y, boolean active, TextRenderer titleRenderer, 
			TextRenderer itemRenderer)
	{
		layout.clear();
		
		trophyImage = ResourceLoader.loadImage("/trophy.png");
		
		// Called before the new listener is stored, so the listener from the previous show is the
		// one told to hide.
		setShown(false);
		parent = null;
		this.active = active;
		layout.scrollable = true;
		layout.configure(null, message, x, y, titleRenderer, itemRenderer, null, false);

		this.width = x;
		this.height = y;
		this.listener = itemListener;
		this.textRenderer = itemRenderer;
		this.icon = null;
		this.cornerImage = null;
		this.highlightImage = null;
		this.selected = false;
		this.wrapped = false;
		listMode = false;
		setShown(true);
		setDirty(true);
	}
	
	public final void showList(String title, String subtitle, Vector items, ItemListener itemListener, int x, int y, TextRenderer titleRenderer, 
			TextRenderer itemRenderer)
	{
		layout.clear();
		
		trophyImage = ResourceLoader.loadImage("/trophy.png");
		
		setShown(false);
		parent = null;
		hasOptions = false;
		layout.scrollable = false;
		layout.configure(title, subtitle, x, y, titleRenderer, itemRenderer, null, false);
		// A null list is replaced with an empty Vector so that setDirty and needsRepaint can
		// iterate without a check.
		this.items = items != null ? items : new Vector();
		this.width = x;
		this.height = y;
		this.textRenderer = itemRenderer;
		this.listener = itemListener;
		this.layout.height = y;
		this.active = active;
		this.selected = false;
		this.wrapped = false;
		this.listMode = true;
		this.icon = null;
		
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				Widget item = (Widget)items.elementAt(i);
				item.width = (width - layout.marginLeft - layout.marginRight);
				item.setHighlighted(false);
			}
		}
		
		selectedIndex = 0;
		
		if (items != null && items.size() != 0) {
			current = (Widget)items.elementAt(selectedIndex);
			current.setHighlighted(true);
		}
		setShown(true);
		setDirty(true);
	}

	public final void showOptions(String title, String[] options, Vector items, ItemListener itemListener, int x, int y, TextRenderer titleRenderer, 
			TextRenderer itemRenderer, Image cornerImage, int cornerX, int cornerY, String movesText, String timeText)
	{
		layout.clear();
		
		trophyImage = ResourceLoader.loadImage("/trophy.png");
		
		hasOptions = true;
		setShown(false);
		parent = null;
		this.options = options;
		// options must be non-null. There is one slot per string, and all start at 0, so none is
		// drawn until its turn.
		this.optionY = new int[options.length];
		this.lastY = -1;
		this.optionIndex = 0;
		this.movesText = movesText;
		this.timeText = timeText;
		// Starts inactive, so in list mode the cancel key is ignored until setActive(true) is
		// called.
		this.active = false;
		layout.scrollable = false;
		layout.configure(title, null, x, y, titleRenderer, itemRenderer, null, false);
		this.items = items != null ? items : new Vector();
		this.width = x;
		this.height = y;
		this.textRenderer = itemRenderer;
		this.listener = itemListener;
		this.layout.height = y;
		this.selected = false;
		this.wrapped = false;
		this.listMode = true;
		this.cornerImage = cornerImage;
		this.iconX = cornerX;
		this.iconY = cornerY;
		
		
		if (items != null && items.size() != 0) {
			for (int i = 0; i < items.size(); i++) {
				Widget item = (Widget)items.elementAt(i);
				item.width = (width - layout.marginLeft - layout.marginRight);
				item.setHighlighted(false);
			}
			
			selectedIndex = 0;
			
			Widget item = (Widget)items.elementAt(selectedIndex);
			item.setHighlighted(true);
		}
		setShown(true);
		setDirty(true);
	}
	

	

	public final boolean handleKey(int keyCode, int type)
	{
		
		String keyName = keyCode + "";
		
		// soft keys carry no navigation type
		if (keyName.equals("-6") || keyName.equals("${key.softleft.alt}")) {
			// Clearing type means these keys fall through the navigation branches. They still
			// reach the cancel checks, which also test the key code.
			type = 0;
		}
		if (keyName.equals("-7") || keyName.equals("${key.softright.alt}")) {
			type = 0;
		}
    	
		if (listMode) {
				// Type 1 steps the highlight back and type 6 steps it forward, with wrapping: with
				// 4 items, back from 0 lands on 3 and forward from 3 lands on 0.
				if (type == 1 && items.size() != 0) {
					current = (Widget)items.elementAt(selectedIndex);
					current.setHighlighted(false);
					selectedIndex--;
					if (selectedIndex < 0) {
						selectedIndex = items.size() - 1;
					}
					current = (Widget)items.elementAt(selectedIndex);
					current.setHighlighted(true);
					setDirty(true);
				}
				else if (type == 6 && items.size() != 0) {
					current = (Widget)items.elementAt(selectedIndex);
					current.setHighlighted(false);
					selectedIndex++;
					if (selectedIndex > items.size() - 1) {
						selectedIndex = 0;
					}
					current = (Widget)items.elementAt(selectedIndex);
					current.setHighlighted(true);
					setDirty(true);
				}
				else if (type == 8 && items.size() != 0) {
						current = (Widget)items.elementAt(selectedIndex);
						// Hiding first also calls listener.hide through setShown; after that, the
						// listener receives the chosen widget's id and value.
						setShown(false);
						listener.itemSelected(current.itemId, current.getValue());
						listener.hide();
				}
			String typeString = type + "";
			String keyString = keyCode + "";
			if (typeString.equals("-7") || typeString.equals("${key.softright.alt}") 
					|| keyString.equals("-7") || keyString.equals("${key.softright.alt}")
					) {
				// In list mode, cancel is honoured only while active. The non-list branch below
				// hides and cancels on this key whether or not the menu is active.
				if (active) {
					setShown(false);
					listener.cancel();
				}
			}
			
			return true;
		}
		else {
			
			if (active) {
				String typeString = type + "";
				String keyString = keyCode + "";
				if (typeString.equals("-7") || typeString.equals("${key.softright.alt}") 
						|| keyString.equals("-7") || keyString.equals("${key.softright.alt}")
						) {
					setShown(false);
					listener.cancel();
				}
			}
			else {
				String typeString = type + "";
				String keyString = keyCode + "";
				if (typeString.equals("-7") || typeString.equals("${key.softright.alt}") 
						|| keyString.equals("-7") || keyString.equals("${key.softright.alt}")
						) {
					setShown(false);
					if (listener != null) {
						listener.cancel();
					}
				}
			}
		}
		return true;
	}
	
	public final void setPosition(int x, int y)
	{
		this.posX = x;
		this.posY = y;
		
    	layout.setPosition(x, y);
    	
    	if (listMode) {
    		if (items != null) {
    			int tempY = y + layout.marginTop;
    			if (hasOptions && items.size() != 0) {
    				// option items are stacked at the bottom of the layout
    				Widget item = (Widget)items.elementAt(0);
    				// Option menus bottom-align their widgets using the first item's height for
    				// every row. For example, y = 10, height 200, bottomPadding 8 and 3 items of
    				// height 20 give a first row at 10 + 200 - 8 - 60 = 142, before any header
    				// height is added.
    				tempY = y + layout.height - layout.bottomPadding - (items.size() * item.getHeight());
    			}

    			if (layout.header != null) {
    				tempY += layout.header.getHeight();
    			}
    			
    			for (int i = 0; i < items.size(); i++) {
    				Widget item = (Widget)items.elementAt(i);
    				item.posX = x + layout.marginLeft;
    				item.posY = tempY;
    				tempY += item.getHeight();
    			}
    		}
    	}
	}
	
	public final void paint(Graphics g)
	{
		// Set on every paint, so these fixed offsets always place the corner image in option mode.
		iconOffsetX = 126;
		iconOffsetY = 138;

		if (!needsRepaint()) {
			return;
		}
		
		// A hidden menu still clears its dirty flags so that needsRepaint stops reporting it.
		if (!visible) {
			setDirty(false);
			return;
		}
		layout.paint(g);
		
		if (listMode) {
			if (hasOptions) {
				// Widgets and the moves or time line appear only once the last option has settled.
				// This test uses the previous frame's positions, so they show one paint after it
				// lands.
				if (optionIndex == options.length - 1 && optionY[optionIndex] == lastY) {
	    			for (int i = 0; i < items.size(); i++) {
	    				Widget item = (Widget)items.elementAt(i);
	    				item.paint(g);
	    			}
	    			
	    			if (movesText != null) {
	    				textRenderer.drawString(movesText, g, layout.getX() + layout.marginLeft, layout.getY() + iconY);

	    				// The trophy is drawn only when the moves text begins with string 120 from
	    				// Strings.
	    				if (movesText.startsWith(Strings.get(120))) {
	    					g.drawImage(trophyImage, layout.getX() + iconX, layout.getY() + iconY, Graphics.TOP | Graphics.LEFT);
	    				}
	    			}
	    			else if (timeText != null) {
	    				textRenderer.drawString(timeText, g, layout.getX() + layout.marginLeft, layout.getY() + iconY);
	    			}
				}
    			if (cornerImage != null) {
    				g.drawImage(cornerImage, layout.getX() + iconOffsetX, layout.getY() + iconOffsetY, Graphics.TOP | Graphics.LEFT);
    			}
    			// each option line slides up from the bottom until it reaches its row
    			if (lastY == -1) {
    				// On the first frame, the target is the top-margin row and the first option
    				// starts near the bottom of the layout.
    				lastY = layout.getY() + layout.marginTop;
    				optionY[optionIndex] = layout.getY() + layout.height - layout.bottomPadding - layout.marginTop;
    			}
    			else {
    				// Each paint halves the remaining gap and snaps once the half reaches 0:
    				// moving from 150 toward 20, the option goes 85, 53, 37, 29, 25, 23, 22, 21,
    				// then 20.
    				int difference = (optionY[optionIndex] - lastY)/2;
    				if (difference <= 0) {
    					optionY[optionIndex] = lastY;
    				}
    				else {
    					optionY[optionIndex] = optionY[optionIndex] - difference;
    				}
    			}
    			
    			for (int i = 0; i < options.length; i++) {
    				if (optionY[i] != 0) {
    					textRenderer.drawString(options[i], g, layout.getX() + layout.marginLeft, optionY[i]);
    				}
    			}
    			
    			// When an option has landed, the target moves down one text line and the next
    			// option starts from the bottom edge, so the options settle one after another from
    			// the top.
    			if (optionY[optionIndex] == lastY && optionIndex < options.length - 1) {
    				optionY[optionIndex] = lastY;
    				lastY += textRenderer.getHeight();
    				optionIndex++;
    				optionY[optionIndex] = layout.getY() + layout.height - layout.bottomPadding;
    			}
			}
			else if (cornerImage != null) {
				for (int i = 0; i < items.size(); i++) {
    				Widget item = (Widget)items.elementAt(i);
    				item.paint(g);
    			}
			}
			else {
    			for (int i = 0; i < items.size(); i++) {
    				Widget item = (Widget)items.elementAt(i);
    				item.paint(g);
    			}
			}
		}
		else {
			if (active) {
				if (cornerImage != null) {
					g.drawImage(cornerImage, layout.getX() + iconX, layout.getY() + iconY, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		
		setDirty(false);
	}
	
	public final void setDirty(boolean dirty)
	{
		// Propagates to the layout and, in list mode, to every widget, so one call marks or clears
		// the whole menu.
		super.setDirty(dirty);
		layout.setDirty(dirty);
		
    	if (listMode) {
    		for (int i = 0; i < items.size(); i++) {
    			current = (Widget)items.elementAt(i);
    			current.setDirty(dirty);
    		}
    	}
	}
	
	public final boolean needsRepaint()
	{
		// Returns true as soon as this widget, the layout or any list widget is dirty.
		if (super.needsRepaint()) return true;
		
		if (layout.needsRepaint()) return true;
		
		if (listMode) {
    		for (int i = 0; i < items.size(); i++) {
    			current = (Widget)items.elementAt(i);
    			if (current.needsRepaint()) return true;
    		}
		}
		
		return false;
	}
	
	public final boolean isActive()
	{
		return active;
	}
	
	public final void setActive(boolean active)
	{
		this.active = active;
	}
	
	public final boolean isVisible()
	{
		return visible;
	}
	
	public final void setShown(boolean visible)
	{
		// Showing only sets the flag. Hiding also collapses the expanded state and notifies the
		// listener whenever one is set.
		if (visible) {
			if (!this.visible) {
				this.visible = true;
			}
		}
		else {
			this.visible = visible;
			expanded = false;
			if (listener != null) {
				listener.hide();
			}
		}
	}
	
	public final boolean update()
	{
		// Marks everything dirty so the next paint runs, which is what advances the option
		// slide-in one step per update.
		setDirty(true);
		return layout.update();
	}
}
