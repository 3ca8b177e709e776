/*
 * Implements a multi-tap phone-keypad text field: each digit key cycles through the characters of
 * its row in a key table, and the field shows a horizontally scrolled window of a growing
 * StringBuffer. paint does one-time setup on its first dirty call, choosing the key tables and tap
 * cycle length from inputMode and sizing the field; after that it redraws only when the dirty flag
 * is set. handleKey edits the buffer, moves the caret and marks the field dirty. It depends on the
 * setup done by paint, because the key tables, font and visible text are assigned there. The caret
 * position is windowStart, the buffer index where the visible text begins, plus cursorOffset
 * within that visible text.
 */
package com.fenvidex.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class T9TextField extends FrameAnimation {

    /**
     * inputMode selects the key tables in paint, and mode 0 turns off digit entry and focus. The
     * caret image is loaded here, while the key tables are assigned on the first paint.
     */
    public T9TextField(final int[] frames, final int[] altFrames, final long delay, final int inputMode) {
        super(frames, altFrames, delay);
        this.inputMode = inputMode;
        this.caretImage = ImageLoader.loadAndCacheImage("/inputCursor.png");
    }
    
    public final void paint(final Graphics graphics) {
        if (!isDirty()) {
            return;
        }
        // First-time setup. A width or height of -1 means size to content: width becomes the
        // current text's width, and height the font height plus 6, which leaves the 3-pixel margin
        // used when drawing text.
        if (!this.initialized) {
            if (this.font == null) {
                this.font = Font.getDefault();
            }
            if (this.width == -1) {
                this.width = this.font.stringWidth(this.text.toString());
            }
            if (this.height == -1) {
                this.height = 6 + this.font.getHeight();
            }
            final int inputMode = this.inputMode;
            this.inputMode = inputMode;
            this.setEnabled(true);
            // Each mode picks activeKeyMap (used while upperCase is set), alternateKeyMap (used
            // otherwise) and tapCycleLength, the tap count at which a repeated key wraps. Modes 2
            // and 7 and the default case get empty tables, so digit keys do nothing in those
            // modes.
            switch (inputMode) {
                case 5: {
                    this.tapCycleLength = 4;
                    this.activeKeyMap = T9TextField.upperCaseKeys;
                    this.alternateKeyMap = T9TextField.upperCaseKeys;
                    break;
                }
                case 6: {
                    this.tapCycleLength = 4;
                    this.activeKeyMap = T9TextField.lowerCaseKeys;
                    this.alternateKeyMap = T9TextField.lowerCaseKeys;
                    break;
                }
                case 7: {
                    this.tapCycleLength = 5;
                    this.activeKeyMap = T9TextField.symbols;
                    this.alternateKeyMap = T9TextField.symbolsAlt;
                    break;
                }
                // Mode 3 mixes cases, upper when upperCase is set and lower otherwise; upperCase
                // starts false, so typing starts in lowercase.
                case 3: {
                    this.tapCycleLength = 4;
                    this.activeKeyMap = T9TextField.upperCaseKeys;
                    this.alternateKeyMap = T9TextField.lowerCaseKeys;
                    break;
                }
                // With a cycle length of 1, a second press of the same digit within a second wraps
                // at once and rewrites the previous character, so '5' pressed twice quickly leaves
                // a single '5'.
                case 4: {
                    this.tapCycleLength = 1;
                    this.activeKeyMap = T9TextField.digitKeysAlt;
                    this.alternateKeyMap = T9TextField.digitKeys;
                    break;
                }
                case 0: {
                    this.setEnabled(false);
                    break;
                }
                case 2: {
                    this.tapCycleLength = 5;
                    this.activeKeyMap = T9TextField.emptyTableD;
                    this.alternateKeyMap = T9TextField.emptyTableC;
                    break;
                }
                default: {
                    this.tapCycleLength = 6;
                    this.activeKeyMap = T9TextField.emptyTableB;
                    this.alternateKeyMap = T9TextField.emptyTableA;
                    break;
                }
            }
            this.cursorOffset = 0;
            this.windowStart = 0;
            this.refreshVisible();
            // maxWidth, the width limit for the text from windowStart to the caret, is fixed to
            // the width at setup.
            this.maxWidth = this.width;
            this.initialized = true;
            this.updateCaret();
        }
        if (this.isFocused() && !this.isActive()) {
            graphics.setColor(0);
        }
        else {
            graphics.setColor(0);
        }
        graphics.fillRect(x, y, this.width, this.height);
        if (this.isActive()) {
            graphics.setColor(0);
        }
        else {
            graphics.setColor(this.backgroundColor);
        }
        graphics.setColor(0);
        // The text is drawn 3 pixels below y, matching the 6-pixel height padding.
        this.font.drawString(this.visibleText, graphics, x, 3 + y);
        this.setDirty(false);
    }
    
    /**
     * Returns whether the key was consumed. Digit codes 48-57 (the MIDP KEY_NUM0-KEY_NUM9 codes)
     * type characters. '#' (35) and Screen's cancel and back keys erase, '*' (42) and the caps key
     * toggle case, and the game actions LEFT (2) and RIGHT (5) move the caret. lastKey and
     * lastKeyTime are updated before any check, so even a rejected key restarts the tap cycle.
     */
    public final boolean handleKey(int spaceKeyCode, final int gameAction) {
        boolean handled = false;
        final long currentTimeMillis = System.currentTimeMillis();
        // Pressing the same key again within a second cycles through its characters
        if (this.lastKey != spaceKeyCode) {
            this.tapCount = 0;
            this.cycleWrapped = false;
        }
        else if (currentTimeMillis - this.lastKeyTime > 1000L) {
            this.tapCount = 0;
            this.cycleWrapped = false;
        }
        else {
            ++this.tapCount;
        }
        // Reaching tapCycleLength wraps the count to 0 and sets cycleWrapped, so this press still
        // replaces the last character instead of inserting one. On key 7 in a letter mode, quick
        // taps give p, q, r, s; the fifth press gives tapCount 4, wraps, and writes p again.
        if (this.tapCount >= this.tapCycleLength) {
            this.tapCount = 0;
            this.cycleWrapped = true;
        }
        this.lastKeyTime = currentTimeMillis;
        this.lastKey = spaceKeyCode;
        // The space key is treated as digit 0, and the letter tables have an empty row 0, so in
        // letter modes it returns false.
        if (spaceKeyCode == Screen.spaceKeyCode) {
            spaceKeyCode = 48;
        }
        if (spaceKeyCode >= 48 && spaceKeyCode <= 57) {
            // Rejected when digit entry is off, the table has no row for the digit, or the row is
            // empty. The tap state above has already been updated.
            if (this.inputMode == 0 || spaceKeyCode - 48 >= this.activeKeyMap.length || this.activeKeyMap[spaceKeyCode - 48].length == 0) {
                return false;
            }
            if (this.tapCount != 0 || this.cycleWrapped) {
                // A row shorter than the cycle length, or a '\0' entry, wraps early: key 2 has
                // three letters, so the fourth quick press (tapCount 3) goes back to 'a'.
                if (this.tapCount >= this.activeKeyMap[spaceKeyCode - 48].length || this.activeKeyMap[spaceKeyCode - 48][this.tapCount] == '\0') {
                    this.tapCount = 0;
                }
                if (this.upperCase) {
                    // Repeat taps overwrite the character just before the caret rather than
                    // inserting a new one.
                    this.text.setCharAt(this.windowStart + this.cursorOffset - 1, this.activeKeyMap[spaceKeyCode - 48][this.tapCount]);
                }
                else {
                    this.text.setCharAt(this.windowStart + this.cursorOffset - 1, this.alternateKeyMap[spaceKeyCode - 48][this.tapCount]);
                }
                this.refreshVisible();
            }
            else if (this.text.length() < this.maxLength) {
                char c;
                if (this.upperCase) {
                    c = this.activeKeyMap[spaceKeyCode - 48][0];
                }
                else {
                    c = this.alternateKeyMap[spaceKeyCode - 48][0];
                }
                this.text.insert(this.windowStart + this.cursorOffset, c);
                if (this.cursorOffset == this.text.length() - 1) {
                    this.caretAtEnd = true;
                }
                else {
                    this.caretAtEnd = false;
                }
                // Measures the text from the window start through the new character to decide
                // whether the caret can advance inside the window.
                this.measuredWidth = this.font.stringWidth(this.text.toString().substring(this.windowStart, this.windowStart + this.cursorOffset + 1));
                if (this.measuredWidth <= this.maxWidth) {
                    ++this.cursorOffset;
                }
                else {
                    // When the window overflows, inserting at the end scrolls it by one character.
                    // Inserting mid-text jumps windowStart by a third of the visible length and
                    // moves cursorOffset back by one less, so the caret still ends one past the
                    // new character: with 12 visible characters, windowStart grows by 4 and
                    // cursorOffset drops by 3.
                    if (this.windowStart + this.cursorOffset == this.text.length() - 1) {
                        ++this.windowStart;
                    }
                    else {
                        this.windowStart += this.visibleText.length() / 3;
                        this.cursorOffset -= this.visibleText.length() / 3 - 1;
                    }
                    this.refreshVisible();
                }
                this.refreshVisible();
            }
            handled = true;
        }
        else {
            if (spaceKeyCode == Screen.capsKeyCode) {
                spaceKeyCode = 42;
            }
            if (spaceKeyCode == Screen.cancelKeyCode || spaceKeyCode == Screen.backKeyCode) {
                spaceKeyCode = 35;
            }
            switch (spaceKeyCode) {
                // Removes the character before the caret, but only while the caret is not at the
                // window's left edge (cursorOffset 0).
                case 35: {
                    if (this.cursorOffset != 0) {
                        this.moveLeft();
                        this.text.deleteCharAt(this.windowStart + this.cursorOffset);
                        this.refreshVisible();
                    }
                    handled = true;
                    this.caretAtEnd = false;
                    break;
                }
                case 42: {
                    this.upperCase = !this.upperCase;
                    handled = true;
                    this.caretAtEnd = false;
                    break;
                }
            }
            // Game actions are checked even when a key case matched above. LEFT stops at buffer
            // index 0 and RIGHT at the end of the buffer.
            switch (gameAction) {
                case 2: {
                    if (this.windowStart + this.cursorOffset > 0) {
                        this.moveLeft();
                    }
                    handled = true;
                    break;
                }
                case 5: {
                    if (this.windowStart + this.cursorOffset < this.text.length()) {
                        this.moveRight();
                    }
                    handled = true;
                    break;
                }
            }
            this.caretAtEnd = false;
        }
        // If the caret ran past the visible text, the window slides right while the caret's buffer
        // index stays the same: moveRight adds 1 to that index and the decrement removes it.
        if (this.cursorOffset > this.visibleText.length()) {
            this.moveRight();
            --this.cursorOffset;
        }
        this.updateCaret();
        this.setDirty(true);
        return handled;
    }
    
    /**
     * Places the caret image under the text. Its x is the field x plus the width of the visible
     * text before the caret, minus a quarter of the image width: x 10, a 30-pixel prefix and an
     * 8-pixel image give 38. Its y is the font height below the field y. Does nothing before
     * setup.
     */
    private void updateCaret() {
        if (!this.initialized) {
            return;
        }
        if (this.cursorOffset == 0) {
            this.caretOffsetX = x - this.caretImage.getWidth() / 4;
        }
        else {
            this.caretOffsetX = x + this.font.stringWidth(this.visibleText.substring(0, this.cursorOffset)) - this.caretImage.getWidth() / 4;
        }
        this.caretOffsetY = y + this.font.getHeight();
    }
    
    /**
     * At the window's left edge this scrolls the window back one character instead of moving the
     * caret; callers keep the buffer index above 0 before calling it.
     */
    private void moveLeft() {
        if (this.cursorOffset == 0) {
            --this.windowStart;
            this.refreshVisible();
        }
        else {
            --this.cursorOffset;
        }
    }
    
    /**
     * Past the last visible character this slides the window by a third of the visible length and
     * pulls cursorOffset back by one less, a net move of one position in the buffer. With fewer
     * than 3 visible characters the shift is 0, so only the offset grows.
     */
    private void moveRight() {
        if (this.cursorOffset > this.maxOffset) {
            this.windowStart += this.visibleText.length() / 3;
            this.cursorOffset -= this.visibleText.length() / 3 - 1;
            this.refreshVisible();
        }
        else {
            ++this.cursorOffset;
        }
    }
    
    /**
     * visibleText is whatever Font.fitText returns for the buffer, the field width and
     * windowStart; maxOffset is its last index, which moveRight uses.
     */
    private void refreshVisible() {
        this.visibleText = this.font.fitText(this.text.toString(), this.width, this.windowStart);
        this.maxOffset = this.visibleText.length() - 1;
    }
    
    /**
     * A mode 0 field never reports focus.
     */
    public final boolean isFocused() {
        return this.inputMode != 0 && super.isFocused();
    }
    
    /**
     * Selected and enabled state follow active in every mode; only the superclass active flag is
     * skipped in mode 0.
     */
    public final void setActive(final boolean active) {
        if (this.inputMode != 0) {
            super.setActive(active);
        }
        this.setSelected(active);
        this.setEnabled(active);
    }
    
    private StringBuffer text = new StringBuffer();
    private Image caretImage;
    private int maxLength = 6000;
    private static char[][] symbolsAlt;
    private static char[][] symbols;
    private Font font;
    private int cursorOffset;
    private String visibleText;
    private long lastKeyTime;
    /**
     * Holds the key code from before space is remapped to 0, so space and key 0 count as different
     * keys for tap cycling.
     */
    private long lastKey;
    private int tapCount;
    private boolean upperCase;
    private int windowStart;
    private int tapCycleLength;
    private char[][] activeKeyMap;
    private char[][] alternateKeyMap;
    private int maxOffset;
    private int maxWidth;
    private int measuredWidth;
    private boolean initialized;
    private boolean cycleWrapped;
    private int caretOffsetX;
    private int caretOffsetY;
    private boolean caretAtEnd;
    public static final char[][] emptyTableA;
    public static final char[][] emptyTableB;
    public static final char[][] emptyTableC;
    public static final char[][] emptyTableD;
    public static final char[][] lowerCaseKeys;
    public static final char[][] upperCaseKeys;
    public static final char[][] digitKeys;
    public static final char[][] digitKeysAlt;
    private int inputMode;
    
    static {
        T9TextField.symbolsAlt = new char[][] {};
        T9TextField.symbols = new char[][] {};
        emptyTableA = new char[][] {};
        emptyTableB = new char[][] {};
        emptyTableC = new char[][] {};
        emptyTableD = new char[][] {};
        // Each table is indexed by digit; rows 0 and 1 are empty, so those keys are rejected in
        // letter modes.
        lowerCaseKeys = new char[][] { new char[0], new char[0], { 'a', 'b', 'c' }, { 'd', 'e', 'f' }, { 'g', 'h', 'i' }, { 'j', 'k', 'l' }, { 'm', 'n', 'o' }, { 'p', 'q', 'r', 's' }, { 't', 'u', 'v' }, { 'w', 'x', 'y', 'z' } };
        upperCaseKeys = new char[][] { new char[0], new char[0], { 'A', 'B', 'C' }, { 'D', 'E', 'F' }, { 'G', 'H', 'I' }, { 'J', 'K', 'L' }, { 'M', 'N', 'O' }, { 'P', 'Q', 'R', 'S' }, { 'T', 'U', 'V' }, { 'W', 'X', 'Y', 'Z' } };
        // Each row holds one character, so in digit mode a repeat press always writes the same
        // digit.
        digitKeys = new char[][] { { '0' }, { '1' }, { '2' }, { '3' }, { '4' }, { '5' }, { '6' }, { '7' }, { '8' }, { '9' } };
        digitKeysAlt = new char[][] { { '0' }, { '1' }, { '2' }, { '3' }, { '4' }, { '5' }, { '6' }, { '7' }, { '8' }, { '9' } };
    }
}
