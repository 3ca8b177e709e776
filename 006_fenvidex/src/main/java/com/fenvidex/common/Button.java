/*
 * Draws a Label inside a bordered box that is always focusable. FIRE sends its text to the
 * listener and consumes the key; other keys are left for the page.
 */
package com.fenvidex.common;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** A labelled button: FIRE sends its label to the listener. */
public class Button extends Label
{
	private int padding, borderColor, focusColor;

	public Button(String text, TextFont font, int width, int padding, int borderColor, int focusColor)
	{
		// The text wraps padding narrower on each side; then the full width is restored and the
		// height grows by padding above and below.
		super(text, font, width - 2 * padding);
		this.width = width;
		this.height += 2 * padding;
		this.padding = padding;
		this.borderColor = borderColor;
		this.focusColor = focusColor;
	}

	public boolean isFocusable()
	{
		return true;
	}

	public boolean handleKey(int keyCode, int gameAction, PageListener listener)
	{
		if (gameAction != Canvas.FIRE)
		{
			return false;
		}
		listener.handleCommand(text);
		return true;
	}

	public void paint(Graphics g)
	{
		g.setColor(focused ? focusColor : 0xFFFFFF);
		g.fillRect(x, y, width - 1, height - 1);
		g.setColor(borderColor);
		g.drawRect(x, y, width - 1, height - 1);
		// The text turns white when focused, to contrast with the focus fill.
		color = focused ? 0xFFFFFF : 0x000000;
		paintText(g, x + padding, y + padding, width - 2 * padding);
	}
}
