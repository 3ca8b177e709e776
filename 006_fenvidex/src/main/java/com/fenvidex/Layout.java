package com.fenvidex;

/** The part of the screen a page lays its widgets in. */
public final class Layout
{
	/**
	 * Fixed once made; widgets are placed from it on each paint.
	 */
	public final int x, y, width, height;

	Layout(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
