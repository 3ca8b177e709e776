package com.fenvidex.common;

import javax.microedition.lcdui.Graphics;

/** A part of a page, painted at x, y (set by the page). */
public abstract class Widget
{
	public int x, y, width, height;

	/**
	 * A container such as Panel sets this before it paints the widget.
	 */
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

	/** Paints an input field's box: filled (white while focused) and framed borderWidth deep; then sets the font and
	 *  black for its text. */
	protected final void paintField(Graphics g, TextFont font, int background, int borderWidth, int borderColor, int focusColor)
	{
		g.setColor(focused ? 0xFFFFFF : background);
		g.fillRect(x, y, width, height);
		g.setColor(focused ? focusColor : borderColor);
		for (int i = 0; i < borderWidth; i++)
		{
			// Each pass draws one rectangle 1 pixel further in. drawRect covers width + 1 pixels,
			// hence the - 1: borderWidth 2 on 50 x 20 draws 49 x 19, then 47 x 17.
			g.drawRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i);
		}
		g.setFont(font.font);
		// Callers draw their text right after this, in this font and black.
		g.setColor(0x000000);
	}
}
