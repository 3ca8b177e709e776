/*
 * Shows one choice from a list of labels in a single-line box, opening to a drop-down list when
 * FIRE is pressed. Numeric keys build a typed prefix from the TextInput character tables using
 * multi-tap timing, and after each key the first label whose upper-cased text starts with that
 * prefix becomes the selection, with the matched part redrawn in a red highlight font. handleKey
 * updates selectedIndex, scrollOffset, typed and expanded, sets marked and the repaint flag, and
 * paint reads those fields. A focus change clears the typed prefix and losing focus collapses the
 * list.
 */
package com.fenvidex.common;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
* Allows selections via numeric key entry, like multi-tap text input.
*
*
*/
public final class MultiTapPicker extends Widget
{
	/**
	 * Element 1 of each row is the label that is drawn and matched; no other element is read here.
	 */
	String[][] entries = null;
	Font font = null;
	Font highlightFont = null;
	private int unfocusedColor = 0xFFFFFF;
	public int selectedColor = 0xFFFFA0;
	private int disabledColor = 0xA0A0A0;
	private int borderColor = 0x808080;
	private int focusColor = 0xFF0000;

	private int borderWidth = 1;
	private int padding = 1;

	/**
	 * selectedIndex indexes entries, scrollOffset is the first entry drawn in the expanded list,
	 * and visibleRows, at most six, is how many rows are drawn.
	 */
	int selectedIndex = 0;
	int scrollOffset = 0;
	int visibleRows = 0;

	boolean expanded = false;
	int arrowWidth = 12;
	/**
	 * Multi-tap state: pressCount picks the character within the current key's table, lastKey and
	 * lastKeyTime decide whether a press repeats the previous key, and charWrapped records that
	 * the cycle went past the end.
	 */
	private int pressCount;
	private long lastKeyTime;
	private long lastKey;
	private boolean charWrapped;
	/**
	 * Number of presses on one key after which the cycle restarts at the key's first character.
	 */
	int pressLimit;

	char[][] keyChars;
	int textOffset;
	boolean multiTap = true;

	public Marker listener = null;
	StringBuffer typed = new StringBuffer();
	int maxLength;

	/**
	 * Width becomes the widest label plus 4, plus arrowWidth, raised to at least minWidth; height
	 * equals arrowWidth. textMode 3 selects upper-case letters with four presses per cycle, 4
	 * selects single-press digits with multi-tap off, and any other value the default table.
	 */
	public MultiTapPicker(String[][] choices, Font font, int minWidth,
		int arrowWidth, int textMode, int maxLength, int bg,
		int border, int padding, int borderColor, int focusColor)
	{
		this.entries = choices;
		this.font = font;
		// The highlight font is built from the same font source with a red colour.
		this.highlightFont = Font.create(font.source, 0xFF0000);
		this.maxLength = maxLength;
		this.backgroundColor = bg;
		this.borderWidth = border;
		this.padding = padding;
		this.borderColor = borderColor;
		this.focusColor = focusColor;

		//----Expand the widget's width to accommodate the data set if necessary
		for (int i = 0; i < choices.length; i++)
		{
			int w;

			if ((w = font.stringWidth(choices[i][1]) + 4) > this.width)
				this.width = w;
		}

		if (choices.length > 6)
			visibleRows = 6;
		else
			visibleRows = choices.length;

		this.arrowWidth = arrowWidth;
		this.width += this.arrowWidth;

		if (this.width < minWidth)
			this.width = minWidth;

		this.height = arrowWidth;
		setActive(true);
		// Centres text vertically in the box; with arrowWidth 12 and font height 8 the text starts
		// (12-8)/2+1 = 3 pixels below the top.
		textOffset = (arrowWidth - font.getHeight()) / 2 + 1;

		switch (textMode)
		{
		case 3:
			pressLimit = 4;
			keyChars = TextInput.upperCaseKeys;
			break;
		case 4:
			pressLimit = 1;
			multiTap = false;
			keyChars = TextInput.digitKeysAlt;
			break;
		default:
			pressLimit = 5;
			keyChars = TextInput.blankKeysPrimary;
			break;
		}
	}

	public final void paint(Graphics g)
	{
		int inset = (borderWidth + padding);

		// Nothing is drawn unless a repaint was requested, and the flag is cleared before drawing.
		if (!isNeedsRepaint())
			return;

		setNeedsRepaint(false);

		if (this.isInteractive())
		{
			if (isFocused())
				g.setColor(this.selectedColor);
			else
				g.setColor(unfocusedColor);
		}
		else
		{
			g.setColor(disabledColor);
		}

		//-----Outer fill area of component within border
		g.fillRect(left + padding, top + padding, width - 2 * padding,
			height - 2 * padding);

		//----Display arrow button
		if (isFocused())
			g.setColor(focusColor);
		else
			g.setColor(borderColor);

		if (!expanded)
		{
			//----Collapsed display
			g.setColor(borderColor);
			g.drawLine(left + width - arrowWidth, top, left + width - arrowWidth,
				top + height - 1);

			if (isFocused())
				g.setColor(focusColor);
			else
				g.setColor(backgroundColor);

			//-------Middle border area surrounding fill area
			for (int i = 0; i < padding; i++)
				g.drawRect(left + i, top + i, (width - 2 * i) - 1,
					(height - 2 * i) - 1);

			g.setColor(borderColor);

			//-------Innermost border around fill area
			for (int i = 0; i < borderWidth; i++)
				g.drawRect(left + padding + i, top + padding + i,
					(width - 2 * padding - 2 * i) - 1,
					(height - 2 * padding - 2 * i) - 1);

			// These three lines draw a downward-pointing triangle inside the arrow area, spanning
			// from a quarter to three quarters of its width and height.
			g.drawLine(left + width - (arrowWidth * 3) / 4 - 1,
				top + (height / 4), left + width - (arrowWidth / 4),
				top + (height / 4));
			g.drawLine(left + width - (arrowWidth * 3) / 4 - 1,
				top + (height / 4), left + width - (arrowWidth / 2),
				top + ((height * 3) / 4));
			g.drawLine(left + width - arrowWidth / 4, top + height / 4,
				left + width - (arrowWidth / 2), top + (3 * height) / 4);

			font.drawString(entries[selectedIndex][1], g,
				left + inset + 1, top + textOffset);

			// Overdraws the first characters of the label, as many as were typed but never more
			// than the label length, so the matched prefix appears in the highlight colour.
			if (typed.length() > 0)
			{
				highlightFont.drawString(
					entries[selectedIndex][1].substring(0,
						Math.min(typed.length(), entries[selectedIndex][1].length())), g, left + inset +
					1, top + textOffset);
			}
		}
		else
		{
			//-----Drop-Down Picker
			int itemHeight = height - 4;
			// Each row is height-4 pixels tall; with height 12 and six rows the list is 8*6+2 = 50
			// pixels. If it would run past the clip bottom, it is moved up to end one pixel above
			// that edge.
			int pickerHeight = (itemHeight * visibleRows) + 2;
			int pickerTop = this.top;

			if (top + pickerHeight > g.getClipY() + g.getClipHeight())
				pickerTop = g.getClipY() + g.getClipHeight() - pickerHeight - 1;

			g.drawRect(left, pickerTop, width - 1, pickerHeight - 1);
			g.setColor(0xffffff);
			g.fillRect(left + 1, pickerTop + 1, width - 2, pickerHeight - 2);

			int y = pickerTop;

			// Draws entries scrollOffset to scrollOffset+visibleRows-1, filling a band behind the
			// selected row before its text.
			for (int i = scrollOffset; i < scrollOffset + visibleRows; i++)
			{
				if (i == selectedIndex)
				{
					g.setColor(selectedColor);
					g.fillRect(left + 1, y + 1, width - 2, height - 4);
				}

				font.drawString(entries[i][1], g, left + inset +
					1, y + textOffset);

				if (i == selectedIndex && typed.length() > 0)
				{
					g.setColor(255, 0, 0);
					highlightFont.drawString(
						entries[selectedIndex][1].substring(0,
							Math.min(typed.length(), entries[selectedIndex][1].length())), g, left + inset +
						1, y + textOffset);
				}

				y += itemHeight;
			}
		}
	}

	public final void setFocused(boolean b)
	{
		super.setFocused(b);
		typed = new StringBuffer();

		if (expanded)
		{
			if (!b)
			{
				expanded = false;
				setNeedsRepaint(true);
			}
		}
	}

	/**
	 * Only the label is upper-cased, so a match containing lower-case letters finds nothing. The
	 * first matching entry becomes the selection and is scrolled into view.
	 */
	private int findEntry(String match)
	{
		for (int i = 0; i < entries.length; i++)
		{
			if (entries[i][1].toUpperCase().startsWith(match))
			{
				selectedIndex = i;
				scrollToSelected();
				return i;
			}
		}

		return -1;
	}

	/**
	 * A press appends a new character when multi-tap is off, when it is a different key, or when
	 * more than 1000 ms passed since the last press; otherwise it advances pressCount and replaces
	 * the last character. So pressing one key twice quickly appends that key's first character and
	 * then turns it into the second.
	 */
	public final boolean handleKey(int keyCode, int actionCode)
	{
		boolean append = false;
		long currentTime = System.currentTimeMillis();

		if (!multiTap)
		{
			pressCount = 0;
			charWrapped = false;
			append = true;
		}
		else if (lastKey != keyCode)
		{
			pressCount = 0;
			charWrapped = false;
			append = true;
		}
		else if (currentTime - lastKeyTime > (1000))
		{
			pressCount = 0;
			charWrapped = false;
			append = true;
		}
		else
		{
			pressCount++;
		}

		if (pressCount >= pressLimit)
		{
			pressCount = 0;
			charWrapped = true;
		}

		lastKeyTime = currentTime;
		lastKey = keyCode;

		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
		{
			//A key with no characters in this mode types nothing
			if (keyCode - Canvas.KEY_NUM0 >= keyChars.length || keyChars[keyCode - Canvas.KEY_NUM0].length == 0)
				return false;

			// The cycle also restarts when pressCount passes the end of this key's own table.
			if (pressCount >= keyChars[keyCode - Canvas.KEY_NUM0].length)
			{
				pressCount = 0;
				charWrapped = true;
			}

			// A '\0' slot ends a shorter table, so a repeated press landing on it goes back to the
			// key's first character.
			if (pressCount != 0 || charWrapped)
			{
				if (keyChars[keyCode - Canvas.KEY_NUM0][pressCount] == '\0')
					pressCount = 0;
			}

			char nextChar = keyChars[keyCode - Canvas.KEY_NUM0][pressCount];

			// At maxLength a new press replaces the last character instead of appending.
			if (append && typed.length() != maxLength)
				typed.append(nextChar);
			else
				typed.setCharAt(typed.length() - 1, nextChar);

			// A match sets marked so the container can react. In multi-tap mode a non-matching
			// character is kept so further presses can cycle it.
			int matchIndex = findEntry(typed.toString());

			if (matchIndex != -1)
			{
				this.marked = true;
				setNeedsRepaint(true);
			}
			else if (!multiTap && typed.length() != 0)
			{
				// Single tap picker: drop a character that matches no entry
				typed = typed.deleteCharAt(typed.length() - 1);
			}

			setNeedsRepaint(true);
			return true;
		}
		else if (keyCode == Screen.menuKeyCode ||
			keyCode == Screen.backKeyCode || keyCode == Canvas.KEY_POUND)
		{
			// Menu, back and pound delete the last typed character but leave the current selection
			// where it is.
			if (typed.length() != 0)
				typed = typed.deleteCharAt(typed.length() - 1);

			this.marked = true;
			setNeedsRepaint(true);
			return true;
		}

		// FIRE toggles the list; closing it clears the typed prefix but keeps the selected entry.
		if (actionCode == Canvas.FIRE)
		{
			if (expanded)
			{
				expanded = false;
				typed = new StringBuffer();
			}
			else
			{
				expanded = true;
			}

			this.marked = true;
			setNeedsRepaint(true);
			return true;
		}

		// UP from the first entry wraps to the last and scrolls so it is the bottom row; with 10
		// entries and 6 rows scrollOffset becomes 4. Arrow navigation clears the typed prefix.
		if (actionCode == Canvas.UP && expanded)
		{
			if (selectedIndex - 1 < 0)
			{
				selectedIndex = entries.length - 1;
				scrollOffset = selectedIndex - visibleRows + 1;
			}
			else
			{
				selectedIndex--;

				if (selectedIndex < scrollOffset)
					scrollOffset = selectedIndex;
			}

			typed = new StringBuffer();
			this.marked = true;
			setNeedsRepaint(true);
			return true;
		}
		else if (actionCode == Canvas.DOWN && expanded)
		{
			// DOWN from the last entry wraps to the first and resets scrolling; otherwise the list
			// scrolls just enough to keep the selection on the bottom row.
			if (selectedIndex + 1 > entries.length - 1)
			{
				selectedIndex = 0;
				scrollOffset = 0;
			}
			else
			{
				selectedIndex++;

				if (selectedIndex >= scrollOffset + visibleRows)
					scrollOffset = selectedIndex - visibleRows + 1;
			}

			typed = new StringBuffer();
			this.marked = true;
			setNeedsRepaint(true);
			return true;
		}
		else if ((actionCode == Canvas.RIGHT || actionCode == Canvas.LEFT)&&expanded)
		{
			// Left and right keys are consumed while expanded
			return true;
		}

		// Keys not used here return false so the containing component can handle them.
		return false;
	}

	/**
	 * Puts the selection at the top row, clamped so the last page stays full; with 10 entries, 6
	 * rows and selection 7 the offset becomes 4.
	 */
	private void scrollToSelected()
	{

		scrollOffset = selectedIndex;

		if (scrollOffset + visibleRows > entries.length)
			scrollOffset = entries.length - visibleRows;
	}

	public final int getSelectedIndex()
	{

		return selectedIndex;
	}

	public final void setNeedsRepaint(boolean b)
	{

		super.setNeedsRepaint(b);
	}
}
