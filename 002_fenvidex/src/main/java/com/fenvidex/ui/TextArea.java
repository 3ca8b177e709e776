package com.fenvidex.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A TextArea displays multiple lines of text over multiple rows. Text may be
 * edited through the keypad using multi-tapping.
 * 
 * A TextArea is guaranteed to be of a specific size allowing other nearby
 * widgets to be laid out accordingly. If the text in a text area exceeds the
 * size of the widget, some of the text will not be visible unless you
 * explicitly scroll it using the Up and Down arrow keys.
 */
public final class TextArea extends FrameAnimation {
	private MenuListener parent = null;
	public int highlightColor = 0xFFFFFF;
	private int normalBackground = 0xFFFFFF;
	public int focusBackground = 0xFFFF60;
	private int unfocusedBackground = 0xA0A0A0;
	private int innerBorderWidth;
	private int borderWidth;
	private int innerBorderColor;
	private int borderColor;
	private int padding = 2;
	public boolean transparent = true; // Borderless and transparent background?
	private StringBuffer text = new StringBuffer(); // Text in the TextArea.
	private Image background = null;
	private Font font; // Font to use for this text
	private int keyRepeatCount;
	private long lastKeyTimeMillis;
	private long lastKeyCode;
	private boolean multiTapCommitted; // Multitap locked?
	private boolean uppercaseMode = false; // In uppercase entry mode?
	private int inputMode; // Type of text entry for this text area
	private boolean forceRefreshFlag = false;
	/** Maximum number of chars the text area can hold */
	private int defaultMaxLength = 6000;
	private int maxLength; // Maximum number of chars the text area can hold
	private int multiTapLimit; // Current allowable number of keystrokes
	private char[][] upperCaseMap; // Key mapping when in uppercase mode
	private char[][] lowerCaseMap; // Key mapping when in lowercase mode
	/** Number of lines in the text */
	private int lineCount;
	/**
	 * Row number of the first row to display in the widget (for scrolling)
	 */
	private int scrollOffset = 0;
	/**
	 * If nonzero, pressing up or down scrolls by entire pages; otherwise,
	 * scrolling is done one line at a time
	 */
	private int scrollByPage;
	/** Color of the scroll track; -1 if the track is not drawn */
	public int scrollTrackColor = -1;
	/** Color of the scroll thumb */
	public int scrollThumbColor;
	private int scrollBarWidth;
	/** Size of the thumb */
	private int thumbHeight;
	/** Left text inset size */
	private int textInset;
	/** Number of rows visible at one time */
	private int visibleLines;
	/** Character offset of the caret relative to the start of the text */
	private int caretOffset;
	/** Column containing cursor location */
	private int caretColumn;
	/** Row containing cursor location */
	private int caretLine;
	// Collection of Lines as Strings
	private Vector lines;

	/**
	 * Default constructor.
	 * 
	 * @param autoLock Unused
	 * @param textLabel Unused; the name of the text area is left unset
	 * @param textValue Initial value of the text
	 * @param inputMode Unused; the text area always uses input mode 0
	 * @param width Width of the inner display region of the TextArea, in pixels
	 * @param height Height of the inner display region of the text area, in
	 *            pixels
	 * @param font Font to use for the text
	 * @param normalBackgroundColor Background color of the text area, in
	 *            0x00RRGGBB format
	 * @param normalBackground Unused
	 * @param unfocusedBackground Unused
	 * @param innerBorderColor Inner border color of the control
	 * @param borderColor Outer border color of the control
	 */
	public TextArea(boolean autoLock, String textLabel, String textValue,
		int inputMode, int width, int height, Font font, int normalBackgroundColor,
		int normalBackground, int unfocusedBackground, int innerBorderColor,
		int borderColor) {
		super(new int [] {0}, new int [] {1,0}, 500);		

		this.name = null;
		this.backgroundColor = normalBackgroundColor;
		this.innerBorderWidth = 0;
		this.borderColor = borderColor;
		this.innerBorderColor = innerBorderColor;
		this.innerBorderWidth = 0;
		this.borderWidth = 0;
		this.padding = 0;

		this.setEnabled(true);

		// Configure multi tapping parameters
		this.inputMode = 0;
		// Because inputMode is set to 0 just above, only case 0 runs. The area is disabled,
		// multiTapLimit stays 0 and both key maps stay null. handleKey returns before indexing the
		// maps in mode 0.
		switch (this.inputMode) {
		default:
			multiTapLimit = 6;
			upperCaseMap = T9TextField.emptyTableB;
			lowerCaseMap = T9TextField.emptyTableA;
			break;
		case 0:
			this.setEnabled(false);
			break;
		case 2:
			multiTapLimit = 5;
			upperCaseMap = T9TextField.emptyTableD;
			lowerCaseMap = T9TextField.emptyTableC;
			break;
		case 3:
			multiTapLimit = 4;
			upperCaseMap = T9TextField.upperCaseKeys;
			lowerCaseMap = T9TextField.lowerCaseKeys;
			break;
		case 5:
			multiTapLimit = 4;
			upperCaseMap = lowerCaseMap = T9TextField.upperCaseKeys;
			break;
		case 6:
			multiTapLimit = 4;
			upperCaseMap = lowerCaseMap = T9TextField.lowerCaseKeys;
			break;
		case 4:
			multiTapLimit = 1;
			upperCaseMap = T9TextField.digitKeysAlt;
			lowerCaseMap = T9TextField.digitKeys;
			break;
		}

		this.maxLength = defaultMaxLength;
		this.font = font; // Save reference to font that is used to display
		// Ensure that the length of the text does not exceed the maximum
		if (textValue.length() > maxLength) {
			text = new StringBuffer(textValue.substring(0, maxLength - 1));
		}
		else {
			text = new StringBuffer(textValue);
		}
		// Set the text area size
		this.width = width;
		this.height = height;
		// Set the caret at the beginning of the text
		caretOffset = 0;

		this.setFocusable(true);

		if (this.font == null) {
			this.font = Font.getDefault();
		}

		// Initialize the scroll bar settings
		this.scrollByPage = 1;
		this.scrollBarWidth = 2;
		// 2 + 3 + 0 + 6 = 11, so lines wrap at width - 13; a width of 100 wraps at 87 pixels.
		this.textInset = scrollBarWidth + 3 + padding + 6;
		this.scrollThumbColor = 0xFF;

		// Determine how many rows the text spans

		lines = this.font.wrapText(textValue, this.width - textInset - 2, true);
		lineCount = lines.size();
		caretOffset = 0;
		caretColumn = 0;
		/** Number of rows that can be shown at a time */
		visibleLines = ((this.height - 2) / this.font.getHeight());
		// Calculate the thumb size
		if (lineCount < visibleLines) {
			thumbHeight = 0;
		}
		else {
			// Thumb size is proportional to the visible share: (62 - 2) * 5 / 20 lines = 15.
			thumbHeight = ((this.height - 2) * visibleLines) / lineCount;
		}
		caretLine = 0;
	}

	/**
	 * Paint the TextArea if necessary
	 */
	public final void paint(Graphics g) {
		try {

			if (!this.isDirty()) {
				return;
			}
			// Fills the background or paints the overlay before the clip is narrowed below.
			this.paintWithOverlay(g);
			// Save the current clip region
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipWidth = g.getClipWidth();
			int clipHeight = g.getClipHeight();
			// Set new clipping area limited to the text area dimensions
			g.clipRect(this.x, this.y, this.width, this.height);

			// transparent defaults to true, so normally only the paintWithOverlay fill is behind
			// the text.
			if (!this.transparent) {
				if (this.isActive()) {
					g.setColor(this.highlightColor);
				}
				else {
					g.setColor(this.backgroundColor);
				}
	
				g.fillRect(this.x, this.y, this.width, this.height);
	
				if (isFocused()) {
					if (this.isActive()) {
						g.setColor(this.focusBackground);
					}
					else {
						g.setColor(this.normalBackground);
					}
				}
				else {
					g.setColor(this.unfocusedBackground);
				}
	
				g.fillRect(this.x + borderWidth, this.y + borderWidth, this.width
					- borderWidth * 2, this.height - borderWidth * 2);
	
			}

			if (this.isActive()) {
				g.setColor(this.borderColor);
			}
			else if (this.isSelected()) {
				g.setColor(this.borderColor);
			}
			else {
				g.setColor(this.backgroundColor);
			}

			// Both border widths are 0 as constructed, so these loops draw nothing unless the
			// widths change.
			for (int i = 0; i < borderWidth; i++) {
				g.drawRect(x + i, y + i, this.width - i * 2 - 1, this.height - i
					* 2 - 1);
			}

			g.setColor(this.innerBorderColor);

			for (int i = 0; i < innerBorderWidth; i++) {
				g.drawRect(x + borderWidth + i, y + borderWidth + i, this.width
					- borderWidth * 2 - i * 2 - 1, this.height
					- borderWidth * 2 - i * 2 - 1);
			}

			// Draw the scroll bar if a scroll bar is necessary
			if (visibleLines < lineCount) {

				// Draw the track of the scroll bar
				if (this.scrollTrackColor != -1) {
					g
						.setColor(this.scrollTrackColor);
					g
						.fillRect(x + this.width - scrollBarWidth - padding, y
							+ 1, scrollBarWidth, height - padding);
				}

				// Draw the thumb of the scroll bar
				g.setColor(scrollThumbColor);
				// The thumb follows the caret row, clamped to stay inside the track. Caret row 18
				// of 20 at height 62 gives 54; with a thumb of 15, 54 + 15 > 60, so the thumb is
				// pulled back to 45.
				int thumbPos = caretLine * (height - 2) / lineCount;
				if (thumbPos + thumbHeight > height - 2) {
					thumbPos = height - 2 - thumbHeight;
				}

				g.fillRect(x + this.width - scrollBarWidth - padding, y + 1
					+ thumbPos, scrollBarWidth, thumbHeight);
			}

			// Determine which lines are to be painted
			int count = 0;
			// Draws at most visibleLines rows starting at scrollOffset; rows past the last line
			// are skipped.
			for (int i = 0; i < visibleLines; i++) {
				if ((scrollOffset + i) < lines.size()) {
					String s = (String) lines.elementAt(scrollOffset + i);
					font.drawString(s, g, x + this.padding + 1, y
						+ this.padding + 1 + count * font.getHeight());

					count++;
				}

			}

			// Restore the clip region
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			// Cleared only after a complete paint; on an exception the area stays dirty.
			this.setDirty(false);

		}
		catch (Exception e) {
			String error = "TextArea.paint: exception " + e.getMessage();
			return;
		}
	}

	/**
	 * Replace the text displayed in the <code>TextArea</code>.
	 * 
	 * @param newText New text to display
	 */
	public final void setText(String newText) {
		// Ensure that the length of the text does not exceed the maximum
		if (newText.length() > maxLength) {
			text = new StringBuffer(newText.substring(0, maxLength - 1));
		}
		else {
			text = new StringBuffer(newText);
		}
		updateLines();

		setScrollOffset(0);
		caretColumn = 0;
		// Calculate the number of lines that can be shown at once
		visibleLines = ((this.height - 2) / font.getHeight());
		// Calculate the thumb size
		if (lineCount < visibleLines) {
			thumbHeight = 0;
		}
		else {
			thumbHeight = ((this.height - 2) * visibleLines) / lineCount;
		}

		caretLine = 0;
		caretOffset = 0;
		keyRepeatCount = 0;
		lastKeyTimeMillis = 0;
		lastKeyCode = 0;
	}

	/**
	 * Return true if the the given key code corresponds to a key defined for this
	 * type of widget and this key was handled. Handles multi-tap key strokes.
	 */
	public final boolean handleKey(int keyCode, int gameAction) {
		boolean keyWasHandled = false;
		long timeMillis;
		// Compute the number of times this key has been repeatedly pressed
		timeMillis = System.currentTimeMillis();
		// Multi-tap: the same key within 1000 ms advances the character; a different key or a
		// longer pause starts over. Navigation keys update lastKeyCode too, so moving the caret
		// ends the sequence.
		if (lastKeyCode != keyCode) {
			keyRepeatCount = 0;
			multiTapCommitted = false;
		}
		else if (((timeMillis - lastKeyTimeMillis) > 1000)) {
			keyRepeatCount = 0;
			multiTapCommitted = false;
		}
		else {
			keyRepeatCount++;
		}
		// After multiTapLimit presses the count wraps to 0 and is marked committed, so the next
		// press replaces the character with the key's first character instead of inserting. With a
		// limit of 4, the fifth press returns to the first character.
		if (keyRepeatCount >= multiTapLimit) {
			keyRepeatCount = 0;
			multiTapCommitted = true;
		}
		// Save the last key time and code for the next iteration
		lastKeyTimeMillis = timeMillis;
		lastKeyCode = keyCode;
		// Handle the keypad text entry keys
		// If the space key is pressed, convert to zero numeric key
		if (keyCode == Screen.spaceKeyCode) {
			// Space is entered as whatever the 0 key maps to.
			keyCode = Canvas.KEY_NUM0;
		}
		if ((keyCode >= Canvas.KEY_NUM0) && (keyCode <= Canvas.KEY_NUM9)) {
			// Input mode 0 does not accept keypad text entry
			if (inputMode == 0) {
				return false;
			}

			if (keyRepeatCount == 0 && !multiTapCommitted) {
				// Ensure the text has not exceeded its maximum length
				if (text.length() < defaultMaxLength) {
					// Insert a new character at the caret location
					if (this.uppercaseMode) {
						text.insert(caretOffset, upperCaseMap[keyCode
							- Canvas.KEY_NUM0][0]);
					}
					else {
						text.insert(caretOffset, lowerCaseMap[keyCode
							- Canvas.KEY_NUM0][0]);
					}
					// Increment the caret location
					caretOffset++;
					updateLines();
				}
			}
			else {
				// Ensure new index will be active (not a null char)
				if (upperCaseMap[keyCode - Canvas.KEY_NUM0][keyRepeatCount] == '\0') {
					keyRepeatCount = 0;
				}

				// Replace the previous character with a new character in sequence
				if (this.uppercaseMode) {
					// Replaces the character inserted by the first tap. This needs the caret to be
					// unmoved since that tap, which the key-code reset ensures.
					text
						.setCharAt(caretOffset - 1, upperCaseMap[keyCode
							- Canvas.KEY_NUM0][keyRepeatCount]);
				}
				else {
					text
						.setCharAt(caretOffset - 1, lowerCaseMap[keyCode
							- Canvas.KEY_NUM0][keyRepeatCount]);
				}
				// We don't have to check if the text has not exceeded its maximum
				// length
				// here as we don't increase it
				updateLines();
			}
			keyWasHandled = true;
		}
		else {
			// Handle other miscellaneous keys

			// If the capital key is pressed, convert it to star
			if (keyCode == Screen.capsKeyCode) {
				// The caps key toggles case through KEY_STAR, and cancel or back delete through
				// KEY_POUND.
				keyCode = Canvas.KEY_STAR;
			}

			// If the cancel key is pressed, convert it to pound
			if (keyCode == Screen.cancelKeyCode
				|| keyCode == Screen.backKeyCode) {
				keyCode = Canvas.KEY_POUND;
			}

			// If the back key is pressed, convert it to pound
			if (keyCode == Screen.cancelKeyCode
				|| keyCode == Screen.backKeyCode) {
				keyCode = Canvas.KEY_POUND;
			}
			// Both this switch and the game-action switch below run for the same key, so a key
			// that also maps to a direction moves the caret as well.
			switch (keyCode) {
				case Canvas.KEY_STAR:
					uppercaseMode = !uppercaseMode;
					keyWasHandled = true;
					break;
				case Canvas.KEY_POUND:
					// Delete a character before the current caret location
					if (caretOffset != 0) {
						caretOffset--;
						text.deleteCharAt(caretOffset);
						updateLines();
					}
					keyWasHandled = true;
					break;
				default:;
			}

			// The the key corresponds directly to a direction, change selection
			// appropriately
			switch (gameAction) {
				default:
					break;
				case Canvas.RIGHT:
					// caretOffset is clamped to the text, while caretColumn may pass the line end.
					// That overshoot is what moves the caret to the start of the next line.
					caretOffset++;
					if (caretOffset > text.length()) {
						caretOffset = text.length();
					}
					caretColumn++;

					// If this is the last character on the line, move down to the
					// next line
					String s = (String) lines.elementAt(caretLine);
					if (caretColumn > s.length()) {
						// Move to the next line
						caretLine++;
						// If we are past the last line, remain on it
						if (caretLine > lineCount - 1) {
							caretLine = lineCount - 1;
							caretColumn = s.length();
						}
						else {
							caretColumn = 0;
						}
						// Update the scroll position
						if (caretLine >= (scrollOffset + visibleLines)) {
							setScrollOffset(caretLine - visibleLines + 1);
						}
					}
					keyWasHandled = true;
					break;

				case Canvas.LEFT:
					caretOffset--;
					if (caretOffset < 0) {
						caretOffset = 0;
					}
					caretColumn--;

					if (caretColumn < 0) {
						// Move to the previous line
						caretLine--;
						// If we are past the first line, remain on it
						if (caretLine < 0) {
							caretLine = 0;
							caretColumn = 0;
						}
						else {
							s = (String) lines.elementAt(caretLine);
							caretColumn = s.length();
						}
						// Update the scroll position
						if (caretLine < scrollOffset) {
							setScrollOffset(caretLine);
						}
					}
					keyWasHandled = true;
					break;
				case Canvas.DOWN:
					// In mode 0, caretLine doubles as the top visible row, so the view scrolls
					// instead of moving a caret.
					if (inputMode == 0) {
						// Page down by a page or by a line if paging is disabled
						if (scrollByPage == 0) {
							if (caretLine + visibleLines < lineCount) {
								caretLine++;
								setScrollOffset(caretLine);
							}
						}
						else {
							// A page moves only if a full page start remains. With 20 lines and 5
							// visible, row 10 goes to 15, and 15 stays put because 20 is not below
							// 20.
							if (caretLine + visibleLines < lineCount) {
								caretLine += visibleLines;
								setScrollOffset(caretLine);
							}
						}
					}
					else {
						// Move the caret to the next line
						if (caretLine < lineCount - 1) {
							s = (String) lines.elementAt(caretLine);
							// The pixel x of the caret is kept, so the caret lands near the same
							// horizontal spot on the new line.
							int scrn = font.stringWidth(s.substring(0, caretColumn));
							caretLine++;
							moveCaretTo(scrn);

							// Scroll, if necessary
							if (caretLine >= (scrollOffset + visibleLines)) {
								setScrollOffset(caretLine - visibleLines + 1);
							}
						}
					}

					keyWasHandled = true;
					break;
				case Canvas.UP:
					if (inputMode == 0) {
						// Page up by a page or by a line if paging is disabled
						if (scrollByPage == 0) {
							if (caretLine > 0) {
								caretLine--;
								setScrollOffset(caretLine);
							}
						}
						else {
							if (caretLine >= visibleLines) {
								caretLine -= visibleLines;
								setScrollOffset(caretLine);
							}
						}
					}
					else {
						// Move the caret to the previous line
						if (caretLine > 0) {
							s = (String) lines.elementAt(caretLine);
							int scrn = font.stringWidth(s.substring(0, caretColumn));
							caretLine--;
							moveCaretTo(scrn);

							// Scroll, if necessary
							if (caretLine < scrollOffset) {
								setScrollOffset(caretLine);
							}
						}
					}

					keyWasHandled = true;
					break;
				case Canvas.FIRE:
					// Fire is left unhandled so the container can act on it.
					keyWasHandled = false;
					break;
			}
		}

		// Marked dirty for every key, handled or not.
		this.setDirty(true);
		return keyWasHandled;
	}

	/**
	 * Return true if the <code>TextArea</code> has focus
	 */
	public final boolean isFocused() {
		return super.isFocused();
	}

	/**
	 * Force the TextArea to be drawn in active state whenever setActive() is
	 * called.
	 * @param refresh Ignored; the flag is always turned on
	 */
	public final void forceRefresh(boolean refresh) {
		// The argument is ignored. Once set, the flag is never cleared, and every later setActive
		// behaves as setActive(true).
		forceRefreshFlag = true;
	}

	/**
	 * @param active If true, draw the <code>TextArea</code> in active state
	 */
	public final void setActive(boolean active) {
		// If the force refresh flag is on, always set to active state
		if (this.forceRefreshFlag) {
			active = true;
		}
		super.setActive(active);
		// The enabled state follows the active state.
		this.setEnabled(active);
		this.setDirty(true);
	}

	/**
	 * @param selected The selection state of the TextArea
	 */
	public final void setSelected(boolean selected) {
		super.setSelected(selected);
		this.setDirty(true);
	}

	/**
	 * This method changes the text area scroll offset
	 * @param offset Scrolled row offset
	 */
	public final void setScrollOffset(int offset) {
		// Clamps only from above: 20 lines and an offset of 25 give 19. With no lines the offset
		// becomes -1.
		if (offset > lineCount - 1) {
			scrollOffset = lineCount - 1;
		}
		else {
			scrollOffset = offset;
		}
	}

	/**
	 * Re-wrap the text into lines and recompute the thumb size and the caret
	 * row and column from the caret offset
	 */
	private void updateLines() {
		lines = this.font.wrapText(text.toString(), this.width - textInset - 2, true);
		lineCount = lines.size();
		if (lineCount == 0) {
			thumbHeight = 0;
		}
		else {
			// Thumb size here is the track divided by the number of pages. 60 / ((20 - 1) / 5 + 1)
			// = 15, and 21 lines give 60 / 5 = 12.
			thumbHeight = ((this.height - 2))
				/ (((lineCount - 1) / visibleLines) + 1);
		}
		// Determine the row number in which the selected index occurs
		caretLine = 0;
		int length = 0;
		// Walks the lines until their summed length reaches caretOffset. Lines "abc" and "de" with
		// offset 4 give row 1, column 1. Offset 3 stays at the end of row 0.
		for (int i = 0; i < lines.size(); i++) {
			String s = (String) lines.elementAt(i);
			length += s.length();
			if (length >= caretOffset) {
				caretColumn = (caretOffset - (length - s.length()));
				break;
			}
			caretLine++;
		}
	}

	/**
	 * The caret offset becomes the lengths of all rows above plus the character index that
	 * font.getCharIndexAt finds at the pixel column.
	 */
	private void moveCaretTo(int screenColumn) {

		// Compute the caret offset relative to the start of the text
		caretOffset = 0;
		String s;
		for (int i = 0; i < caretLine; i++) {
			s = (String) lines.elementAt(i);
			caretOffset += s.length();
		}

		s = (String) lines.elementAt(caretLine);
		caretColumn = font.getCharIndexAt(s, screenColumn);
		caretOffset += caretColumn;

	}
}
