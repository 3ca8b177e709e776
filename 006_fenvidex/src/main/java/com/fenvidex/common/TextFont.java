package com.fenvidex.common;

import javax.microedition.lcdui.Font;

/** The phone's plain small font of one face (Font.FACE_...). */
public final class TextFont
{
	public final int face;
	public final Font font;

	public TextFont(int face)
	{
		this.face = face;
		// The style is always plain and the size always small; only the face varies.
		font = Font.getFont(face, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	public int getHeight()
	{
		return font.getHeight();
	}
}
