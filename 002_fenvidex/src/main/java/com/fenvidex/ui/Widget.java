package com.fenvidex.ui;

import javax.microedition.lcdui.Graphics;

/**
 * All elements on a <code>Screen</code> must inherit from
 * <code>Widget</code> in order to simplify user interface processing. They must
 * handle paint() and handleKey().
 */
public abstract class Widget
	{
	
	public abstract void paint(Graphics g);

	public abstract boolean handleKey(int keyCode, int gameAction);
	
	/** Name of the widget */
	protected String name;
	
	/**
	 * Index of the widget -- may be used to identify which entry in a menu was
	 * selected
	 */
	protected int index = -1;

	/**
	 * If true, this widget can obtain the focus
	 */
	private boolean focusable = false;

	/**
	 * If true, the widget is in a selected state
	 */
	private boolean selected = false;

	/** If true, the widget is active */
	private boolean active = false;

	/** If true, the keypad will be used for input */
	private boolean inputEnabled = false;

	/** Current enabled state (defaults to true) */
	private boolean enabled = true;

	public boolean modal = false;

	/** Sizing information */
	protected int x;
	protected int y;
	protected int width;
	protected int height = 0;

	/** Background color */
	int backgroundColor = 0xFFFFFFFF;

	/**
	 * Optional overlay painted over the widget area instead of filling it with
	 * the background color
	 */
	public FrameBox overlay = null;

	/** If true, the widget should be drawn on the next paint cycle */
	private boolean dirty = false;

	protected boolean hidden = false;

	public int zOrder = 1;

	/**
	 * Text description accompanying a widget.
	 */
	public String description = null;

	/**
	 * Return the name of the <code>Widget</code>
	 */
	public final String getName()
		{
		return name;
		}

	/*
	 * Paint the widget at the specified location if it is dirty
	 * 
	 * @param g Graphics class in which to render the object @param _x New
	 * x-position to paint the widget at @param _y New y-position to paint the
	 * widget at
	 */ 
	public final void paintAt(Graphics g, int _x, int _y)
		{
		// A clean widget is neither repositioned nor painted. dirty is still true while paint
		// runs, so subclasses that return early when clean still draw.
		if (dirty)
			{
			x = _x;
			y = _y;
			this.paint(g);
			dirty = false;
			}
		}

	/**
	 * An overlay is clipped to the widget bounds, intersected with the current clip, and the
	 * caller's clip is restored afterwards.
	 */
	public final void paintWithOverlay(Graphics g)
		{
		if (overlay == null)
			{
			// If there is no overlay, just fill-blit the widget area with the
			// background color
			g.setColor(backgroundColor);
			g.fillRect(x, y, width, height);
			}
		// If there is an overlay, set the clipping area for the overlay to the
		// widget area
		else
			{
			// Save the current clip region
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipWidth = g.getClipWidth();
			int clipHeight = g.getClipHeight();
			// Set new clipping area limited to the widget dimensions
			g.clipRect(x, y, width, height);
			overlay.paint(g);
			// Restore the clip region
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			}
		}
	
	/**
	 * Indicate if the widget can receive input from the keypad
	 * 
	 * @return If true, the widget can receive input from the keypad
	 */
	public final boolean isInputEnabled()
		{
		return inputEnabled;
		}

	/**
	 * Indicate whether the widget will receive input from the keypad
	 * 
	 * @param inputEnabled If true, the widget will receive input from the keypad
	 */
	public final void setInputEnabled(boolean inputEnabled)
		{
		this.inputEnabled = inputEnabled;
		}

	/**
	 * @return The height of the <code>Widget</code>
	 */
	public final int getHeight()
		{
		return height;
		}

	/**
	 * @return The width of the <code>Widget</code>
	 */
	public final int getWidth()
		{
		return width;
		}

	/**
	 * Set the width of the <code>Widget</code>
	 * 
	 * @param width The new width of the widget
	 */
	public void setWidth(int width)
		{
		this.width = width;
		}

	/**
	 * Assign a new position to the <code>Widget</code>.
	 * 
	 * @param x The x-coordinate of the new position
	 * @param y The y-coordinate of the new position
	 */
	public void setPosition(int x, int y)
		{
		this.x = x;
		this.y = y;
		}

	/**
	 * Return the x-coordinate of the <code>Widget</code>'s current position
	 */
	public final int getX()
		{
		return x;
		}

	/**
	 * Return the y-coordinate of the <code>Widget</code>'s current position
	 */
	public final int getY()
		{
		return y;
		}

	/**
	 * Return the boolean value of selected state
	 * 
	 * @return If true, the widget is selected
	 */
	public final boolean isSelected()
		{
		return selected;
		}

	/**
	 * Set whether the widget is selected
	 */
	public void setSelected(boolean selected)
		{
		this.selected = selected;
		}


	/*
	 * Widget will not be rendered unless marked as dirty
	 */

	/**
	 * @return If true, the widget should be drawn on the next paint cycle
	 */
	public boolean isDirty()
		{
		return dirty;
		}

	/**
	 * If true, the widget will be drawn during the next redraw cycle
	 */
	public void setDirty(boolean dirty)
		{
		this.dirty = dirty;
		}

	
	
	/*
	 * A widget can have focus if it is both focusable and enabled
	 */

	/**
	 * If true, the widget is in focus; that is, it's highlighted such that user
	 * input might be received
	 * by it.
	 * 
	 * @return If true, the widget has the focus
	 */
	public boolean isFocused()
		{
		// There is no separate focus tracking: every widget that is both focusable and enabled
		// reports focus.
		if (focusable && enabled)
			return true;
		else
			return false;
		}
	
	/**
	 * @param focusable Whether or not the <code>Widget</code> can obtain the
	 *            focus; if false, the widget is also made inactive
	 */
	public final void setFocusable(boolean focusable)
		{
		this.focusable = focusable;

		// Only active is cleared; the selected and dirty flags keep their values.
		if (!focusable)
			active = false;
		}

	/**
	 * If true, the widget is actively selected by the user (eg, pressing fire
	 * down on a selected button)
	 * 
	 * @return If true, the widget is actively selected
	 */
	public boolean isActive()
		{
		return active;
		}

	/**
	 * Set the active state of the widget; this also marks it selected and dirty
	 * 
	 * @param active If true, signal to widget to render the widget in an active
	 *            state
	 */
	public void setActive(boolean active)
		{
		this.active = active;
		// selected becomes true for both true and false, so deactivating a widget leaves it
		// selected.
		selected = true;
		this.setDirty(true);
		}
		
	/**
	 * Call this from something external to send input to this widget. The key
	 * is only handled if input is enabled for this widget.
	 * 
	 * @param keyCode Key value defined in lcdui.Canvas
	 * @param gameAction Game action identifier for mapping key to lcdui
	 *            GAME_XXX action
	 * @return True if the key was handled by this Widget, otherwise false
	 */
	public final boolean handleInput(int keyCode, int gameAction)
		{
		// If inputEnabled, let the widget handle its own keys
		if (inputEnabled)
			{
			// False means the key is left for the container to handle.
			return handleKey(keyCode, gameAction);
			}
		// Otherwise, the key is left to the container of this widget
		else
			{
			return false;
			}
		}
	
	/**
	 * Return the enabled state of the widget
	 */
	public boolean isEnabled()
		{
		return enabled;
		}

	public boolean isLocked()
	{
	// A Widget never reports itself locked; only an override can.
	return false;
	}
	
	
	}
