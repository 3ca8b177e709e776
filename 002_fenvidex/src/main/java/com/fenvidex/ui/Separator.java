/*
 * Draws a horizontal divider. It never takes focus and is never active, and when marked dirty it
 * fills a one-pixel bar of its color four pixels below its top, across its full width.
 */
package com.fenvidex.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Separator extends Widget{
	
	private Image image = null;
	private int color=0;	
	private int barHeight = 0;
	private int spacing = 0;
	private int offsetY = 0;
	
	/**
	 * The suggested bar height and height arguments are not read. The bar is always 1 pixel high
	 * inside a 10-pixel-tall widget.
	 */
	public Separator(int backgroundColor, int suggestedBarHeight, int width, int height){
		this.color=backgroundColor;
		this.barHeight = 1;
		this.width = width;
		this.height = 10;
		this.setFocusable(false);
		this.setSelected(false);
		this.setActive(false);

		this.spacing = 0;
		this.offsetY = 4;
		
	}

	public final boolean handleKey(int keyCode, int gameAction)
		{
		// Ignore any input right now
		return false;
		}

	
	public final void paint(Graphics g)
	{
		
		if (this.isDirty() != true)
			{
			return;
			}
		if (barHeight>0){
			g.setColor(color);
			g.fillRect( this.x, this.y+offsetY, width, barHeight);
		}
		this.setDirty(false);
	}

	
	public final boolean isActive()
		{
		return false;
		}

	public final boolean isFocused()
		{
		return false;
		}
	}
