package com.fenvidex.common;

import javax.microedition.lcdui.Graphics;

/**
 * Widgets side by side, gap apart, aligned left (0), right (2) or centred (else) in the width. Keys go to its first
 * widget that takes the focus; its commands go to the listener.
 */
public final class Panel extends Widget
{
	private Widget[] items;
	private PageListener listener;
	private int gap, align;

	public Panel(Widget[] items, PageListener listener, int gap, int width, int align)
	{
		this.items = items;
		this.listener = listener;
		this.gap = gap;
		this.width = width;
		this.align = align;
		for (int i = 0; i < items.length; i++)
		{
			// The height is that of the tallest item; it starts at 0.
			height = Math.max(height, items[i].height);
		}
	}

	private Widget focusable()
	{
		for (int i = 0; i < items.length; i++)
		{
			if (items[i].isFocusable())
			{
				return items[i];
			}
		}
		return null;
	}

	public boolean isFocusable()
	{
		return focusable() != null;
	}

	public boolean handleKey(int keyCode, int gameAction, PageListener pageListener)
	{
		// Call this only when isFocusable is true, or focusable() returns null. The keys reach the
		// item with the panel's own listener, not the page's.
		return focusable().handleKey(keyCode, gameAction, listener);
	}

	public void paint(Graphics g)
	{
		// Gaps lie only between items: 3 items 20 wide with gap 4 use 68.
		int used = gap * (items.length - 1);
		for (int i = 0; i < items.length; i++)
		{
			used += items[i].width;
		}
		int left = align == 0 ? x : align == 2 ? x + width - used : x + (width - used) / 2;
		Widget focus = focusable();
		for (int i = 0; i < items.length; i++)
		{
			items[i].x = left;
			// Each item is centred vertically in the panel's height.
			items[i].y = y + (height - items[i].height) / 2;
			// Only the first focusable item shows the focus, and only while the panel has it.
			items[i].focused = focused && items[i] == focus;
			items[i].paint(g);
			left += items[i].width + gap;
		}
	}
}
