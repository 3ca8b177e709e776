/*
 * Shows a vertical list of child widgets placed at itemOffsets below the component top and shifted
 * up by scrollOffset. paint fills the background, draws the border and a scroll indicator, then
 * draws the visible children with the selected one last, and while animating moves scrollOffset
 * toward targetOffset by scrollStep on each paint. handleKey offers each key to the selected child
 * first, then moves focus to the previous or next interactive child, calls adjustScroll to bring
 * it into view, and reports FIRE to the listener. Repaint flags are pushed to every child while
 * holding the items lock, which paint and animate also take.
 */
package com.fenvidex.common;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A component to display scrollable lists of items.
 *
 */
public final class ScrollingComponent extends Widget
{
    /**
     * Solid colour used for the background when no background Panel is set.
     */
    private int fillColor;

    private Vector items = new Vector();
    protected Widget selected;
    /**
     * itemOffsets[i] is the y of item i relative to the content top; drawing and scrolling index
     * it by item position, so it needs one entry per item.
     */
    private int[] itemOffsets;

    /**
     * scrollOffset is how many pixels the content is shifted up; contentHeight is compared with
     * height to decide whether an indicator is drawn.
     */
    private int scrollOffset;
    private int contentHeight;

    private ChoiceListener listener;

    /**
     * Holds the Graphics of the current paint call for the drawing helpers; it is only meaningful
     * during paint.
     */
    private Graphics graphics;

    /**
     * 0 draws a scrollbar with a thumb, 1 draws up and down icons, any other value draws no
     * indicator.
     */
    private int indicatorStyle;

    private int scrollbarWidth;
    private int thumbColor;
    private int scrollbarColor;

    private int borderWidth;
    private int borderColor;

    /**
     * Set whenever a repaint is requested and cleared by paintPending, so the background is drawn
     * once per request.
     */
    private boolean needsPaint;
    public Panel background;

    /**
     * With animating true, adjustScroll may set only targetOffset, and paint then steps
     * scrollOffset toward it by scrollStep pixels.
     */
    public boolean animating;
    public int scrollStep;
    public boolean interactive;

    /**
     * Height reserved at the bottom for the arrow icons and subtracted from the visible area; it
     * stays zero until the icons are loaded.
     */
    private int arrowAreaHeight;
    private int upArrowX;
    private int downArrowX;
    private int arrowY;
    /**
     * While true, the icons and their positions are computed on the next icon-style indicator
     * draw.
     */
    private boolean iconsPending;
    private Image upIcon;
    private Image downIcon;
    
    /**
     * Direction of the last focus move, used by adjustScroll to choose between jumping and
     * animating.
     */
    private boolean movingUp;

    private int targetOffset;
    
    /**
     * When true, the focus search stops at either end of the list rather than wrapping around.
     */
    public boolean circular;

    /**
     * Each animation step requests another repaint until the target is reached; from offset 0
     * toward target 25 with scrollStep 10, successive paints give 10, 20, then 25.
     */
    public final void paint(Graphics g)
    {
        if (isNeedsRepaint())
        {
            graphics = g;

            paintPending();

            if (borderWidth>0)
                drawBorder();

            drawScrollbar();
            drawComponents();

            super.setNeedsRepaint(false);

            if (animating)
            {
                if (targetOffset > scrollOffset)
                {
                    if (targetOffset > scrollOffset+scrollStep)
                        scrollOffset += scrollStep;
                    else
                        scrollOffset = targetOffset;

                    setNeedsRepaint(true);
                }
                else if (targetOffset < scrollOffset)
                {
                    if (targetOffset < scrollOffset-scrollStep)
                        scrollOffset -= scrollStep;
                    else
                        scrollOffset = targetOffset;

                    setNeedsRepaint(true);
                }
            }
        }
    }

    /**
     * The Panel is painted with the clip limited to this component and the caller's clip restored
     * afterwards.
     */
    private void paintPending()
    {
        if (this.needsPaint)
        {
            this.needsPaint = false;

            if (background==null)
            {
                // Fill background with a solid color
                graphics.setColor(fillColor);
                graphics.fillRect(left+borderWidth, top+borderWidth,
                    width-(2*borderWidth), height-(2*borderWidth));
                return;
            }
            else
            {
                int x = graphics.getClipX();
                int y = graphics.getClipY();
                int w = graphics.getClipWidth();
                int h = graphics.getClipHeight();

                graphics.setClip(this.left, this.top, this.width, this.height);
                background.paint(graphics);
                graphics.setClip(x, y, w, h);
            }
        }
    }

    private void drawBorder()
    {
        graphics.setColor(borderColor);

        if (borderWidth == 1)
        {
            graphics.drawRect(left, top, width-1, height-1);
        }
        else
        {
            graphics.fillRect(left, top, width, borderWidth);
            graphics.fillRect(left, top+height-borderWidth, width, borderWidth);
            graphics.fillRect(left, top+borderWidth, borderWidth, height-(2*borderWidth));
            graphics.fillRect(left+width-borderWidth, top+borderWidth, borderWidth, height-(2*borderWidth));
        }
    }

    /**
     * Thumb height is height²/contentHeight and its position is scrollOffset divided by the page
     * count; with height 100, content 400 and offset 150 the thumb is 25 tall at 150/5 = 30. At
     * the bottom the thumb is pinned to the end of the track.
     */
    private void drawScrollbar()
    {
        // Only shown when the content is taller than the panel
        if (height - contentHeight < 0)
        {
            if (indicatorStyle == 0)
            {
                // Plain scrollbar
                graphics.setColor(scrollbarColor);

                int scroll_x = (this.left+this.width)-borderWidth-scrollbarWidth;
                int scroll_y = this.top+borderWidth;

                graphics.fillRect(scroll_x, scroll_y,
                    scrollbarWidth, height-(2*borderWidth));

                // Scrollbar thumb
                graphics.setColor(thumbColor);

                int numpages = (contentHeight/height)+1;
                int thumbheight = (height*height)/contentHeight;
                int cury = scrollOffset/numpages;

                if (cury == 0)
                    cury = 1;

                if (isAtBottom())
                    cury = (scroll_y+(height-(2*borderWidth)))-(scroll_y+thumbheight+1);

                graphics.fillRect(scroll_x+1, scroll_y+cury,
                    scrollbarWidth-2, thumbheight);
            }
            else if (indicatorStyle == 1)
            {
                // Icons are loaded once through ImageCache and centred in a band three icon widths
                // wide, the up icon at its left and the down icon two widths further; with width
                // 100 and 10-pixel icons they sit at left+35 and left+55.
                if (this.iconsPending)
                {
                    this.upIcon = ImageCache.getImage("/up.png");
                    this.downIcon = ImageCache.getImage("/down.png");
                    int iconWidth = upIcon.getWidth()*3;
                    int border = (width-iconWidth)/2;
                    upArrowX = left+border;
                    downArrowX = left+border+(upIcon.getWidth()*2);
                    arrowY = (top+height)-upIcon.getHeight();
                    arrowAreaHeight = upIcon.getHeight()+5;
                    iconsPending = false;
                }

                if (!isAtTop())
                    graphics.drawImage(upIcon, upArrowX, arrowY,
                        Graphics.TOP|Graphics.LEFT);
                if (!isAtBottom())
                    graphics.drawImage(downIcon, downArrowX, arrowY,
                        Graphics.TOP|Graphics.LEFT);
            }
        }
    }

    /**
     * True when the first item's top is at or below the component top, that is when itemOffsets[0]
     * minus scrollOffset is not negative.
     */
    private boolean isAtTop()
    {
        if (this.top > (this.top+itemOffsets[0]-scrollOffset))
            return false;

        return true;
    }

    /**
     * True when the last item's bottom is at or above the visible bottom above the arrow area;
     * needs at least one item, since lastElement throws on an empty Vector.
     */
    private boolean isAtBottom()
    {
        Widget lastItem = (Widget)items.lastElement();
        int lastItemHeight = lastItem.getHeight();
        int bottom = this.top+this.height-arrowAreaHeight;
        int lastItemTop = this.top+itemOffsets[itemOffsets.length-1]-scrollOffset;

        if (bottom >= lastItemTop+lastItemHeight)
            return true;

        return false;
    }

    /**
     * The caller's clip is saved and restored on both the normal and the exception path. Items
     * wholly outside the visible area get their repaint flag cleared instead of being painted.
     */
    private void drawComponents()
    {
        int x = graphics.getClipX();
        int y = graphics.getClipY();
        int w = graphics.getClipWidth();
        int h = graphics.getClipHeight();

        try
        {
            graphics.setClip(this.left, this.top, this.width, this.height-arrowAreaHeight);

            // Paint only the components inside the visible area
            int bottom = this.top+this.height-arrowAreaHeight;

            synchronized(items)
            {
                for (int i=0; i<items.size(); i++)
                {
                    Widget item = (Widget)items.elementAt(i);
                    int widget_top = this.top+itemOffsets[i]-this.scrollOffset;
                    int widget_bottom = widget_top+item.getHeight();
    
                    if ((widget_bottom < this.top) || (widget_top > bottom))
                    {
                        item.setNeedsRepaint(false);
                        continue;
                    }
    
                    if (item.isSelectable())
                    {
                        if (item != this.selected)
                            item.paintAt(graphics, item.left, widget_top);
                    }
                }
    
                // The selected item is painted last so it stays on top
                if (this.selected != null)
                {
                    // The selected item is forced to repaint so it is drawn over its neighbours,
                    // at the position taken from its index in items.
                    selected.setNeedsRepaint(true);
                    selected.paintAt(graphics, selected.left, this.top+itemOffsets[this.getSelectedIndex()]-this.scrollOffset);
                }
            }

            graphics.setClip(x, y, w, h);
        }
        catch(Exception e)
        {
            graphics.setClip(x, y, w, h);
            new StringBuffer().append("ScrollingComponent.drawComponents exception=").append(e);
        }
    }

    private int getSelectedIndex()
    {
        return items.indexOf(selected);
    }

    /**
     * The selected child sees the key first; only when it declines does this component handle UP,
     * DOWN and FIRE itself.
     */
    public final boolean handleKey(int key, int event)
    {
        boolean handled = false;
        boolean needsScroll = false;

        //-----Pass all key actions to the selected component:
        if (selected != null)
        {
            // A child that consumed the key and set marked has changed visibly, so the mark is
            // cleared and the whole component is repainted.
            if (selected.handleKey(key, event))
            {
                if (selected.marked)
                {
                    selected.marked = false;
                    setNeedsRepaint(true);
                }
                return true;
            }
        }
        //--- A checked listener consumes the key in interactive mode
        if ((interactive) && (listener instanceof Checkable) && 
                ((Checkable)listener).isChecked())
        {
            return true;
        }

        //---------------Manage keys locally:
        if (selected != null)
        {
            if (event == Canvas.UP)
            {
                selected.setChanged(false);
                selected.setFocused(false);
                // When no other interactive item is found the search returns the current index, so
                // the same widget gets focus back.
                int index = findPreviousFocusable(getSelectedIndex());

                if (index == -1)
                    return false;

                selected = (Widget)items.elementAt(index);
                selected.setFocused(true);

                handled = true;
                needsScroll = true;
                movingUp = true;
            }
            else if (event == Canvas.DOWN)
            {
                selected.setChanged(false);
                selected.setFocused(false);
                int index = findNextFocusable(getSelectedIndex());

                if (index == -1)
                    return false;

                selected = (Widget)items.elementAt(index);
                selected.setFocused(true);

                handled = true;
                needsScroll = true;
                movingUp = false;
            }
            else if (event == Canvas.FIRE)
            {
                // FIRE reports the selected widget's text to the listener; a widget with null text
                // produces no callback.
                if (selected.text != null)
                    listener.onChoice(selected.text);

                handled = true;
            }
        }

        if (needsScroll)
        {
            boolean scrolled;

            if ((scrolled = adjustScroll()) != false)
                setNeedsRepaint(true);
        }

        // The component is repainted after every key that reaches this point, handled or not.
        setNeedsRepaint(true);

        return handled;
    }

    /**
     * Needs selected to be one of the items, since its itemOffsets index comes from items.indexOf.
     * An item running past the visible bottom gets a target that puts its bottom at that edge, for
     * example offset 180, height 30, visible height 100 gives 180-(100-30) = 110; an item above
     * the top gets a target equal to its own offset. The scroll direction opposite to the move
     * jumps at once, and without animation scrollOffset takes the target immediately.
     */
    private boolean adjustScroll()
    {
        //-----For arrow traversal:
        if (items.size() == 0)
            return false;

        boolean scrolled = false;

        targetOffset = scrollOffset;

        int cury = this.top+itemOffsets[this.getSelectedIndex()]-scrollOffset;

        if ((cury + selected.getHeight()) >
            this.height-arrowAreaHeight+this.top)
        {
            if (movingUp)
            {
                scrollOffset = itemOffsets[getSelectedIndex()]-
                    (this.height-arrowAreaHeight-selected.getHeight());
                targetOffset = scrollOffset;
                scrolled = true;
            }
            else
            {
                targetOffset = itemOffsets[getSelectedIndex()]-
                    (this.height-arrowAreaHeight-selected.getHeight());
                scrolled = true;
            }
        }

        if (cury < this.top)
        {
            if (movingUp)
            {
                targetOffset = itemOffsets[getSelectedIndex()];
                scrolled = true;
            }
            else
            {
                scrollOffset = itemOffsets[getSelectedIndex()];
                targetOffset = scrollOffset;

                scrolled = true;
            }
        }

        if (!animating)
            this.scrollOffset = targetOffset;

        return scrolled;
    }

    /**
     * Searches backwards from the item before current for an interactive item, wrapping to the end
     * of the list unless circular is set; returns current when circular stops the search or
     * nothing is found.
     */
    private int findPreviousFocusable(int current)
    {
        int index = current-1;

        if (index < 0)
        {
            if (circular)
                return current;

            index = items.size()-1;
        }

        for (int i=0; i<=items.size(); i++)
        {
            int j = index-i;

            if (j < 0)
            {
                if (circular)
                    return current;

                j = items.size()-1;
                index = index+items.size();
            }

            Widget item = (Widget)items.elementAt(j);

            if (item.isInteractive())
                return j;
        }

        return current;
    }

    /**
     * Mirror of findPreviousFocusable: searches forward from the item after current, wrapping to
     * the start unless circular is set.
     */
    private int findNextFocusable(int current)
    {
        int index = (current+1);

        if (index >= items.size())
        {
            if (circular)
                return current;

            index = 0;
        }

        for (int i=0; i<=items.size(); i++)
        {
            int j = index+i;

            if (j >= items.size())
            {
                if (circular)
                    return current;

                j = 0;
                index = -i-1;
            }

            Widget item = (Widget)items.elementAt(j);

            if (item.isInteractive())
                return j;
        }

        return current;
    }

    /**
     * Every child receives the same flag, and a repaint request also schedules the background; the
     * items lock keeps this from running during a draw or animate pass.
     */
    public final void setNeedsRepaint(boolean needsRepaint)
    {
        synchronized(items)
        {
            super.setNeedsRepaint(needsRepaint);

            for (int i=0; i<items.size(); i++)
            {
                Widget item = (Widget)items.elementAt(i);
                item.setNeedsRepaint(needsRepaint);
            }

            if (needsRepaint)
                needsPaint = true;
        }
    }

    /**
     * Focuses w and unfocuses every other item; if w is not in items every item loses focus and
     * selected stays unchanged. adjustScroll then brings the selection into view.
     */
    public final void setSelected(Widget w)
    {
        for (int i=0; i<items.size(); i++)
        {
            Widget item = (Widget)items.elementAt(i);

            if (item == w)
            {
                item.setFocused(true);
                selected = w;
            }
            else
            {
                item.setFocused(false);
            }
        }

        adjustScroll();
    }

    //-----Return true if any component up to the visible bottom needs repainting
    public final boolean isNeedsRepaint()
    {
        // Items are checked in order and the scan stops at the first item whose top lies below the
        // visible bottom; an item without a matching itemOffsets entry makes the method return
        // false.
        try
        {
            int bottom = this.top+this.height-arrowAreaHeight;

            for (int i=0; i<items.size(); i++)
            {
                Widget item = (Widget)items.elementAt(i);
                int widget_top = this.top+itemOffsets[i]-this.scrollOffset;
                int widget_bottom = widget_top+item.getHeight();

                //-----Check display items that intercept the panel's clip region:
                if (((widget_bottom >= this.top) || (widget_top <= bottom))
                        && item.isNeedsRepaint())
                    return true;

            //-----Passed the visible bottom
                if (bottom < this.top+itemOffsets[i]-this.scrollOffset)
                    return false;
            }
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            new StringBuffer().append("ScrollingComponent.isInvalidate exception=").append(e);
            return false;
        }

        return false;
    }

    //-----Checks the components in the panel up to the visible bottom
    public final boolean animate()
    {
        // Animates items in order until one starts below the visible bottom, returning true if any
        // animated item reported a change.
        boolean animated = false;

        synchronized (items)
        {
            int bottom = this.top+this.height-arrowAreaHeight;

            for (int i=0; i<items.size(); i++)
            {
                Widget item = (Widget)items.elementAt(i);
                int widget_top = this.top+itemOffsets[i]-this.scrollOffset;
                int widget_bottom = widget_top+item.getHeight();

                //--------Check display items that intercept the panel's clip region:
                if ((widget_bottom >= this.top) || (widget_top <= bottom))
                    animated |= item.animate();

            //-----Passed the visible bottom
                if (bottom < this.top+itemOffsets[i]-this.scrollOffset)
                    return animated;
            }
        }

        return animated;
    }

}
