package com.fenvidex;

import javax.microedition.lcdui.Graphics;

/**
 * Ordered list of widgets that are painted inside a clipped view area.
 */
public final class SpriteContainer {
    private int size;
    /**
     * Slots from size upward are always null. The array grows four slots at a time.
     */
    private Widget[] items = new Widget[4];

    private int originX, originY;

    private int viewWidth, viewHeight;

    public SpriteContainer() {
        // Starts with an unbounded view, so nothing is clipped until setBounds is called.
        setBounds(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Appends a widget, removing any earlier occurrence first.
     */
    public final void add(Widget widget) {
        removeItem(widget);
        insertAt(widget, size);
    }

    /**
     * Inserts a widget at the given index, removing any earlier occurrence first.
     */
    public final void insert(Widget widget, int index) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException();
        }
        removeItem(widget);
        insertAt(widget, index);
    }

    /**
     * Returns the widget with the specified index in this sprite container.
     */
    public final Widget get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException();
        }
        return items[index];
    }

    /**
     * Returns the number of widgets in this sprite container.
     */
    public final int size() {
        return size;
    }

    public final void remove(Widget widget) {
        removeItem(widget);
    }

    /**
     * After the translate, clipping at (originX, originY) in translated space puts the view's
     * top-left at the caller's current origin. Translation is undone and the caller's clip
     * restored before returning.
     */
    public final void paint(Graphics g, int x, int y) {
        // Save current clip region
        final int oldClipX = g.getClipX();
        final int oldClipY = g.getClipY();
        final int oldClipWidth = g.getClipWidth();
        final int oldClipHeight = g.getClipHeight();

        // Translate coordinates
        g.translate(0 - originX, 0 - originY);

        // Intersect the current clip with this container's bounds.
        // We use clipRect() so that the new clip will not be larger than
        // the current one.
        g.clipRect(originX, originY, viewWidth, viewHeight);

        // Paint in reverse order so the first item ends up on top.
        for (int i = size; --i >= 0;) {
            Widget widget = items[i];
            if (widget.visible) {
                widget.paint(g);
            }
        }

        // Reset translation
        g.translate(0 + originX, 0 + originY);
        // Reset clip
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }
    
    public final void setBounds(int originX, int originY, int viewWidth, int viewHeight) {
        // Negative sizes are rejected. Origins may take any value.
        if (viewWidth < 0 || viewHeight < 0) {
            throw new IllegalArgumentException();
        }

        this.originX = originX;
        this.originY = originY;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }
    
    /**
     * Inserts a widget at the specified index. Caller must ensure that
     * the widget has been removed from the list before the call to
     * insertAt().
     */
    private void insertAt(Widget widget, int index) {
        if (size == items.length) {
            // Grow the array
            Widget[] newItems = new Widget[size + 4];
            System.arraycopy(items, 0, newItems, 0, size);
            // The first copy fills the new array and the second shifts the tail up one. Example:
            // size 4, index 1 gives an 8-slot array with old items 1..3 in slots 2..4, leaving
            // slot 1 free.
            System.arraycopy(items, index, newItems,
                    index + 1, size - index);
            items = newItems;
        } else {
            // We can reuse the existing array
            System.arraycopy(items, index, items, index + 1, size - index);
        }

        items[index] = widget;
        ++size;
    }

    /**
     * Removes all occurrences of a widget from the item list.
     */
    private void removeItem(Widget widget) {
        // Null is rejected here, so add, insert and remove all throw for a null widget.
        if (widget == null) {
            throw new NullPointerException();
        }

        // Walks backwards so that shifting the tail down never skips an entry still to be checked.
        // The freed last slot is nulled to keep slots past size empty.
        for (int i = size; --i >= 0;) {
            if (items[i] == widget) {
                System.arraycopy(items, i + 1, items, i, size - i - 1);
                --size;
                items[size] = null;
            }
        }
    }

}
