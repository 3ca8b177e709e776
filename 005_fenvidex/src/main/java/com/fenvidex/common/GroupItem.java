/*
 * A widget that holds several child widgets in one horizontal row and acts as a single item to its
 * parent screen. layoutItems computes each child's offset once, from the placement and the group
 * width. Its height is the tallest child. One child at a time holds focus and gets each key first.
 * LEFT and RIGHT move focus between interactive children with wraparound, and FIRE sends the
 * focused child's text to the listener. The repaint flag is pushed down to every child. Painting
 * draws the focused child last so it lies on top.
 */
package com.fenvidex.common;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GroupItem extends Widget
{
    /**
     * Zero draws no border, 1 draws an outline, and larger values draw filled strips of that
     * thickness.
     */
    public int borderWidth = 0;
    public int borderColor = 0xff0000;

    /**
     * Stored at the start of each paint and read by drawBorder and paintItems, so it is valid only
     * during a paint.
     */
    private Graphics graphics;

    private Vector items;
    /**
     * Offsets from left and top, indexed like items; rebuilt by each layoutItems call.
     */
    private int[] itemX;
    private int[] itemY;
    /**
     * For placements 0 and 2 this is the spacing given to the constructor; placements 1 and 3
     * overwrite it with computed spacing.
     */
    private int gap = 0;

    private ChoiceListener listener = null;

    /**
     * The child that receives keys first; null makes the whole group report itself as not
     * interactive.
     */
    public Widget focusedItem = null;
    /**
     * When true and the listener is a checked Checkable, keys the focused child does not handle
     * are swallowed.
     */
    public boolean trapsKeys = false;

    public GroupItem(Widget[] itemList, ChoiceListener owner, int gap,
            int paintWidth, int alignment)
    {
        listener = owner;

        this.width = paintWidth;
        placement = alignment;

        items = new Vector();

        for (int i = 0; i < itemList.length; i++)
        {
            this.addItem(itemList[i]);

            // The group is as tall as its tallest child, while its width is fixed to paintWidth.
            if (itemList[i].height > this.height)
            {
                this.height = itemList[i].height;
            }
        }

        // Must be set before layoutItems, which reads gap when it computes positions.
        this.gap = gap;
        layoutItems();
        updateFocus();
    }

    private void updateFocus()
    {
        // Active is set first and then cleared only if no interactive child exists, so a group
        // that already has focusedItem stays active.
        this.setActive(true);

        if (focusedItem == null && items.size() > 0)
        {
            // find first focusable item
            Widget wid;

            for (int i = 0; i < items.size(); i++)
            {
                wid = (Widget) items.elementAt(i);

                if (wid.isInteractive())
                {
                    focusedItem = wid;
                    return;
                }
            }
        }

        // otherwise set active false so parent widget jumps to next
        if (focusedItem == null)
        {
            this.setActive(false);
        }
    }

    private void addItem(Widget widget)
    {
        // A new child is flagged for repaint so it is drawn the first time the group paints.
        widget.setNeedsRepaint(true);
        items.addElement(widget);
    }

    private void layoutItems()
    {
        // With no children the offset arrays are never made, and the paint loops then run zero
        // times, so they are never indexed.
        if (items.size() == 0)
        {
            return;
        }

        int total = 0;

        // start at left of field
        int currentX = 0;

        switch (placement)
        {
            case 0:
                // left alignment

                for (int i = 0; i < items.size(); i++)
                {
                    items.elementAt(i);
                }

                itemX = new int[items.size()];

                for (int i = 0; i < items.size(); i++)
                {
                    itemX[i] = currentX;
                    currentX += (((Widget) items.elementAt(i))).getWidth()
                            + gap;
                }

                break;

            // Centering example: width 120, children 30 and 40 wide, gap 0: total 70, gap
            // (120-70)/3 = 16, x offsets 16 and 62.
            case 1:

                // try center then adjust
                for (int i = 0; i < items.size(); i++)
                {
                    total += (((Widget) items.elementAt(i))).getWidth()
                            + gap;
                }

                gap = (this.width - total) / (items.size() + 1);

                if (gap < 0)
                {
                    gap = 0;
                }

                currentX = gap;

                itemX = new int[items.size()];

                for (int i = 0; i < items.size(); i++)
                {
                    itemX[i] = currentX;
                    currentX += (((Widget) items.elementAt(i))).getWidth()
                            + gap;
                }

                break;

            // The total includes a trailing gap, so the last child ends gap pixels short of the
            // right edge; with width 100, widths 20 and 30, gap 5: total 60, x offsets 40 and 65,
            // ending at 95.
            case 2:

                // right alignment
                for (int i = 0; i < items.size(); i++)
                {
                    total += (((Widget) items.elementAt(i))).getWidth()
                            + gap;
                }

                currentX = this.width - total;

                itemX = new int[items.size()];

                for (int i = 0; i < items.size(); i++)
                {
                    itemX[i] = currentX;
                    currentX += (((Widget) items.elementAt(i))).getWidth()
                            + gap;
                }

                break;

            case 3:
                // spread items over the full width
                for (int i = 0; i < items.size(); i++)
                {
                    total += (((Widget) items.elementAt(i))).getWidth();
                }

                // With widths 40 and 60 in 180 pixels the gap is 80, giving offsets 0 and 120, so
                // the last child ends exactly at the right edge; a single child gets gap 0.
                gap = items.size() > 1 ? (this.width - total) / (items.size() - 1) : 0;

                if (gap < 0)
                {
                    gap = 0;
                }

                // start at left of field
                currentX = 0;
                itemX = new int[items.size()];

                for (int i = 0; i < items.size(); i++)
                {
                    itemX[i] = currentX;
                    currentX += (((Widget) items.elementAt(i))).getWidth()
                            + gap;
                }

                break;

        }

        // vertically center each item in the display area
        itemY = new int[items.size()];

        int maxHeight = 0;

        for (int i = 0; i < items.size(); i++)
        {
            int itemHeight = (((Widget) items.elementAt(i))).getHeight();

            if (itemHeight > maxHeight)
            {
                maxHeight = itemHeight;
            }
        }

        for (int i = 0; i < items.size(); i++)
        {
            // Centers each child against the tallest: heights 20 and 14 give offsets 0 and 3.
            itemY[i] = (maxHeight - (((Widget) items.elementAt(i))).getHeight())
                    / 2;
        }
    }

    public final boolean isNeedsRepaint()
    {
        // Only the children's flags are checked, not the group's own flag, so the group counts as
        // dirty only while some child is.
        for (int i = 0; i < items.size(); i++)
        {
            if (((Widget) items.elementAt(i)).isNeedsRepaint())
            {
                return true;
            }
        }

        return false;
    }

    public final boolean animate()
    {
        boolean animated = false;

        for (int i = 0; i < items.size(); i++)
        {
            // The non-short-circuit or makes every child animate on each call, even after one
            // reports a change.
            animated |= ((Widget) items.elementAt(i)).animate();
        }

        return animated;
    }

    public final void paint(Graphics g)
    {
        // Skips the border and children entirely while no child needs a repaint.
        if (!this.isNeedsRepaint())
        {
            return;
        }

        // keep the graphics to draw in
        this.graphics = g;

        // border
        if (borderWidth > 0)
        {
            drawBorder();
        }

        // paint each item
        paintItems();

        // make sure we reset needing a repaint
        this.setNeedsRepaint(false);
    }

    private void drawBorder()
    {
        graphics.setColor(borderColor);

        if (borderWidth == 1)
        {
            // Using width minus 1 keeps drawRect's outline inside the group's area.
            graphics.drawRect(left, top, width - 1, height - 1);

            return;
        }

        // top border line
        graphics.fillRect(left, top, width, borderWidth);

        // bottom border line
        graphics.fillRect(left, top + (height) - (borderWidth), width,
                borderWidth);

        // left border line
        graphics.fillRect(left, top + (borderWidth), (borderWidth),
                (height) - (borderWidth * 2));

        // right border line
        graphics.fillRect(left + (width) - (borderWidth), top
                + (borderWidth), borderWidth, (height)
                - (borderWidth * 2));

    }

    private void paintItems()
    {
        // draw all items
        for (int i = 0; i < items.size(); i++)
        {
            // draw all widgets that are not focused (so focused one on top)
            if (((Widget) items.elementAt(i)) != focusedItem)
            {
                ((Widget) items.elementAt(i)).paintAt(graphics,
                        ((left) + itemX[i]), ((top) + itemY[i]));
            }
        }

        // draw focused one last to make it on 'top'
        if (focusedItem != null)
        {
            // The focused child's offsets are found by its index in items.
            focusedItem.paintAt(graphics, left + itemX[focusIndex()],
                    top + itemY[focusIndex()]);
        }
    }

    private int focusIndex()
    {
        return items.indexOf(focusedItem);
    }

    public final boolean handleKey(int keyCode, int gameAction)
    {
        boolean keyHandled = false;
        boolean needsRedraw = false;

        if (focusedItem != null && focusedItem.handleKey(keyCode, gameAction))
        {
            // A child's marked state moves up to the group and is cleared on the child, so the
            // parent sees the mark on this item.
            if (focusedItem.marked)
            {
                this.marked = true;
                focusedItem.marked = false;
                refresh();
            }

            // key handled within item
            return true;
        }

        // check if item ignoring other keys (typing in text box)
        if (trapsKeys && listener instanceof Checkable)
        {
            if (((Checkable) listener).isChecked())
            {
                // ignore key
                return true;
            }
        }

        int changeFocusIndex = 0;

        if (focusedItem != null)
        {
            // The current child loses its focus and changed state before the search; a -1 result
            // returns false so the parent can move focus elsewhere.
            if (gameAction == Canvas.LEFT)
            {
                focusedItem.setChanged(false);
                focusedItem.setFocused(false);

                // With a label then a picker and focus on the picker, the search skips the label,
                // wraps, and returns the picker, so focus stays put.
                changeFocusIndex = prevFocusable(focusIndex());

                if (changeFocusIndex == -1)
                {
                    // focus could not be moved
                    return false;
                }

                focusedItem = (Widget) items.elementAt(changeFocusIndex);
                focusedItem.setFocused(true);
                keyHandled = true;
                needsRedraw = true;
            }
            else if (gameAction == Canvas.RIGHT)
            {
                focusedItem.setChanged(false);
                focusedItem.setFocused(false);

                changeFocusIndex = nextFocusable(focusIndex());

                if (changeFocusIndex == -1)
                {
                    // focus could not be moved
                    return false;
                }

                focusedItem = (Widget) items.elementAt(changeFocusIndex);
                focusedItem.setFocused(true);
                keyHandled = true;
                needsRedraw = true;
            }
            else if (gameAction == Canvas.FIRE)
            {
                // pass the focused item's text to the listener as a choice
                if (focusedItem.text != null)
                {
                    // The focused child's own text is the choice string, so a child with null text
                    // sends nothing.
                    listener.onChoice(focusedItem.text);
                }

                keyHandled = true;
            }
        }

        if (needsRedraw)
        {
            refresh();
        }

        // always mark for repaint
        setNeedsRepaint(true);

        return keyHandled;
    }

    private void refresh()
    {
        setNeedsRepaint(true);
    }

    // returns previous focusable item backwards from given one
    private int prevFocusable(int currentIndex)
    {
        // deduct always to prevent infinite retries
        int index = currentIndex - 1;

        if (index < 0)
        {
            index = items.size() - 1;
        }

        // Running size+1 times lets the search wrap back to the start index; -1 comes back only
        // when no child is interactive.
        for (int i = 0; i <= items.size(); i++)
        {
            int tempIndex = index - i;

            if (tempIndex < 0)
            {
                tempIndex = items.size() - 1;
                // Adding size keeps the next index minus i stepping backward from the last child
                // after the wrap.
                index = index + items.size();
            }

            if ((((Widget) items.elementAt(tempIndex))).isInteractive())
            {
                return tempIndex;
            }
        }

        return -1;
    }

    // returns next focusable item forwards from given one
    private int nextFocusable(int currentIndex)
    {
        // add always to prevent infinite retries
        int index = currentIndex + 1;

        if (index >= items.size())
        {
            index = 0;
        }

        // As in prevFocusable, size+1 tries allow a full wrap; -1 means no child is interactive.
        for (int i = 0; i <= items.size(); i++)
        {
            int tempIndex = index + i;

            if (tempIndex >= items.size())
            {
                tempIndex = 0;
                // Resets index so the next index plus i continues counting up from 0.
                index = -i - 1;
            }

            if ((((Widget) items.elementAt(tempIndex))).isInteractive())
            {
                return tempIndex;
            }
        }

        return -1;
    }

    public final void setNeedsRepaint(boolean needsRepaint)
    {
        // Pushing the flag to every child means the false set at the end of paint clears the
        // children too, which is what isNeedsRepaint checks.
        super.setNeedsRepaint(needsRepaint);

        // set all child items
        for (int i = 0; i < items.size(); i++)
        {
            (((Widget) items.elementAt(i))).setNeedsRepaint(needsRepaint);
        }
    }

    public final boolean isInteractive()
    {
        // A group counts as interactive only if the base allows it and it has a focused child.
        if ((super.isInteractive()) && focusedItem != null)
        {
            return true;
        }

        return false;
    }

    public final void setFocused(boolean focused)
    {
        // Focus given to or taken from the group passes to its focused child.
        super.setFocused(focused);

        if (focusedItem != null)
        {
            focusedItem.setFocused(focused);
        }

        this.setNeedsRepaint(true);
    }

    public final void setWidth(int width)
    {
        this.width = width;
        // Relayout applies the new width; placements 1 and 3 recompute their spacing from it.
        layoutItems();
    }

}
