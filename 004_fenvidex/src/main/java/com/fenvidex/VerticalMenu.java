/*
 * Arranges widget items in one column on a ScreenCanvas and moves focus among the visible ones by
 * key and pointer. layout places items from top to bottom. keyPressed offers each key to the
 * focused item before using UP and DOWN itself, and pointer events select the item under the
 * point.
 */
package com.fenvidex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import com.fenvidex.minesweeper.GameNavigator;

/**
 * Displays a list of items on the screen
 */

public final class VerticalMenu extends ScreenCanvas{
	
	protected boolean centered = false;
	private boolean spacingSet = false;
	protected int itemSpacing = 0;
	
	public VerticalMenu(String[] items, String[] icons, GameNavigator l, BitmapFont font){
		super(-1,-1,items,icons,l,font);
	}

	public VerticalMenu(){
		super(-1,-1);
	}
	
	public final void layout(Graphics g){
		super.layout(g);
		// Unless spacing was set by hand, the leftover height is split evenly into items.size()+1
		// gaps; a screen height of 320 with 200 used and 3 items gives 30 pixels above, between
		// and below.
		if (!spacingSet && totalHeight<screenHeight)
			itemSpacing = (screenHeight-totalHeight)/(items.size()+1);  //what if item.size == 1?
		int currentHeight=itemSpacing;
		Widget item = null;
		for(int i=0;i<items.size();i++){
			item = (Widget)items.elementAt(i);
			// Centred mode gives every item the left edge that centres the widest item, so the
			// items line up; otherwise each item is centred on its own.
			if (centered)
				item.setLeft((screenWidth-maxItemWidth)/2);
			else
				item.setLeft((screenWidth-item.getWidth())/2);
			item.setTop(currentHeight);
			currentHeight += item.getHeight()+itemSpacing;
		}
		laidOut = true;
		repaintBackground=true;
	}
		
	public final void keyPressed(int keyCode){
		super.keyPressed(keyCode);
		int gameKey = getGameAction(keyCode);
		Widget item = null;

		if (selectedIndex!=-1 && visibleItems.size()!=0){
			item = (Widget)visibleItems.elementAt(selectedIndex);
			// A key the item consumes does not move the selection.
			if (item.handleKey(gameKey)) return; 
			if(gameKey==GameCanvas.DOWN){
				item = (Widget)visibleItems.elementAt(selectedIndex);
				item.setFocused(false);
				selectedIndex++;
				// Moving past either end wraps around; DOWN on the last of 4 items selects index
				// 0.
				if (selectedIndex>=visibleItems.size()) selectedIndex=0;
				item = (Widget)visibleItems.elementAt(selectedIndex);
				item.setFocused(true);
				repaint();
			}
			else if(gameKey==GameCanvas.UP){
				item = (Widget)visibleItems.elementAt(selectedIndex);
				item.setFocused(false);
				selectedIndex--;
				if (selectedIndex<0) selectedIndex=visibleItems.size()-1;
				item = (Widget)visibleItems.elementAt(selectedIndex);
				item.setFocused(true);
				repaint();
			}
		}
	}
	

	public final void pointerPressed(int x,int y){
		super.pointerPressed(x, y);
		Widget item = null;
		for(int i=0;i<visibleItems.size();i++){
			item = (Widget)visibleItems.elementAt(i);
			// Edges are excluded from the hit test, since every comparison is strict.
			if(x>item.getLeft() && x<item.getLeft()+item.getWidth() && y>item.getTop() && y<item.getTop()+item.getHeight()){
				setSelected(i); //maybe better to call global repaint
				item.pointerPressed(x,y);
				return;
			}			
		}
	}

	/**
	 * Dragging only changes the selection and does not forward the event to the item.
	 */
	public final void pointerDragged(int x, int y){
		Widget item = null;
		for(int i=0;i<visibleItems.size();i++){
			item = (Widget)visibleItems.elementAt(i);
			if(x>item.getLeft() && x<item.getLeft()+item.getWidth() && y>item.getTop() && y<item.getTop()+item.getHeight()){
				setSelected(i);
				return;
			}			
		}
	}

	public final void pointerReleased(int x, int y){
		Widget item = null;
		for(int i=0;i<visibleItems.size();i++){
			item = (Widget)visibleItems.elementAt(i);
			if(x>item.getLeft() && x<item.getLeft()+item.getWidth() && y>item.getTop() && y<item.getTop()+item.getHeight()){
				setSelected(i);
				item.pointerReleased(x,y);
				return;
			}			
		}
	}
	
	public final void setCentered(boolean centre){
		centered = centre;
	}
	
	public final void setItemSpacing(int spacing){
		// Marking spacing as set stops layout from replacing it.
		itemSpacing=spacing;
		spacingSet=true;
	}
}
