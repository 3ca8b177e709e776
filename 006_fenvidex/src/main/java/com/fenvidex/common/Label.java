/*
 * Wraps the text once, when built, into lines that fit the width, and sets the height to the
 * number of lines times the font height. paint draws each line aligned within the width.
 */
package com.fenvidex.common;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Text wrapped to the width, aligned left (0), centred (1) or right (2). */
public class Label extends Widget
{
	public String text;
	public int align = 1;
	public int color = 0x000000;
	protected TextFont font;
	private Vector lines;

	public Label(String text, TextFont font, int width)
	{
		this.text = text;
		this.font = font;
		this.width = width;
		// Setting text later does not rewrap or resize the label.
		lines = wrap(text, font.font, width);
		height = lines.size() * font.getHeight();
	}

	public void paint(Graphics g)
	{
		paintText(g, x, y, width);
	}

	protected final void paintText(Graphics g, int left, int top, int w)
	{
		g.setFont(font.font);
		g.setColor(color);
		for (int i = 0; i < lines.size(); i++)
		{
			String line = (String)lines.elementAt(i);
			// Left, right or centred within w: a 40-pixel line in a w of 100 starts at left + 30
			// when centred.
			int lx = align == 0 ? left : align == 2 ? left + w - font.font.stringWidth(line) : left + (w - font.font.stringWidth(line)) / 2;
			g.drawString(line, lx, top + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}

	/** The lines of the text (at its '\n's and between words) that fit the width. */
	public static Vector wrap(String text, Font font, int width)
	{
		Vector lines = new Vector();
		int start = 0;
		// One pass for each '\n'-separated paragraph; an empty paragraph still adds an empty line,
		// so empty text gives one line.
		while (start <= text.length())
		{
			int nl = text.indexOf('\n', start);
			String para = text.substring(start, nl < 0 ? text.length() : nl);
			String line = "";
			int i = 0;
			while (i < para.length())
			{
				int sp = para.indexOf(' ', i);
				// Each word keeps its trailing space. A line is ended only when it is not empty,
				// so a single word wider than the width still gets a line of its own.
				String word = para.substring(i, sp < 0 ? para.length() : sp + 1);
				if (line.length() > 0 && font.stringWidth((line + word).trim()) > width)
				{
					lines.addElement(line.trim());
					line = "";
				}
				line += word;
				i += word.length();
			}
			lines.addElement(line.trim());
			if (nl < 0)
			{
				break;
			}
			start = nl + 1;
		}
		return lines;
	}
}
