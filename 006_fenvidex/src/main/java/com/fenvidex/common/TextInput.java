package com.fenvidex.common;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A one-line input box. The keys 0-9 type digits (input type 4, a phone number, the one kind this app asks for),
 * '#' or the phone's clear key deletes the last one. hasLabel/label: a caption this app never shows.
 */
public final class TextInput extends Widget
{
	/**
	 * This is not a standard Canvas key code; it is handled the same as '#'.
	 */
	private static final int CLEAR_KEY = -8;

	private StringBuffer text;
	private String shown = "";
	private int maxLength, padding, background, borderWidth, borderColor, focusColor;
	private TextFont font;

	public TextInput(boolean hasLabel, String label, String initialText, int inputType, int maxLength, int width, int height,
			int face, int background, int borderWidth, int padding, int borderColor, int focusColor)
	{
		this.text = new StringBuffer(initialText);
		this.maxLength = maxLength;
		this.font = new TextFont(face);
		this.background = background;
		this.borderWidth = borderWidth;
		this.padding = padding;
		this.borderColor = borderColor;
		this.focusColor = focusColor;
		// no wider than the longest text needs
		this.width = Math.min(width, font.font.charWidth('0') * (maxLength + 1) + 2 * (padding + borderWidth));
		this.height = height;
		refresh();
	}

	public boolean isFocusable()
	{
		return true;
	}

	public String getText()
	{
		return text.toString();
	}

	/** Takes in the text as it now is: the end of it that fits the box is shown. */
	public void refresh()
	{
		String all = text.toString();
		// The extra 2 leaves room for the cursor line, drawn 1 pixel after the text.
		int room = width - 2 * (padding + borderWidth) - 2;
		int start = 0;
		// Characters are dropped from the front until the rest fits, so the end of a long number
		// stays visible.
		while (font.font.stringWidth(all.substring(start)) > room)
		{
			start++;
		}
		shown = all.substring(start);
	}

	public boolean handleKey(int keyCode, int gameAction, PageListener listener)
	{
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
		{
			// A digit past maxLength still counts as used but is dropped.
			if (text.length() < maxLength)
			{
				// Digit key codes equal the characters '0'..'9', so the cast appends the digit
				// itself.
				text.append((char)keyCode);
			}
		}
		else if (keyCode == Canvas.KEY_POUND || keyCode == CLEAR_KEY)
		{
			if (text.length() > 0)
			{
				text.setLength(text.length() - 1);
			}
		}
		else
		{
			return false;
		}
		// Every used key refreshes shown, so the painted text follows the buffer.
		refresh();
		return true;
	}

	public void paint(Graphics g)
	{
		paintField(g, font, background, borderWidth, borderColor, focusColor);
		int tx = x + borderWidth + padding;
		int ty = y + (height - font.getHeight()) / 2;
		g.drawString(shown, tx, ty, Graphics.TOP | Graphics.LEFT);
		if (focused)
		{
			// The cursor sits 1 pixel after the shown text, inside the 2 pixels kept free by
			// refresh.
			int cx = tx + font.font.stringWidth(shown) + 1;
			g.drawLine(cx, ty, cx, ty + font.getHeight() - 1);
		}
	}
}
