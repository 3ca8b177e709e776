/*
 * Shows a window of its entries, as many as fit its height, starting at index top. It keeps the
 * selected entry inside that window. With the focus, up and down move the selection, and fire on a
 * MenuEntry sends its id and label to the listener given at construction. The list sets each
 * entry's position and selected flag again on every paint.
 */
package com.fenvidex.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** A list of entries, one below the other; up and down select, fire chooses the selected entry. */
public final class ItemList extends Item {
    public boolean fullScreen;
    public boolean scrollable;
    public boolean centered;
    private Vector items = new Vector();
    private final MenuListener listener;
    private final int gap;
    private int selectedIndex;
    private int top;

    /** @param gap the space between two entries */
    public ItemList(int x, int y, int width, int height, int unused, boolean wrap, Item[] items, MenuListener listener,
                    int gap, int columns) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.listener = listener;
        this.gap = gap;
        this.focusable = true;
        for (int i = 0; i < items.length; i++) {
            this.items.addElement(items[i]);
        }
    }

    /**
     * A new vector replaces the old one, so a vector returned earlier by getItems is left as it
     * was.
     */
    public final void clear() {
        items = new Vector();
        selectedIndex = 0;
        top = 0;
    }

    /**
     * The list keeps the given vector itself, so changes made through it show in the list.
     */
    public final void setItems(Vector items) {
        this.items = items;
        setSelectedIndex(0);
    }

    public final Vector getItems() {
        return items;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /** Selects the entry at index; an index outside the list is ignored. */
    public final void setSelectedIndex(int index) {
        // Up on the first entry and down on the last change nothing: the selection does not wrap
        // around.
        if (index < 0 || index >= items.size()) {
            return;
        }
        selectedIndex = index;
        // The window moves only as far as needed. With 4 rows and top 0, selecting index 4 sets
        // top to 1; selecting 0 from there sets top back to 0.
        int rows = rows();
        if (selectedIndex < top) {
            top = selectedIndex;
        } else if (selectedIndex >= top + rows) {
            top = selectedIndex - rows + 1;
        }
    }

    /**
     * Assumes every entry is as high as the first. A height of 100, entries 20 high and a gap of 5
     * give 4 rows; an empty list counts as 1.
     */
    private int rows() {
        if (items.size() == 0) {
            return 1;
        }
        return Math.max(1, height / (((Item) items.elementAt(0)).getHeight() + gap));
    }

    /**
     * Up and down return true even at the ends of the list, so BaseScreen.onKey stops there and
     * the focus never leaves the list by those keys.
     */
    public final boolean keyPressed(int keyCode, int action) {
        if (action == Canvas.UP) {
            setSelectedIndex(selectedIndex - 1);
        } else if (action == Canvas.DOWN) {
            setSelectedIndex(selectedIndex + 1);
        } else if (action == Canvas.FIRE && items.size() > 0 && items.elementAt(selectedIndex) instanceof MenuEntry) {
            MenuEntry entry = (MenuEntry) items.elementAt(selectedIndex);
            listener.onCommand(entry.id, entry.label);
        } else {
            return false;
        }
        return true;
    }

    public final void paint(Graphics g) {
        // The first entry starts half a gap down; each next entry comes one gap below the one
        // before, centred across the list's width.
        int ty = y + gap / 2;
        for (int i = top; i < items.size() && i < top + rows(); i++) {
            Item item = (Item) items.elementAt(i);
            item.x = x + (width - item.getWidth()) / 2;
            item.y = ty;
            // The selected flag decides whether a MenuEntry paints its selected look.
            item.selected = i == selectedIndex;
            item.paint(g);
            ty += item.getHeight() + gap;
        }
    }
}
