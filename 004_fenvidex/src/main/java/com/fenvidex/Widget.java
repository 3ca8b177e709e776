/*
 * Abstract base for items shown in a menu, holding their position, size, focus, icon and repaint
 * flag. Subclasses supply measuring, painting, sizing and input handling. The container positions
 * them through setLeft and setTop and reads getWidth and getHeight for hit tests and layout.
 */
package com.fenvidex;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.fenvidex.minesweeper.GameNavigator;

public abstract class Widget {

	public abstract boolean isFocusable();
	public final void setFocused(boolean focused){
		// Any focus change marks the widget for repaint, since a subclass such as TextBox paints
		// only while needsPaint is set.
		needsPaint=true;
		this.focused = focused;
		if (listeners!=null){
			for (int i=0;i<listeners.size();i++){
				if (listeners.elementAt(i)!=null) {
					listeners.elementAt(i);
				}
			}
		}
	}
	public abstract boolean handleKey(int key);
    public abstract void pointerPressed(int x,int y);
    public abstract void pointerReleased(int x, int y);
	public abstract void measure();
	public abstract void paint(Graphics g);
	public abstract int getPreferredWidth();
	public abstract int getPreferredHeight();
	
	protected boolean focused = false;
	protected BitmapFont font = null;
	/**
	 * Size and position start at -1 until they are set.
	 */
	protected int width = -1;
	protected int height = -1;
	protected int left = -1;
	protected int top = -1;
	protected int position = -1;
	protected boolean laidOut = false;
	protected Image icon = null;
	protected Vector listeners = null;
	protected boolean ready = false;//true if the measure method has finished
	/**
	 * Starts true so the first paint always draws.
	 */
	public boolean needsPaint=true;
	
	public final int getHeight(){
		return height;
	}
	public final int getWidth(){
		return width;
	}
	public final int getLeft(){
		return left;
	}
	public final int getTop(){
		return top;
	}
	public final void setTop(int t){
		top=t;
	}
	public final void setLeft(int l){
		left=l;
	}
	public final int getPosition(){
		return position;
	}
	public final void setPosition(int position){
		this.position=position;
	}
	public final boolean isLaidOut(){
		return laidOut;
	}
	public final void setIcon(Image ico){
		icon=ico;
	}
	public final void addListener(GameNavigator l){
		// The listener list is created on first use.
		if (listeners==null) listeners=new Vector();
		listeners.addElement(l);
	}
}
