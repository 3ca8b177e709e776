package com.fenvidex.common;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bordered, scrollable text widget. In input mode 0 it is read-only and scrolls by page. Other
 * modes are editable, with multi-tap entry and an animated cursor.
 */
public final class TextArea extends FrameAnimation {
	/**
   * The maximum length of the text buffer.
   */
	private int maxTextLength = 6000;


	/**
   * Create register menu listener
   * @link aggregation
   * @clientCardinality 0..1
   */
	public ChoiceListener listener = null;
	/**
   * The color of the beackground of the textArea when focused
   */
	public int focusedBackgroundColor = 0xffffff;
	/**
   * The colour inside the border when the text area is interactive but not focused.
   */
	public int highlightColor = 0xffffff;
	/**
   * The colour inside the border when the text area is focused.
   */
	public int selectedColor = 0xffffa0;
	/**
	 * The colour inside the border when the text area is not interactive.
	 */
	private int idleColor = 0xa0a0a0;
	/**
   * If set to true the background color is not painted.
   */
	public boolean transparent = true;
	/**
   * The number of characters on each key.
   */
	int tapCount;
	/**
   * The correct order of chars according to tap screenKey in upper case.
   */
	char[][] upperChars;
	/**
   * The correct order of chars according to tap screenKey in lower case.
   */
	char[][] lowerChars;
	/**
   * The cursor image accessor.
   */
	public Image cursorImage = null;
	/**
   * The text entered so far.
   */
	private StringBuffer textBuffer = new StringBuffer();
	/**
   * The font and size used to draw the text.
   */
	private Font font;
	/**
   * The width of the inner border.
   */
	private int innerBorderWidth;
	/**
   * The width of the outer border.
   */
	private int borderWidth;
	/**
   * The colour of the inner border.
   */
	private int innerBorderColor;
	/**
   * The colour of the outer border when the text area is focused or changed.
   */
	private int focusBorderColor;
	/**
   * Border width - useful when drawing the text
   */
	int padding = 2;
	/**
   * The index of the current selected character
   */
	private int tapIndex;
	/**
   * The last key code
   */
	private long lastKeyCode;
	/**
   * The last time for a key press
   */
	private long lastKeyTime;
	/**
   * The over flow when you wrap the character list
   */
	private boolean tapOverflow;
	/**
   * The input mode.
   */
	private int inputMode;
	/**
   * If true, upper case characters are entered.
   */
	private boolean uppercase = false;
	/**
   * If true, the text area always stays focused.
   */
	private boolean forceSelected = false;
	/**
   * Maximum number of text allowed in the field.
   */
	private int effectiveMaxLength;
	/**
   * The number of wrapped lines.
   */
	private int lineCount;
	/**
   * The color of the scroll track, -1 if the track is not drawn.
   */
	public int scrollTrackColor = -1;
	/**
   * The color of the scroll thumb.
   */
	public int scrollThumbColor;
	/**
	 * The width of the scroll bar
	 */
	private int scrollBarWidth;
	/**
	 * The height of the scroll bar thumb
	 */
	private int scrollThumbHeight;
	/**
	 * The width of the panel not available for text layout
	 */
	private int reservedWidth;
	/**
   * The position to write text to (when editable).
   */
	private int cursorPosition;
	/**
   * pixel position of cursor image
   */
	private int cursorX;
	/**
   * pixel position of cursor image
   */
	private int cursorY;
	/**
   * The column (character position within the line)
   */
	private int cursorColumn;
	/**
   * The current line being edited (when multi-line).
   */
	private int cursorLine;
	/**
   * The first line displayed when we're in reading mode and there are too many lines to display them all.
   */
	private int scrollOffset = 0;
	/**
   * The number of visible lines.
   */
	private int visibleLines;
	/**
   * The text might be too large to fit in a single line.
   */
	private Vector lines;
	/**
   * If 0 the text scrolls a line at a time, otherwise a page at a time.
   */
	private int pagedScroll;

	/**
   * Constructer method.
   * @param hasText                       boolean
   * @param text                          The text
   * @param initialText                   The intial text
   * @param inputMode                     The input mode for the text area
   * @param width                         The width
   * @param height                        The height
   * @param font                          The font
   * @param backgroundColor               The background color
   * @param innerBorderWidth              The border pad width
   * @param borderWidth                   The border width
   * @param innerBorderColor              The inner border color
   * @param focusBorderColor              The focuse border color
   */
	public TextArea(boolean hasText, String text, String initialText, int inputMode, int width, int height, Font font, int backgroundColor,
			int innerBorderWidth, int borderWidth, int innerBorderColor, int focusBorderColor) {
		super(new int[] { 0 }, new int[] { 1, 0 }, 500L);
		//set the text
		assignText(hasText, text);

		//store the colors
		this.backgroundColor = backgroundColor;
		this.innerBorderWidth = innerBorderWidth;
		this.borderWidth = borderWidth;
		this.innerBorderColor = innerBorderColor;
		this.focusBorderColor = focusBorderColor;

		// The text is inset by both border widths plus one pixel.
		padding = innerBorderWidth + borderWidth;

		//work out the input mode
		setInputMode(inputMode);

		//set the length limit of the initial text according to the input mode
		if (inputMode == 0) {
			// The limit is 6000 in read-only mode and 5000 in editable modes. It applies only to
			// initial and replaced text; typing is capped separately by maxTextLength in
			// handleKey.
			effectiveMaxLength = maxTextLength;
		} else {
			effectiveMaxLength = maxTextLength - 1000;
		}

		this.font = font;

		//max out at text area length
		if (initialText.length() > effectiveMaxLength) {
			// Truncation keeps effectiveMaxLength - 1 characters, for example 4999 when the limit
			// is 5000.
			textBuffer = new StringBuffer(initialText.substring(0, effectiveMaxLength - 1));
		} else {
			textBuffer = new StringBuffer(initialText);
		}

		//set the height and width
		this.width = width;
		this.height = height;

		//position the cursor at the start of the text
		cursorPosition = 0;

		setActive(true);
		//get a font
		if (this.font == null) {
			this.font = Font.getDefault();
		}

		//scroll a page at a time
		pagedScroll = 1;

		scrollBarWidth = 2;

		// The wrap width is width - reservedWidth - 2. With width 120 and padding 3, reservedWidth
		// is 14 and the wrap width is 104.
		reservedWidth = 2 + 3 + padding + 6;

		scrollThumbColor = 0xff;

		//this is the layout stuff
		lines = this.font.wrapText(initialText, this.width - reservedWidth - 2, true);
		lineCount = lines.size();

		//part of the layout function
		cursorPosition = 0;
		cursorColumn = 0;

		// For example, height 50 and font height 12 give 4 visible lines.
		visibleLines = (this.height - 2) / this.font.getHeight();

		// The thumb is proportional to the visible share: height 50, 4 visible lines and 10 lines
		// give 48 * 4 / 10 = 19.
		if (lineCount < visibleLines) {
			//we have enough room to see all the text
			scrollThumbHeight = 0;
		} else {
			//need to scroll to see all the text
			scrollThumbHeight = ((this.height - 2) * visibleLines) / lineCount;
		}

		//part of layout
		cursorLine = 0;
	}

	/**
   * Sets the text if hasText is true, otherwise clears it.
   * @param hasText The boolean
   * @param text The text to assign
   */
	private void assignText(boolean hasText, String text) {
		//set the text
		if (hasText) {
			this.text = text;
		} else {
			this.text = null;
		}
	}

	/**
   * Paints the text area.
   * @param g Graphics
   */
	public final void paint(Graphics g) {
		//remember the clip
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		// The clip is saved before the try so that the normal path and the catch both restore it.
		// The early return changes no clip.
		try {
			if (isNeedsRepaint() != true && isReversed() != true) {
				//we dont need to render so exit
				return;
			}

			//paint the background
			paintWithClip(g);
			//set the clip
			g.clipRect(left, top, width, height);

			//fill the background
			if (!transparent) {
				//set the background color
				if (isFocused()) {
					g.setColor(focusedBackgroundColor);
				} else {
					g.setColor(backgroundColor);
				}
				g.fillRect(left, top, width, height);

				//fill the inside of the area
				//set the background color
				if (isInteractive()) {
					if (isFocused()) {
						g.setColor(selectedColor);
					} else {
						g.setColor(highlightColor);
					}
				} else {
					g.setColor(idleColor);
				}
				//fill the area we will draw the text in
				g.fillRect(left + borderWidth, top + borderWidth, width - 2 * borderWidth, height - 2 * borderWidth);
			}

			//draw the border
			if (isFocused()) {
				// A changed area keeps the focus border colour after it loses focus.
				g.setColor(focusBorderColor);
			} else if (isChanged()) {
				g.setColor(focusBorderColor);
			} else {
				g.setColor(backgroundColor);
			}

			//draw the outer border
			int j;
			//need to account for the shrinking border
			for (j = 0; j < borderWidth; j++) {
				// Each pass draws one pixel further in and two pixels smaller, building a border
				// borderWidth pixels thick. The -1 is there because drawRect covers width + 1
				// pixels.
				g.drawRect(left + j, top + j, width - 2 * j - 1, height - 2 * j - 1);
			}

			//draw the inner border
			g.setColor(innerBorderColor);
			//need to account for the shrinking border
			for (j = 0; j < innerBorderWidth; j++) {
				g.drawRect(left + borderWidth + j, top + borderWidth + j, width - 2 * borderWidth - 2 * j - 1, height - 2 * borderWidth - 2 * j
						- 1);
			}

			//create the scroll bar, if needed
			if (needsScrollBar(lineCount)) {
				drawScrollBar(g);
			}

			//draw the visible lines
			drawLines(g);

			// The cursor is drawn only for an input field (text == null) in an editable mode while
			// focused.
			if (text == null) {
				//if an input mode draw the cursor
				if (isFocused() && inputMode != 0) {
					//if the cursor is not null
					if (cursorImage != null) {
						drawCursorImage(g);
					}
				}
			}

			//set the clip
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			//clear the repaint
			setNeedsRepaint(false);
		} catch (Exception e) {
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			new StringBuffer().append("TextArea.paint: exception ").append(e.getMessage()).toString();
		}
	}

	/**
   * Draw the visible lines
   * @param g
   */
	private void drawLines(Graphics g) {
		//reset the line drawing count
		int j = 0;
		String str;
		// Draws at most visibleLines lines starting at scrollOffset, and stops early at the end of
		// the text.
		for (int i = 0; i < visibleLines; i++) {
			//if we've run out of lines, break
			if (scrollOffset + i >= lines.size()) {
				break;
			}
			str = (String) lines.elementAt(scrollOffset + i);
			font.drawString(str, g, left + padding + 1, top + padding + 1 + j * font.getHeight());

			j++;
		}
	}

	/**
   * draw the cursor
   * @param g the graphics object
   */
	private void drawCursorImage(Graphics g) {

		//get the line in which the cursor lies
		String line = (String) lines.elementAt(cursorLine);
		//get the section of line up to the end of the cursor
		String partialLine = line.substring(0, cursorColumn);
		// The cursor's x position is measured from the widget's left edge without padding. Its y
		// position is one line below the top of the cursor line, relative to scrollOffset.
		cursorX = left + font.stringWidth(partialLine);

		cursorY = top
				+ (cursorLine + 1 - scrollOffset) * font.getHeight() + 1;

		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		// cursorImage holds two frames side by side. The clip shows half its width, and the image
		// is shifted left by currentFrame() half-widths. With an image width of 8, frame 1 is
		// drawn at cursorX - 4.
		g.setClip(cursorX, cursorY, cursorImage.getWidth() / 2, cursorImage.getHeight());

		//draw the current frame of the cursor image
		int cw = cursorImage.getWidth();
		g.drawImage(cursorImage, cursorX + (-1 * (currentFrame() * (cw / 2))), cursorY, Graphics.TOP | Graphics.LEFT);

		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
   * Replaces any text in the editable field.
   * @param newText The text to set.
   */
	public final void setInputText(String newText) {
		//if we try to exceed the buffer length, truncate the text
		if (newText.length() > effectiveMaxLength) {
			textBuffer = new StringBuffer(newText.substring(0, effectiveMaxLength - 1));
		} else {
			textBuffer = new StringBuffer(newText);
		}
		//relayout
		relayout();

		//part of layout function
		setScrollOffset(0);
		cursorColumn = 0;

		visibleLines = (height - 2) / font.getHeight();

		if (lineCount < visibleLines) {
			//we have enough room to see all the text
			scrollThumbHeight = 0;
		} else {
			//need to scroll to see all the text
			scrollThumbHeight = ((height - 2) * visibleLines) / lineCount;
		}

		//part of layout
		cursorLine = 0;
		// relayout() worked from the old cursor position, so the cursor state is reset to the
		// start of the text here.
		cursorPosition = 0;

		//reset the key tap related values
		tapIndex = 0;
		lastKeyTime = 0;
		lastKeyCode = 0;
	}

	/**
   * Handles a key press.
   */
	public final boolean handleKey(int keyCode, int gameAction) {
		//if an input screen and the user has selected a number, choose it
		if (text != null && listener != null) {
			// With a choice listener and text set, any digit selects the choice and is consumed
			// before multi-tap handling.
			if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
				listener.onChoice(text);
				return true;
			}
		}

		// Multi-tap rule: pressing the same key again within 1000 ms advances tapIndex. A
		// different key or a longer pause starts a new character.
		boolean result = false;
		//get the key press time
		long currentTime = System.currentTimeMillis();

		//if there is a new char entry tapIndex must be reset to 0
		if (lastKeyCode != keyCode) {
			//reset tap count
			tapIndex = 0;
			tapOverflow = false;
		} else if (currentTime - lastKeyTime > 1000) {
			//reset tap count
			tapIndex = 0;
			tapOverflow = false;
		} else {
			//increase the tap count
			tapIndex++;
		}

		//if the tap count is > the tap limit then reset
		if (tapIndex >= tapCount) {
			// Passing tapCount wraps back to index 0 and sets tapOverflow, so the character is
			// replaced in place instead of inserted. For example, with tapCount 4 the fifth quick
			// press returns to the key's first character.
			tapIndex = 0;
			tapOverflow = true;
		}

		//remember the last key code and press time
		lastKeyTime = currentTime;
		lastKeyCode = keyCode;

		//the space key is handled as the 0 key
		if (keyCode == Screen.spaceKeyCode) {
			// Tap timing is recorded with the original code, before space is mapped to 0.
			keyCode = Canvas.KEY_NUM0;
		}

		//process numerical input
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			// Read-only mode does not consume digits.
			if (inputMode == 0) {
				return false;
			}

			// A new character is inserted at the cursor only while the buffer is shorter than
			// maxTextLength.
			if (tapIndex == 0 && !tapOverflow) {

				//only add if there is room
				if (textBuffer.length() < maxTextLength) {
					//add to the string
					if (uppercase == true) {
						textBuffer.insert(cursorPosition, upperChars[keyCode - Canvas.KEY_NUM0][0]);
					} else {
						textBuffer.insert(cursorPosition, lowerChars[keyCode - Canvas.KEY_NUM0][0]);
					}

					//increase cursor
					cursorPosition++;

					relayout();
				}

			} else {
				//multitap, cycle through the characters of the last key
				if (upperChars[keyCode - Canvas.KEY_NUM0][tapIndex] == 0) {
					// A zero entry ends a key's character list early, so cycling goes back to its
					// first character. The check always uses upperChars.
					tapIndex = 0;
				}

				if (uppercase == true) {
					// Replaces the character before the cursor, which is the one the first tap
					// inserted.
					textBuffer.setCharAt(cursorPosition - 1, upperChars[keyCode - Canvas.KEY_NUM0][tapIndex]);
				} else {
					textBuffer.setCharAt(cursorPosition - 1, lowerChars[keyCode - Canvas.KEY_NUM0][tapIndex]);
				}
				relayout();

			}
			result = true;
		} else {//process all other (non-numeric) screenKey

			//the caps key is handled as the star key
			if (keyCode == Screen.capsKeyCode) {
				keyCode = Canvas.KEY_STAR;
			}
			if (keyCode == Screen.menuKeyCode || keyCode == Screen.backKeyCode) {
				//delete key
				keyCode = Canvas.KEY_POUND;
			}
			if (keyCode == Screen.menuKeyCode || keyCode == Screen.backKeyCode) {
				//delete key
				keyCode = Canvas.KEY_POUND;
			}
			// Star toggles case and pound deletes before the cursor. Both are consumed, and the
			// game-action switch below still runs for the same press.
			switch (keyCode) {
			case Canvas.KEY_STAR:
				uppercase = !uppercase;
				result = true;
				break;
			case Canvas.KEY_POUND:
				//remove the last character, but don't try to delete past the beginning
				if (cursorPosition != 0) {
					//decrement the cursor position
					cursorPosition--;
					//delete the character before the cursor
					textBuffer.deleteCharAt(cursorPosition);
					//
					relayout();
				}
				result = true;
				break;
			}

			switch (gameAction) {
			case Canvas.UP:
				//use as cancel key for submenu
				if (text != null && listener != null) {
					// In choice mode, up and down drop focus and return false so the screen can
					// move the selection.
					setChanged(false);
					setFocused(false);
					result = false;
					break;
				}

				// In read-only mode cursorLine is the top visible line. Paging moves it by
				// visibleLines: with 4 visible lines and 10 lines, DOWN goes 0, 4, 8 and stops,
				// and UP goes 8, 4, 0.
				if (inputMode == 0) {
					//if not paging, scroll a line
					if (pagedScroll == 0) {
						//if there is a line above scroll up 1
						if (cursorLine > 0) {
							cursorLine--;
							//change the scroll
							setScrollOffset(cursorLine);
						}
					} else if (cursorLine >= visibleLines) {
						//scroll back a screen
						cursorLine -= visibleLines;
						//change the scroll so the cursor is the top line
						setScrollOffset(cursorLine);
					}
				} else {
					//if there are lines above this one, switch to them
					if (cursorLine > 0) {
						//get the current line
						String line = (String) lines.elementAt(cursorLine);
						// Editable mode keeps the same pixel x position when moving to the line
						// above or below.
						int offset = font.stringWidth(line.substring(0, cursorColumn));

						cursorLine--;

						//
						placeCursorAtX(offset);

						//if the cursor is off the visable part
						if (cursorLine < scrollOffset) {
							//we need to bring the cursor into view
							setScrollOffset(cursorLine);
						}
					}
				}

				result = true;
				break;
			case Canvas.DOWN:

				//use as cancel key for submenu
				if (text != null && listener != null) {
					setChanged(false);
					setFocused(false);
					result = false;
					break;
				}

				if (inputMode == 0) {
					//if not paging, scroll a line
					if (pagedScroll == 0) {
						//if there is a line below scroll down 1
						if ((cursorLine + visibleLines) < lineCount) {
							cursorLine++;
							//change the scroll
							setScrollOffset(cursorLine);
						}
					} else {
						//is there another screen below
						if (cursorLine + visibleLines < lineCount) {
							//scroll forward a screen
							cursorLine += visibleLines;
							//change the scroll
							setScrollOffset(cursorLine);
						}
					}
				} else {
					//if there are lines below this one, switch to them
					if (cursorLine < lineCount - 1) {

						//get the current line
						String line = (String) lines.elementAt(cursorLine);
						// work out the pixel length of the current line - this will determine where we jump to on next line
						int offset = font.stringWidth(line.substring(0, cursorColumn));
						//increase the line we're editing
						cursorLine++;

						//put caret on the same char position on the next line
						placeCursorAtX(offset);

						//if the cursor is off the visable part
						if (cursorLine >= scrollOffset + visibleLines) {
							//we need to bring the cursor into view
							setScrollOffset(cursorLine - visibleLines + 1);
						}
					}

				}

				result = true;
				break;
			// The cursor position, line and column are adjusted directly here rather than through
			// relayout().
			case Canvas.LEFT:
				//move the cursor one character left

				//decrement the cursor position
				cursorPosition--;

				if (cursorPosition < 0) {
					cursorPosition = 0;
				}

				cursorColumn--;
				if (cursorColumn < 0) {
					//we either have to change the cursor to the end of the previous line, or the beginning of the text
					cursorLine--;
					if (cursorLine < 0) {
						//at the very beginning of the text
						cursorLine = 0;
						cursorColumn = 0;
					} else {
						//moved over the last character of the previous line, so the cursor stands just before it
						cursorColumn = ((String) lines.elementAt(cursorLine)).length() - 1;
					}
					//if the cursor is off the visable part
					if (cursorLine < scrollOffset) {
						//we need to bring the cursor into view
						setScrollOffset(cursorLine);
					}
				}

				result = true;
				break;

			case Canvas.RIGHT:

				//move the cursor one character right, going to the next line if needed

				//increment the cursor position
				cursorPosition++;

				if (cursorPosition > textBuffer.length()) {
					cursorPosition = textBuffer.length();
				}

				cursorColumn++;
				//need to get the current line to determine if we need to jump to the next line
				String currentLine = (String) lines.elementAt(cursorLine);
				// A column may equal the line's length. Going past it moves to column 1 of the
				// next line, or stays at the end on the last line.
				if (cursorColumn > currentLine.length()) {
					//jumping to the next line
					cursorLine++;
					if (cursorLine > (lineCount - 1)) {
						//at the very end of the text
						cursorLine = lineCount - 1;
						cursorColumn = currentLine.length();
					} else {
						//moved over the first character of the next row (its beginning is this row's end)
						cursorColumn = 1;
					}
					//if the cursor is off the visable part
					if (cursorLine >= scrollOffset + visibleLines) {
						//we need to bring the cursor into view
						setScrollOffset(cursorLine - visibleLines + 1);
					}
				}

				result = true;
				break;
			// FIRE is left for the screen to handle.
			case Canvas.FIRE:
				//pass on to the screen
				result = false;
				break;
			}
		}

		//set repaint
		setNeedsRepaint(true);
		return result;
	}

	/**
   * The text area is interactive when the widget is.
   */
	public final boolean isInteractive() {
		return super.isInteractive();
	}

	/**
   * Set the widget to always stay focused.
   * @param forceSelected the forceSelected to set
   */
	public final void setForceSelected(boolean forceSelected) {
		this.forceSelected = forceSelected;
	}

	/**
   * Gives the text area focus.
   * A cursor, or highlight colour is set to indicate that the field has focus.
   * @param focused The focus flag
   */
	public final void setFocused(boolean focused) {
		//if present, override.
		if (forceSelected) {
			// forceSelected keeps the area focused even when asked to unfocus.
			focused = true;
		}

		super.setFocused(focused);

		//animate only while focused
		setEnabled(focused);

		//needs to be called in order to switch on the background color
		setNeedsRepaint(true);
	}

	/**
   * TextArea Changed flag
   * @param changed The changed boolean
   */
	public final void setChanged(boolean changed) {
		super.setChanged(changed);
		setNeedsRepaint(true);
	}

	/**
   * @param scrollOffset the scrollOffset to set
   */
	public final void setScrollOffset(int scrollOffset) {

		//incase of an empty file scrollOffset will be -1
		if (scrollOffset > lineCount - 1) {
			//set the offset to the greatest value possible
			this.scrollOffset = lineCount - 1;
			// Only the upper bound is clamped. With lineCount 0 the offset becomes -1, and
			// negative arguments pass through unchanged.
			return;
		}

		this.scrollOffset = scrollOffset;
	}

	/**
   * Recalculate the variables related to displaying the text area:
   * wraps the text and works out the cursor's line and column.
   */
	private void relayout() {
		lines = font.wrapText(textBuffer.toString(), width - reservedWidth - 2, true);
		lineCount = lines.size();

		//create an appropriate size scrollbar indecator
		if (lineCount == 0) {
			//special case for clean textarea
			scrollThumbHeight = 0;
		} else {
			// Here the thumb is the track divided by the number of pages. Height 50, 10 lines and
			// 4 visible give 48 / 3 = 16, which differs from the proportional formula used in the
			// constructor.
			scrollThumbHeight = (height - 2) / ((lineCount - 1) / visibleLines + 1);
		}

		//work out how many characters exis in front of the cursor's line
		int numChars = 0;
		String currentLine;

		//reset the currentLine
		cursorLine = 0;
		//Work out the line number that the cursor is on
		for (int i = 0; i < lines.size(); i++) {
			currentLine = (String) lines.elementAt(i);
			//fast forward to the current line
			numChars += currentLine.length();
			//for every line thats in front + the current line
			if (numChars >= cursorPosition) {
				//work out how many char exist before this line
				int totalBefore = numChars - currentLine.length();

				cursorColumn = cursorPosition - totalBefore;

				break;
			}

			cursorLine++;
		}
	}

	/**
   * Places the cursor on the current line at the character nearest to the given pixel offset.
   * @param xPos The pixel offset
   */
	private void placeCursorAtX(int xPos) {

		// The sum matches the buffer index only if the wrapped lines together hold every character
		// of the buffer.
		cursorPosition = 0;

		//add the length of each line above the cursor's line
		int i;
		for (i = 0; i < cursorLine; i++) {
			cursorPosition += ((String) lines.elementAt(i)).length();
		}

		//get the current line and set the column to be the one that best matches the position of the caret on the previous line
		String str = (String) lines.elementAt(cursorLine);

		//get caret position that best matches pixel offset given
		cursorColumn = font.charIndexAtX(str, xPos);

		//and put the caret there globally too
		cursorPosition += cursorColumn;
	}

	/**
   * Set the input mod according to the local class integer values.
   * @param inputMode The input mode
   */
	private void setInputMode(int inputMode) {
		//turn the textArea on
		this.inputMode = inputMode;

		// Every mode except 0 is enabled. tapCount is the number of characters cycled on each key
		// in that mode.
		setEnabled(true);

		//set the text entry mode
		switch (inputMode) {
		case 0:
			setEnabled(false);
			break;
		case 2:
			tapCount = 5;
			upperChars = TextInput.blankKeysPrimary;
			lowerChars = TextInput.blankKeysSecondary;
			break;

		case 3:
			tapCount = 4;
			upperChars = TextInput.upperCaseKeys;
			lowerChars = TextInput.lowerCaseKeys;
			break;

		case 4:
			tapCount = 1;
			upperChars = TextInput.digitKeysAlt;
			lowerChars = TextInput.digitKeys;
			break;

		case 5:
			tapCount = 4;
			upperChars = TextInput.upperCaseKeys;
			lowerChars = TextInput.upperCaseKeys;
			break;

		case 6:
			tapCount = 4;
			upperChars = TextInput.lowerCaseKeys;
			lowerChars = TextInput.lowerCaseKeys;
			break;
		default:
			tapCount = 6;
			upperChars = TextInput.blankCharsSecondary;
			lowerChars = TextInput.blankCharsPrimary;
			break;
		}
	}

	/**
   * Draws the scroll track and thumb at the right edge of the text area.
   * @param g
   */
	private void drawScrollBar(Graphics g) {
		//draw the scroll track
		if (scrollTrackColor != 0xffffffff) {
			// As an int, 0xffffffff is -1, the value meaning "no track".
			g.setColor(scrollTrackColor);
			g.fillRect(left + width - scrollBarWidth - padding, top + 1, scrollBarWidth, height - padding);
		}

		//draw the scroll thumb
		g.setColor(scrollThumbColor);

		int x = left + width - scrollBarWidth - padding;
		int y = cursorLine * (height - 2) / lineCount; //this is not optimal but still ok
		if ((y + scrollThumbHeight) > height - 2) {
			y = height - 2 - scrollThumbHeight;
		}

		g.fillRect(x, top + 1 + y, scrollBarWidth, scrollThumbHeight);
	}

	/**
   * Does the text area need a scroll bar
   * @param numNeeded How many lines does it need
   * @return boolean: true - has a scroll bar, false does not.
   */
	private boolean needsScrollBar(int numNeeded) {
		// A scroll bar appears only when there are more lines than fit.
		if (visibleLines < numNeeded) {
			return true;
		}
		return false;
	}

}
