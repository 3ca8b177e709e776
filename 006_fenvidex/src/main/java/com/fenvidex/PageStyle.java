/*
 * Holds the three colours a page paints with: background, bar fill and bar text.
 */
package com.fenvidex;

/** A page's colours. */
public final class PageStyle
{
	public final int background, barBackground, barText;

	PageStyle(int background, int barBackground, int barText)
	{
		this.background = background;
		this.barBackground = barBackground;
		this.barText = barText;
	}
}
