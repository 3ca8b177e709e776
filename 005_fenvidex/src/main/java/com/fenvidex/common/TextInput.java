/*
 * Single-line text field for keypad phones, with multi-tap entry, a scrolling view, an optional
 * password mask and an image cursor. Layout is deferred to the first paint, which fills in
 * defaults, chooses the key tables through setInputMode and computes the visible window; handleKey
 * relies on that state. Each key press updates the text buffer together with scrollStart (the
 * first buffer index shown) and cursorOffset (the cursor position within the shown text).
 * refreshDisplay then recomputes displayText through the font, and updateCursor moves the cursor
 * image. The cursor image holds two frames side by side, and paint shows the one given by the
 * inherited currentFrame.
 */
package com.fenvidex.common;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextInput extends FrameAnimation
{
  private StringBuffer text = new StringBuffer();
  public Predictor predictor = null;

  //Appearance
  private int bgColor = 0xffffff;
  public int focusBgColor = 0xffffa0;
  private int disabledColor = 0xa0a0a0;
  private int innerBorderColor = 0x808080;
  private int activeBorderColor = 0xff0000;
  private int innerBorderWidth = 1;
  private int borderWidth = 2;

  /**
   * Lets the password mask show the last character for up to one second after typing; any
   * non-character key clears it.
   */
  private boolean lastCharVisible = true;
  public boolean passwordMode = false;

  //Cursor
  private Image cursorImage = null;
  private int cursorX;
  private int cursorY;
  /**
   * When true, the first layout keeps a preset cursorOffset instead of resetting it to 0.
   */
  public boolean keepPosition = false;

  //Fonts & input mode
  private Font font;
  String prompt;

  //Multi-tap functionality
  private int tapCount;
  private long lastKeyTime;
  private long lastKeyCode;
  /**
   * Set when the tap count wraps on a multi-character key, so further quick presses keep replacing
   * the last character instead of inserting.
   */
  private boolean multiTapPending;
  /**
   * Toggled by star; when true, characters come from charTable, otherwise from altCharTable.
   */
  private boolean alternateCharset;
  /**
   * Cursor position counted from scrollStart, so the buffer index is scrollStart + cursorOffset.
   */
  private int cursorOffset;

  //General
  private int inputMode;
  private int maxLength;
  /**
   * What font.fitText returns for the buffer from scrollStart; lastIndex is its final index, or -1
   * when it is empty.
   */
  String displayText;
  int scrollStart;
  int lastIndex;
  /**
   * Inner width available for text: the width minus padding on both sides.
   */
  int maxWidth;
  int textWidth;
  int padding = 4;
  /**
   * Tap count at which the cycle restarts; it is 1 for digits so that each press types a new
   * digit.
   */
  int tapLimit;
  char[][] charTable;
  char[][] altCharTable;
  boolean laidOut;

  //Arrays for character keys - set according to input type
  public static final char[][] blankCharsPrimary ={};
  public static final char[][] blankCharsSecondary ={};
  public static final char[][] blankKeysSecondary ={};
  public static final char[][] blankKeysPrimary ={};
  public static final char[][] blankKeysAltSecondary ={};
  public static final char[][] blankKeysAltPrimary ={};
  /**
   * Rows are indexed by key digit; keys 0 and 1 have empty rows, so they type nothing in letter
   * modes.
   */
  public static final char[][] lowerCaseKeys =
      {
        {
        },
        {
        }
        ,
        {
          'a', 'b', 'c'
        }
        ,
        {
          'd', 'e', 'f'
        }
        ,
        {
          'g', 'h', 'i'
        }
        ,
        {
          'j', 'k', 'l'
        }
        ,
        {
          'm', 'n', 'o'
        }
        ,
        {
          'p', 'q', 'r', 's'
        }
        ,
        {
          't', 'u', 'v'
        }
        ,
        {
          'w', 'x', 'y', 'z'
        }
      };
  public static final char[][] upperCaseKeys =
      {
        {
        },
        {
        }
        ,
        {
          'A', 'B', 'C'
        }
        ,
        {
          'D', 'E', 'F'
        }
        ,
        {
          'G', 'H', 'I'
        }
        ,
        {
          'J', 'K', 'L'
        }
        ,
        {
          'M', 'N', 'O'
        }
        ,
        {
          'P', 'Q', 'R', 'S'
        }
        ,
        {
          'T', 'U', 'V'
        }
        ,
        {
          'W', 'X', 'Y', 'Z'
        }
      };
  /**
   * One character per key, giving single-press digit entry.
   */
  public static final char[][] digitKeys =
      {
        {
          '0'
        }
        ,
        {
          '1'
        }
        ,
        {
          '2'
        }
        ,
        {
          '3'
        }
        ,
        {
          '4'
        }
        ,
        {
          '5'
        }
        ,
        {
          '6'
        }
        ,
        {
          '7'
        }
        ,
        {
          '8'
        }
        ,
        {
          '9'
        }
      };
  public static final char[][] digitKeysAlt =
      {
        {
          '0'
        }
        ,
        {
          '1'
        }
        ,
        {
          '2'
        }
        ,
        {
          '3'
        }
        ,
        {
          '4'
        }
        ,
        {
          '5'
        }
        ,
        {
          '6'
        }
        ,
        {
          '7'
        }
        ,
        {
          '8'
        }
        ,
        {
          '9'
        }
      };

  /**
   * The width shrinks to what maxLength '0' characters plus the borders and the cursor need: with
   * a 6-pixel '0', maxLength 10, borders of 1 and 2 and an 8-pixel cursor, that is 60 + 2 + 4 + 8
   * = 74. The bgColor argument goes to the inherited backgroundColor, which paint uses for the
   * unfocused border.
   */
  public TextInput(boolean hasLabel, String label, String initialText, int inputType, int maxLength, int width, int height, int fontStyle,
                   int bgColor, int innerBorderWidth, int activeBorderWidth, int innerBorderColor, int activeBorderColor)
  {
    super(new int[] {0},
          new int[] {1, 0},
          500L);

    setPrompt(hasLabel, label);

    this.inputMode = inputType;
    this.maxLength = maxLength;

    this.font = Font.getFont(fontStyle);

    text = new StringBuffer(initialText);

    //Width should be no larger than that required to display the contents of the box
    this.width = width;
    cursorImage = ImageCache.getImage("/inputCursor.png");
    int widthRequired;
    if ((widthRequired = (font.charWidth('0') * maxLength) + (2 * innerBorderWidth) + (2 * activeBorderWidth) + cursorImage.getWidth()) < this.width)
    { this.width = widthRequired; }

    this.height = height;

    setActive(true);

    this.backgroundColor = bgColor;
    this.innerBorderWidth = innerBorderWidth;
    this.borderWidth = activeBorderWidth;
    this.innerBorderColor = innerBorderColor;
    this.activeBorderColor = activeBorderColor;
  }

  private void setPrompt(boolean hasLabel, String label)
  {
    if (hasLabel)
    { this.prompt = label; }
    else { this.prompt = null; }
  }

  /**
   * A width or height of -1 asks for a size derived from the font. The width must be settled
   * before refreshDisplay uses it, and laidOut must be set before updateCursor, which does nothing
   * otherwise.
   */
  private void initLayout()
  {
    if (font == null)
    { font = Font.getDefault(); }

    if (this.width == -1)
    { this.width = font.stringWidth(text.toString()) + (2 * this.padding); }

    if (this.height == -1)
    { this.height = font.getHeight() + 6; }

    setInputMode(inputMode);

    if (!keepPosition)
    { cursorOffset = 0; }

    scrollStart = 0;
    refreshDisplay();

    maxWidth = this.width - (2 * padding);

    laidOut = true;

    updateCursor();
  }

  public final void paint (Graphics g)
  {
    // Nothing is drawn unless a repaint was flagged or the field is active.
    if (isNeedsRepaint() || isActive())
    {
      if (!laidOut)
      { initLayout(); }

      //Interior
      if (isInteractive())
      {
        if (isFocused())
        { g.setColor(focusBgColor); }
        else
        { g.setColor(bgColor); }
      }
      else
      { g.setColor(disabledColor); }

      g.fillRect(left + borderWidth, top + borderWidth, width - (2 * borderWidth), height - (2 * borderWidth));

      //Border
      if (isFocused())
      { g.setColor(activeBorderColor); }
      else
      { g.setColor(backgroundColor); }

      // Each pass draws a rectangle one pixel further in, building a frame borderWidth pixels
      // thick.
      for (int i=0; i<borderWidth; i++)
      {
        g.drawRect(left + i, top + i, width - 2*i - 1, height - 2*i - 1);
      }

      g.setColor(innerBorderColor);
      for (int i=0; i<innerBorderWidth; i++)
      {
        g.drawRect(left + borderWidth + i, top + borderWidth + i, width - (2 * borderWidth) - (2 * i) - 1, height - (2 * borderWidth) - (2 * i) - 1);
      }

      //Contents
      int offset = innerBorderWidth + borderWidth;

      // Every character but the last is masked; the last shows only while the field is focused,
      // within 1000 ms of the last key press, and while lastCharVisible holds.
      if (passwordMode && displayText.length() > 0)
      {
        char[] substituteText = new char[displayText.length()];
        for (int i=0; i<displayText.length() - 1; i++)
        { substituteText[i] = '*'; }

        if (!isFocused())
        { substituteText[displayText.length() - 1] = '*'; }
        else
        {
          if ((System.currentTimeMillis() - lastKeyTime <= 1000) && lastCharVisible)
          { substituteText[displayText.length() - 1] = displayText.charAt(displayText.length() - 1); }
          else { substituteText[displayText.length() - 1] = '*'; }
        }

        font.drawString(new String(substituteText), g, left + padding + offset, top + offset + 3);
      }
      else
      { font.drawString(displayText, g, left + padding + offset, top + offset + 3); }

      //Cursor
      if (prompt == null && isFocused())
      {
        if (inputMode != 0 && cursorImage != null)
        {
          int preClipX = g.getClipX();
          int preClipY = g.getClipY();
          int preClipWidth = g.getClipWidth();
          int preClipHeight = g.getClipHeight();

          // Clipping to half the image width shows a single frame, and shifting the image left by
          // currentFrame times that half selects frame 0 or 1. The previous clip is restored so
          // later painting is unaffected.
          g.setClip(cursorX, cursorY, (cursorImage.getWidth()/2), cursorImage.getHeight());
          g.drawImage(cursorImage, cursorX + (-1 * (currentFrame() * (cursorImage.getWidth()/2))), cursorY, Graphics.TOP | Graphics.LEFT);
          g.setClip(preClipX, preClipY, preClipWidth, preClipHeight);
        }
      }

      setNeedsRepaint(false);
    }
  }

  public final String getInputText()
  { return this.text.toString(); }

  public final boolean handleKey(int keycode, int action)
  {
    // While a prompt is shown, digit keys go to the predictor and never edit the text.
    if (prompt != null && predictor != null && keycode>=Canvas.KEY_NUM0 && keycode<=Canvas.KEY_NUM9)
    {
      predictor.predict(prompt);
      return true;
    }

    boolean consumed = false;
    long currentTime = System.currentTimeMillis();

    //Handle multi-tap keys.
    if (lastKeyCode != keycode)
    {
      tapCount = 0;
      multiTapPending = false;
    }
    //Character is repeating but key press occurred more than 1 second ago
    else if ((currentTime - lastKeyTime) > 1000)
    {
      tapCount = 0;
      multiTapPending = false;
    }
    //Character is repeating and occurred less than 1 second ago
    else { tapCount++; }

    // On a four-letter key such as 7, the fifth quick press reaches tapLimit 4 and returns to
    // index 0, and with multiTapPending set it replaces 's' with 'p' instead of inserting.
    if (tapCount >= tapLimit)
    {
      tapCount = 0;
      //A key of a single character (digit mode) types it again
      multiTapPending = tapLimit > 1;
    }
    lastKeyTime = currentTime;
    lastKeyCode = keycode;

    //The space key is treated as the zero key
    if (keycode == Screen.spaceKeyCode)
    { keycode = Canvas.KEY_NUM0; }

    if ((keycode >= Canvas.KEY_NUM0) && (keycode <= Canvas.KEY_NUM9))
    {
      if (inputMode == 0)
      //Numeric keys are disabled in this mode
      { return false; }

      //A key with no characters in this mode types nothing
      if (keycode-Canvas.KEY_NUM0 >= charTable.length || charTable[keycode-Canvas.KEY_NUM0].length == 0)
      { return false; }

      char keyChar;
      // A fresh press inserts at the cursor; a quick repeat replaces the character just before the
      // cursor.
      if (tapCount == 0 && !multiTapPending)
      {
        if (text.length() < maxLength)
        {
          // Without the star toggle the character comes from altCharTable, so mode 3 starts in
          // lower case and mode 4 uses digitKeys.
          if (alternateCharset)
          { keyChar = charTable[keycode-Canvas.KEY_NUM0][0]; }
          else { keyChar = altCharTable[keycode-Canvas.KEY_NUM0][0]; }

          text.insert(scrollStart + cursorOffset, keyChar);

          //Handle scrolling
          if (cursorOffset == text.length() - 1)
          { lastCharVisible = true; }
          else
          { lastCharVisible = false; }

          // The width of the shown text up to and including the new character decides whether the
          // window must scroll.
          String testText = text.toString().substring(scrollStart, scrollStart + cursorOffset + 1);

          textWidth = font.stringWidth(testText);
          if (textWidth > maxWidth)
          {
            // Appending at the end scrolls by one and keeps cursorOffset, since one character
            // leaves on the left as one is added. In mid-text the window jumps by a third of
            // displayText: with 12 shown characters, scrollStart grows by 4 and cursorOffset drops
            // by 3, a net advance of one past the inserted character.
            if (scrollStart + cursorOffset == text.length() - 1)
            { scrollStart++; }
            else
            {
              scrollStart += displayText.length() / 3;
              cursorOffset -= (displayText.length() / 3) - 1;
            }
            refreshDisplay();
          }
          else
          { cursorOffset++; }
          refreshDisplay();
        }
        //The text is full: nothing typed, so the next press of the key is no repeat
        else { lastKeyCode = 0; }
      }
      else
      {
        //Wrap around once the key has no further characters
        if (tapCount >= charTable[keycode-Canvas.KEY_NUM0].length || charTable[keycode-Canvas.KEY_NUM0][tapCount] == '\0')
        { tapCount = 0; }

        // Replaces the character just before the cursor, which is the one the previous press of
        // this key typed.
        if (alternateCharset)
        { text.setCharAt(scrollStart + cursorOffset - 1, charTable[keycode-Canvas.KEY_NUM0][tapCount]); }
        else { text.setCharAt(scrollStart + cursorOffset - 1, altCharTable[keycode-Canvas.KEY_NUM0][tapCount]); };
        refreshDisplay();
      }
      consumed = true;
    }

    else
    {
      //Handle Alternate charset mode toggle key
      if (keycode == Screen.capsKeyCode)
      { keycode = Canvas.KEY_STAR; }

      //Handle Back key
      if (keycode == Screen.menuKeyCode || keycode == Screen.backKeyCode)
      { keycode = Canvas.KEY_POUND; }

      switch (keycode)
      {
        //Handle hash keypresses
        case Canvas.KEY_POUND:
          // Backspace moves the cursor back and deletes the character now under it; at
          // cursorOffset 0 nothing is deleted, even when text has scrolled off the left.
          if (cursorOffset != 0)
          {
            moveLeft();
            text.deleteCharAt(scrollStart + cursorOffset);
            refreshDisplay();
          }
          consumed = true;
          lastCharVisible = false;
          break;

        case Canvas.KEY_STAR:
          alternateCharset = !alternateCharset;
          consumed = true;
          lastCharVisible = false;
          break;
      }

      // Left and right are checked against the whole buffer, so the window scrolls through
      // moveLeft and moveRight when the cursor reaches an edge of the view.
      switch (action)
      {
        case Canvas.LEFT:
        {
          if (scrollStart + cursorOffset > 0)
          { moveLeft(); }
          consumed = true;
          break;
        }

        case Canvas.RIGHT:
        {
          if (scrollStart + cursorOffset < text.length())
          { moveRight(); }
          consumed = true;
          break;
        }
      }
      lastCharVisible = false;
    }

    //Text editor coherence check & update
    if (cursorOffset > displayText.length())
    {
      // When the cursor ends past the shown text, moveRight shifts the window by a third, and the
      // decrement completes pulling cursorOffset back by that third.
      moveRight();
      cursorOffset--;
    }
    updateCursor();
    setNeedsRepaint(true);

    return consumed;
  }

  private void updateCursor()
  {
    if (!laidOut)
    { return; }

    // The cursor is measured from the start of the shown text, and subtracting a quarter of the
    // image (half of one frame) centres the frame on the gap. In password mode the width of
    // asterisks is used, so the cursor lines up with the masked glyphs.
    if (cursorOffset == 0)
    { cursorX = left + innerBorderWidth + borderWidth + padding - (cursorImage.getWidth() / 4); }
    else
    {
      if (passwordMode)
      {
        char[] substitute = new char[displayText.substring(0, cursorOffset).length()];
        for (int i=0; i<substitute.length; i++)
        { substitute[i] = '*'; }

        cursorX = left + font.stringWidth(new String(substitute)) + innerBorderWidth + borderWidth + padding - (cursorImage.getWidth() / 4);
      }
      else
      { cursorX = left + font.stringWidth(displayText.substring(0, cursorOffset)) + innerBorderWidth + borderWidth + padding - (cursorImage.getWidth() / 4); }
    }

    // The cursor sits one font height below the inner top edge, under the text line.
    cursorY = top + innerBorderWidth + borderWidth + font.getHeight();
  }

  /**
   * At the left edge of the view the window scrolls back one character instead of moving the
   * cursor; callers check that the buffer index is above 0.
   */
  private void moveLeft()
  {
    if (cursorOffset == 0)
    {
      scrollStart--;
      refreshDisplay();
    }
    else
    { cursorOffset--; }
  }

  /**
   * Past the last shown character, the window jumps by a third of the shown length, and
   * cursorOffset drops by one less than that, so the cursor still advances one character in the
   * buffer.
   */
  private void moveRight()
  {
    if (cursorOffset > lastIndex)
    {
      scrollStart += displayText.length() / 3;
      cursorOffset -= (displayText.length() / 3) - 1;
      refreshDisplay();
    }
    else
    { cursorOffset++; }
  }

  /**
   * Places the cursor after the last shown character without changing scrollStart.
   */
  public final void moveToEnd()
  {
    refreshDisplay();
    cursorOffset = lastIndex + 1;
  }

  private void refreshDisplay()
  {
    // The width passed here equals maxWidth, which initLayout computes only after its first
    // refresh.
    displayText = font.fitText(text.toString(), width - (2 * padding), scrollStart);
    lastIndex = displayText.length() - 1;
  }

  public final boolean isInteractive()
  {
    if (inputMode == 0)
    { return false; }

    return super.isInteractive();
  }

  /**
   * Mode 0 never takes focus, but the changed and enabled flags still follow the request.
   */
  public final void setFocused(boolean isFocused)
  {
    if (inputMode != 0)
    { super.setFocused(isFocused); }

    setChanged(isFocused);
    setEnabled(isFocused);
  }

  /**
   * Mode 0 disables the field. Modes 2 and 7, and any value without its own case such as 1, use
   * empty tables, so every digit key there returns false from handleKey. The default label sits
   * between the cases but only catches values without their own case.
   */
  private void setInputMode(int mode)
  {
    this.inputMode = mode;
    setEnabled(true);

    switch (inputMode)
    {
      case 0:
        setEnabled(false);
        break;
      case 6:
        tapLimit = 4;
        charTable = lowerCaseKeys;
        altCharTable = lowerCaseKeys;
        break;
      case 5:
        tapLimit = 4;
        charTable = upperCaseKeys;
        altCharTable = upperCaseKeys;
        break;
      case 3:
        tapLimit = 4;
        charTable = upperCaseKeys;
        altCharTable = lowerCaseKeys;
        break;
      default:
        tapLimit = 6;
        charTable = blankCharsSecondary;
        altCharTable = blankCharsPrimary;
        break;
      case 2:
        tapLimit = 5;
        charTable = blankKeysPrimary;
        altCharTable = blankKeysSecondary;
        break;
      case 4:
        tapLimit = 1;
        charTable = digitKeysAlt;
        altCharTable = digitKeys;
        break;
      case 7:
        tapLimit = 5;
        charTable = blankKeysAltPrimary;
        altCharTable = blankKeysAltSecondary;
        break;
    }
  }
}
