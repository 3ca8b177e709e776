package com.fenvidex.common;

import javax.microedition.lcdui.Graphics;

/** A part of a page, painted at x, y (set by the page). */
public abstract class Widget
{
	public int x, y, width, height;

	public boolean focused = false;

	/** True if the user can move the focus onto it. */
	public boolean isFocusable()
	{
		return false;
	}

	/** A key pressed while it has the focus: true if it used the key. */
	public boolean handleKey(int keyCode, int gameAction, PageListener listener)
	{
		return false;
	}

	public abstract void paint(Graphics g);
}
