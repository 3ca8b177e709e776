package com.fenvidex.common;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Shows one of its entries ({key, text} pairs): LEFT / RIGHT step through them, a digit key picks the entry of that
 * key; selected is the entry shown. mode, keyLength: the kind of key typing (one-digit keys here), kept as the callers
 * give them.
 */
public final class ListBox extends Widget
{
	private String[][] entries;
	public int selected = 0;
	private TextFont font;
	private int background, borderWidth, padding, borderColor, focusColor;

	public ListBox(String[][] entries, TextFont font, int width, int height, int mode, int keyLength, int background,
			int borderWidth, int padding, int borderColor, int focusColor)
	{
		this.entries = entries;
		this.font = font;
		this.width = width;
		this.height = height;
		this.background = background;
		this.borderWidth = borderWidth;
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
		if (gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT)
		{
			// Adding length - 1 steps back without going negative: with 3 entries, LEFT from 0
			// gives (0 + 2) % 3 = 2.
			selected = (selected + (gameAction == Canvas.LEFT ? entries.length - 1 : 1)) % entries.length;
			return true;
		}
		for (int i = 0; i < entries.length; i++)
		{
			// A digit key's code is its character ('5' for KEY_NUM5), so only one-character keys
			// can match.
			if (entries[i][0].equals(String.valueOf((char)keyCode)))
			{
				selected = i;
				return true;
			}
		}
		// Unused keys return false so the caller can act on them.
		return false;
	}

	public void paint(Graphics g)
	{
		paintField(g, font, background, borderWidth, borderColor, focusColor);
		int ty = y + (height - font.getHeight()) / 2;
		g.drawString("<", x + borderWidth + padding, ty, Graphics.TOP | Graphics.LEFT);
		g.drawString(">", x + width - borderWidth - padding, ty, Graphics.TOP | Graphics.RIGHT);
		// entries must not be empty, and selected must stay below its length.
		g.drawString(entries[selected][1], x + width / 2, ty, Graphics.TOP | Graphics.HCENTER);
	}
}
