/*
 * Base class for full-screen canvases that hold a vertical list of Widget items plus up to two
 * soft-key labels. Painting is lazy: paint calls paintItems, which runs layout on the first paint
 * after invalidate; only items flagged needsPaint are redrawn, each clipped to its own box over
 * the background image. Soft keys are drawn last and are hit-tested in keyPressed and
 * pointerPressed, both of which send the label text to the GameNavigator as a command. invalidate
 * and refresh reset the layout state, so the next paint measures everything again.
 */
package com.fenvidex;

import java.util.Vector;

import com.fenvidex.minesweeper.GameNavigator;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ScreenCanvas extends Canvas implements WidgetListener {

    /**
     * Both start at the size given to the constructor; -1 means unknown, and layout then reads the
     * real canvas size.
     */
    protected int screenWidth = -1;
    protected int screenHeight = -1;
    protected Vector items = new Vector();
    /**
     * Holds only focusable items in list order, so selectedIndex counts focusable items rather
     * than positions in items.
     */
    protected Vector visibleItems = new Vector();
    public boolean repaintBackground = false;
    protected boolean laidOut = false;
    protected int totalHeight = 0;
    protected int maxItemWidth = 0;
    protected int selectedIndex = -1;
    protected Image background = null;
    protected BitmapFont font;
    protected String[] leftSoftKey = null;
    protected String[] rightSoftKey = null;
    protected GameNavigator listener = null;

    private static Vector logLines = new Vector();
    /**
     * Set only by setSoftKeys; until it is true, key and pointer presses are ignored.
     */
    boolean softKeysSet = false;

    /**
     * Sends SCREEN_RESIZE only when the width and the height both differ from the last recorded
     * pair. The pair is static, so every canvas shares it.
     */
    protected final void sizeChanged(int w, int h) {
        if (lastWidth != w && lastHeight != h) {
            lastWidth = w;
            lastHeight = h;
            listener.onCommand("SCREEN_RESIZE");
        }
    }
    static int lastWidth = -1, lastHeight = -1;

    public ScreenCanvas(int w, int h) {
        this.screenWidth = w;
        this.screenHeight = h;
    }

    /**
     * Adds each item's height and width to the running totals and appends focusable items, so it
     * relies on invalidate to zero totalHeight and maxItemWidth and empty visibleItems first.
     * Focus is applied only if selectedIndex falls inside visibleItems.
     */
    public void layout(Graphics graphics) {
        if (screenWidth == -1) {
            screenWidth = this.getWidth();
            screenHeight = this.getHeight();
        }

        //size the items 
        Widget item = null;
        for (int i = 0; i < items.size(); i++) {
            item = (Widget) items.elementAt(i);

            item.measure();

            //calculate height and width
            totalHeight += item.getHeight();

            if (maxItemWidth < item.getWidth()) {
                maxItemWidth = item.getWidth();
            }
            if (item.isFocusable()) {
                visibleItems.addElement(item);
            }
        }

        //focus the selected item
        if (selectedIndex != -1 && selectedIndex < visibleItems.size()) {
            item = (Widget) visibleItems.elementAt(selectedIndex);
            if (item != null) {
                item.setFocused(true);
            }
        }
        laidOut = true;

    }

    /**
     * Items are painted first, then the soft keys on top, then the log tail over everything.
     */
    public final void paint(Graphics g) {
        //do items	
        paintItems(g);

        Runtime.getRuntime().gc();

        //do soft keys
        paintSoftKeys(g);

        //do sort of debug info
        int i;
        int top = 10;

        // Number of log lines that fit: with screenHeight 320 and a font height of 15, this gives
        // 320 / 16 = 20. With 25 stored lines, start becomes 5, so only the last 20 are drawn.
        int drawableLines = screenHeight / (g.getFont().getHeight() + 1);
        int start = 0;

        if (logLines.size() > drawableLines) {
            start = logLines.size() - drawableLines;
        }

        //draw the tail
        for (i = start; i < logLines.size(); i++) {
            g.setColor(0, 0, 0);
            // A line wider than the screen is cut down to its last 30 characters.
            if (g.getFont().stringWidth((String) logLines.elementAt(i)) > screenWidth) {
                String currentLine = (String) logLines.elementAt(i);
                String lineToAdd = currentLine.substring(currentLine.length() - 30, currentLine.length());

                g.drawString(lineToAdd, 5, top, Graphics.TOP | Graphics.LEFT);
                top += g.getFont().getHeight() + 1;

            } else {
                g.drawString((String) logLines.elementAt(i), 5, top, Graphics.TOP | Graphics.LEFT);

                top += g.getFont().getHeight() + 1;
            }
        }
    }

    public final void paintSoftKeys(Graphics g) {

        // Resets the clip to the whole canvas, because paintItems leaves it set to the last item's
        // box.
        g.setClip(0, 0, getWidth(), getHeight());
        //do the left
        if (leftSoftKey != null && leftSoftKey.length == 1) {
            g.setColor(255, 255, 255);

            // Box geometry: with a text width of 40 and a glyph height of 10, the fill starts at y
            // = height - 13 and is 46 by 15 pixels, with the text inset 3 pixels.
            g.fillRect(0, getHeight() - (font.getGlyphHeight() + 3),
                    font.getTextWidth(this.leftSoftKey[0]) + 6, font.getGlyphHeight() + 5);

            g.setColor(0, 0, 0);
            font.drawString(this.leftSoftKey[0], g, 3, getHeight() - font.getGlyphHeight());
            // The border starts at x = -1, so its left edge falls outside the screen.
            g.drawRect(-1, getHeight() - (font.getGlyphHeight() + 3),
                    (font.getTextWidth(this.leftSoftKey[0]) + 7), (font.getGlyphHeight() + 5));
        }

        //do the right
        if (rightSoftKey != null && rightSoftKey.length == 1) {
            g.setColor(255, 255, 255);

            // The right box mirrors the left one from the right edge: x = width - (textWidth + 6).
            g.fillRect(getWidth() - (font.getTextWidth(this.rightSoftKey[0]) + 6), getHeight() - (font.getGlyphHeight() + 3),
                    font.getTextWidth(this.rightSoftKey[0]) + 6, font.getGlyphHeight() + 5);

            g.setColor(0, 0, 0);
            font.drawString(this.rightSoftKey[0], g,
                    (getWidth() - (font.getTextWidth(this.rightSoftKey[0]) + 3)), (getHeight() - font.getGlyphHeight()));
            g.drawRect(getWidth() - (font.getTextWidth(this.rightSoftKey[0]) + 6), getHeight() - (font.getGlyphHeight() + 3),
                    (font.getTextWidth(this.rightSoftKey[0]) + 7), (font.getGlyphHeight() + 5));

        }

    }

    /**
     * Also stores the font used by paintSoftKeys and the navigator that receives soft-key
     * commands.
     */
    public final void setSoftKeys(String[] leftCommand, String[] rightCommand, GameNavigator listener, BitmapFont font) {
        this.font = font;
        this.leftSoftKey = leftCommand;
        this.rightSoftKey = rightCommand;
        this.listener = listener;
        softKeysSet = true;
    }

    /**
     * The background is drawn under a clip 2 pixels larger than the item on each side (6 pixels
     * taller in total), so only the item's old area is erased before item.paint draws it again.
     */
    public final void paintItems(Graphics g) {
        if (!laidOut) {
            layout(g);
        }

        if (repaintBackground) {
            clearBackground(g);
        }

        Widget item = null;
        for (int i = 0; i < items.size(); i++) {
            item = (Widget) items.elementAt(i);

            if (item.needsPaint) {


                //set clip for changed item
                g.setClip(item.left - 2, item.top - 2, item.getPreferredWidth() + 4, item.getPreferredHeight() + 6);

                if (background != null) {
                    g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
                }

                //paint item content
                item.paint(g);


            }

        }
    }

    /**
     * Fills the canvas with white, restores the caller's colour, and lays the background image
     * over it if there is one. It clears the flag so this happens once per invalidation.
     */
    private void clearBackground(Graphics g) {
        int previousColor = g.getColor();
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(previousColor);
        repaintBackground = false;
        if (background != null) {
            g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void addItem(Widget item) {
        // The position equals the item's index in items.
        item.setPosition(items.size());
        items.addElement(item);

        item.needsPaint = true;
    }

    /**
     * Later items are renumbered one higher before the insert so positions keep matching indices.
     * The refresh forces a full re-layout, and selection returns to the first focusable item.
     */
    public final void insertItem(Widget item, int position) {
        item.setPosition(position);
        for (int i = position; i < items.size(); i++) {
            Widget wid = (Widget) items.elementAt(i);
            wid.setPosition(i + 1);
            wid.needsPaint = true;
        }
        items.insertElementAt(item, position);
        item.needsPaint = true;
        refresh();
        setSelected(0);
    }

    public final void refresh() {
        invalidate(true);
    }

    /**
     * Clears the measured size, the totals, the focus list and each item's focus and ready flags,
     * and marks every item for painting. With layout set to true it also drops the selection,
     * which setSelected can restore.
     */
    public final void invalidate(boolean layout) {
        this.screenWidth = -1;
        this.screenHeight = -1;

        repaintBackground = true;
        this.laidOut = false;
        this.totalHeight = 0;
        maxItemWidth = 0;
        visibleItems.removeAllElements();
        for (int i = 0; i < items.size(); i++) {
            Widget item = (Widget) items.elementAt(i);
            item.setFocused(false);
            item.needsPaint = true;
            item.ready = false;
        }
        if (layout) {
            this.selectedIndex = -1;
        }
    }

    /**
     * Each element from the removed one onward is renumbered one lower before removal, so the
     * items that follow end up matching their new indices. Nothing happens if the item is not
     * present.
     */
    public final void removeItem(Widget item) {
        int position = items.indexOf(item);
        if (position != -1) {
            for (int i = position; i < items.size(); i++) {
                Widget wid = (Widget) items.elementAt(i);
                wid.setPosition(i - 1);
                wid.needsPaint = true;
            }
            items.removeElement(item);
            visibleItems.removeElement(item);
            refresh();
            setSelected(0);
        }
    }

    public final void setBackground(Image b) {
        this.background = b;
    }

    /**
     * Before layout it only records the index, and layout focuses it later. After layout, index
     * must be valid in visibleItems, because the old item loses focus and is marked dirty before
     * the new one gains focus.
     */
    public final void setSelected(int index) {
        if (laidOut) {
            if (selectedIndex != -1) {
                ((Widget) visibleItems.elementAt(selectedIndex)).setFocused(false);
                ((Widget) visibleItems.elementAt(selectedIndex)).needsPaint = true;
            }
            selectedIndex = index;
            ((Widget) visibleItems.elementAt(selectedIndex)).setFocused(true);
        } else {
            selectedIndex = index;
        }
    }

    public void keyPressed(int key) {
        if (softKeysSet) {
            String keyName;
            if ((keyName = this.getKeyName(key)) == null) {
                keyName = "";
            }
            // Matches either the raw codes -6 and -7 or the key names SOFT_1 and SOFT_2. The first
            // array entry is sent as the command.
            if (key == -6 || keyName.equals("SOFT_1")) {
                if (this.leftSoftKey != null && this.leftSoftKey.length > 0) {
                    listener.onCommand(this.leftSoftKey[0]);
                }
            } else if (key == -7 || keyName.equals("SOFT_2")) {
                if (this.rightSoftKey != null && this.rightSoftKey.length > 0) {
                    listener.onCommand(this.rightSoftKey[0]);
                }
            }
        }
    }

    /**
     * The hit areas use strict comparisons against the same boxes paintSoftKeys draws, 4 pixels of
     * glyph padding tall. The right box is measured from screenWidth.
     */
    public void pointerPressed(int x, int y) {

        if (softKeysSet) {
            //do the left
            if (leftSoftKey != null && leftSoftKey.length > 0 && x > 0 && x < font.getTextWidth(this.leftSoftKey[0]) + 6 && y < getHeight() && y > (getHeight() - (font.getGlyphHeight() + 4))) {
                listener.onCommand(this.leftSoftKey[0]);
            }

            //do the right
            if (rightSoftKey != null && rightSoftKey.length > 0 && x < screenWidth && x > screenWidth - (font.getTextWidth(this.rightSoftKey[0]) + 6) && y < getHeight() && y > (getHeight() - (font.getGlyphHeight() + 4))) {
                listener.onCommand(this.rightSoftKey[0]);
            }
        }
    }

    /**
     * Same as the two-argument constructor, but it also enables the soft keys at once.
     */
    public ScreenCanvas(int w, int h,
            String[] leftCommand,
            String[] rightCommand, GameNavigator listener, BitmapFont font) {
        this.screenWidth = w;
        this.screenHeight = h;
        setSoftKeys(leftCommand, rightCommand, listener, font);
    }

    /**
     * Forces every item and the background to be redrawn on the next paint without re-running
     * layout.
     */
    public final void markAllDirty() {
        for (int i = 0; i < items.size(); i++) {
            Widget item = (Widget) items.elementAt(i);
            item.needsPaint = true;
        }
        repaintBackground = true;
    }

    /**
     * Only requests a repaint; the changed widget is expected to have set its own needsPaint.
     */
    public final void onWidgetChanged(Widget changed) {

        repaint();
    }

    /**
     * Switches to full screen and marks everything dirty, so the whole screen is redrawn each time
     * the canvas is shown again.
     */
    protected final void showNotify() {
        setFullScreenMode(true);
        markAllDirty();
    }
}
