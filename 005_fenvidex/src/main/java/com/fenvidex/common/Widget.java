package com.fenvidex.common;

import javax.microedition.lcdui.Graphics;

/**
 * Base for screen elements. It holds position, size, the active, focus and changed state and the
 * repaint flag; subclasses draw and handle keys.
 */
public abstract class Widget {
	/**
   * The text to display
   */
	protected String text;

	/**
   * A widget is active if it is part of a screen and visible (not hidden).
   */
	private boolean active = false;

	/**
   * Keeps track of if a widget has changed since it was last painted.
   */
	private boolean changed = false;

	/**
   * Set to true by setFocused().
   */
	private boolean focused = false;

	/**
   * This widget has user input enabled.
   */
	protected boolean inputEnabled = false;

	/**
   * If true, the user can highlight (select) this widget and it has input enabled.
   */
	private boolean selectable = true;

	/**
   * if true the user cannot see or interact with this widget.
   */
	public boolean hidden = false;

	/**
   * The left position of the widget.
   */
	protected int left;

	/**
   * The top position of the widget.
   */
	protected int top;

	/**
   * The width of the widget.
   */
	protected int width;

	/**
   * The height of the widget.
   */
	protected int height = 0;

	/**
	 * if no widget content is in the panel draw this colour.
	 */	
	int backgroundColor = -1;

	/**
   * @clientCardinality 0..1
   */
	public Panel content = null;

	/**
	 * has the widget changed meaning it needs to be repainted.
	 */
	private boolean needsRepaint = false;

	/**
   * True when the widget has been marked as changed, but has yet to make a change.
   */
	protected boolean marked = false;

	public int placement = 1;

	public String name = null;

	public abstract boolean handleKey(int keyCode, int gameAction);

	public abstract void paint(Graphics g);

	/**
   * Gets the contents of the widget.
   * 
   */
	public final String getText() {
		return text;
	}

	/**
   * Paints if the widget has been modified.
   * @param g         Graphics
   * @param x         The x position.
   * @param y         The y position.
   */
	public final void paintAt(Graphics g, int x, int y) {
		// The position is updated only when a repaint is pending, and the flag is cleared after
		// painting.
		if (needsRepaint) {
			left = x;
			top = y;
			paint(g);
			needsRepaint = false;
		}
	}

	/**
   * Paints the widget using the clip.
   * @param g Graphics
   */
	public final void paintWithClip(Graphics g) {
		if (hidden) {
			return;
		}

		if (content == null) {
			// Without a content panel the whole rect is filled with backgroundColor. setColor
			// ignores the top byte, so the default -1 fills white.
			g.setColor(backgroundColor);
			g.fillRect(left, top, width, height);
			return;
		}

		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		// clipRect intersects with the current clip, so content cannot draw outside the widget.
		// The caller's clip is restored afterwards.
		g.clipRect(left, top, width, height);

		content.paint(g);

		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
   * @return the inputEnabled
   */
	/**
   * @return the active flag
   */
	public final boolean isActive() {
		return active;
	}

	public final boolean isInputEnabled() {
		return inputEnabled;
	}

	/**
   * @param inputEnabled the inputEnabled to set
   */
	public final void setInputEnabled(boolean inputEnabled) {
		this.inputEnabled = inputEnabled;
	}

	/**
   * @return the height
   */
	public final int getHeight() {
		return height;
	}

	/**
   * @param height the height to set
   */
	public final void setHeight(int height) {
		this.height = height;
	}

	/**
   * @return the width
   */
	public final int getWidth() {
		return width;
	}

	/**
   * Sets the width
   */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
   * Sets the position.
   * @param left
   * @param top
   */
	public void setPosition(int left, int top) {
		this.left = left;
		this.top = top;
	}

	/**
   * @return the left
   */
	public final int getLeft() {
		return left;
	}

	/**
   * @return the top
   */
	public final int getTop() {
		return top;
	}

	/**
   * @return the changed
   */
	public final boolean isChanged() {
		return changed;
	}

	/**
   * @param changed the changed to set
   */
	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/**
   * @return the needsRepaint
   */
	public boolean isNeedsRepaint() {
		return needsRepaint;
	}

	/**
   * @param needsRepaint the needsRepaint to set
   */
	public void setNeedsRepaint(boolean needsRepaint) {
		this.needsRepaint = needsRepaint;
	}

	/**
   * Is the widget active and selectable.
   * @return true if active and selectable.
   */
	public boolean isInteractive() {
		// Focus and inputEnabled play no part in being interactive.
		if (active && selectable) {
			return true;
		}
		return false;
	}

	/**
   * @param active the active to set
   */
	public final void setActive(boolean active) {
		this.active = active;
		// Deactivating drops focus directly, without setting the changed or repaint flags that
		// setFocused sets.
		if (active == false) {
			focused = false;
		}
	}

	/**
   * 
   * @return true is Flag indicating if the widget is is focused is set true
   */
	public boolean isFocused() {
		return focused;
	}

	/**
   * Set focused.
   * @param focused the focused to set
   */
	public void setFocused(boolean focused) {
		this.focused = focused;
		// Any call marks the widget changed and needing a repaint, even when the focus value is
		// the same.
		changed = true;
		setNeedsRepaint(true);
	}

	/**
   * Passes the key to handleKey() if input is enabled.
   * @param keyCode KeyCode
   * @param gameAction gameAccction
   * @return True if the key press was consumed and false otherwise
   */
	public final boolean dispatchKey(int keyCode, int gameAction) {
		// Keys reach handleKey only while input is enabled; otherwise they are reported as not
		// consumed.
		if (inputEnabled) {
			return handleKey(keyCode, gameAction);
		}
		return false;
	}

	/**
   * @param text the text to set
   */
	public final void setText(String text) {
		this.text = text;
	}

	/**
	 * is the widged selectable
	 */
	public boolean isSelectable() {

		return selectable;
	}

	/**
	 * advances the widget's animation; true if a frame changed
	 */
	public boolean animate() {

		// By default a widget has no animation.
		return false;
	}

}
