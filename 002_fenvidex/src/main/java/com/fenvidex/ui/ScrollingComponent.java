/*
 * A vertical list widget that lays its child widgets out at vertical offsets and draws the visible
 * ones clipped to its bounds, with the selected child drawn last. Up and down actions move the
 * selection, and the scroll offset is adjusted so the selection stays in view. childOffsets,
 * scrollOffset and contentHeight are shared state: layoutChildren fills them, and paint,
 * isAtBottom, scrollToSelected, isDirty and isLocked read them, so the child list must be laid out
 * again after it changes and before those run. Mode 0 draws a scroll bar, and mode 1 draws up and
 * down arrow images in a strip reserved at the bottom. Most access to the child vector is
 * synchronized on the vector itself.
 */
package com.fenvidex.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollingComponent extends Widget
{
    private Vector children;
    /**
     * Vertical offset of each child from the component's top before scrolling, indexed like
     * children; disabled children keep offset 0.
     */
    private int[] childOffsets;

    /**
     * Pixels by which the content is shifted up; a child is drawn at y + childOffsets[i] -
     * scrollOffset.
     */
    private int scrollOffset = 0;
    /**
     * Total laid-out height of the enabled children; paint compares it with height to decide
     * whether scroll indicators are needed.
     */
    private int contentHeight = 0;
    private int itemSpacing = 0;

    private MenuListener listener = null;

    public boolean fitToHeight = false;
    private boolean suspended = false;
    protected Widget selected = null;
    public boolean scrollable = false;
    private int scrollStep = 10;
    private boolean enabled2 = false;
    public FrameBox background = null;
    public boolean invalid = false;

    /**
     * Direction of the last selection move, read by scrollToSelected.
     */
    private boolean movedUp;
    private int pendingOffset = 0;

    /**
     * 0 draws a scroll bar and 1 draws arrow images; the public constructor always passes 1.
     */
    private int mode = 0;
    private int borderColor;
    private int fillColor;
    private Graphics graphics;
    private int viewWidth;
    private int padding;
    private int scrollBarWidth;
    private int trackColor;
    private int thumbColor;
    /**
     * Pixels reserved at the bottom for the arrows; it stays 0 outside mode 1, so children can use
     * the full height.
     */
    private int arrowHeight = 0;
    private int upArrowX;
    private int downArrowX;
    private int arrowY;
    /**
     * Arrow positions are computed once, on the first paint that needs arrows, and then reused.
     */
    private boolean firstLayout = true;
    private Image upArrow = null;
    private Image downArrow = null;
    /**
     * The background is repainted only after setDirty(true) has set this flag, not on every dirty
     * paint.
     */
    private boolean needsRedraw = true;

    public ScrollingComponent(int x, int y, int width, int height, int padding, boolean drawBackground, Widget[] children, MenuListener listener, int itemSpacing, int borderColor)
    {
        // This constructor always selects mode 1, so every instance built through it loads the
        // arrow images, and paint never uses the track and thumb colours passed here.
        this(x, y, width, height, padding, drawBackground, children, listener, itemSpacing, 16777215, 8421504, 16777215, 5, 0, borderColor, 1);
    }

    private ScrollingComponent(int x, int y, int width, int height, int padding, boolean drawBackground, Widget[] children, MenuListener listener, int itemSpacing, int backgroundColor, int trackColor, int thumbColor, int scrollBarWidth, int borderSize, int borderColor, int mode)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        this.listener = listener;
        this.itemSpacing = itemSpacing;
        this.fillColor = backgroundColor;
        this.trackColor = trackColor;
        this.thumbColor = thumbColor;
        this.scrollBarWidth = 5;
        this.padding = padding;
        this.borderColor = borderColor;
        this.mode = mode;

        viewWidth = this.width;
        // In mode 0 the scroll bar's width is taken out of the width children may use.
        if (this.mode == 0)
        {
            viewWidth -= this.scrollBarWidth;
        }

        if (this.mode == 1)
        {
            upArrow = ImageLoader.loadAndCacheImage("/up.png");
            downArrow = ImageLoader.loadAndCacheImage("/down.png");
            // The strip reserved for the arrows is the arrow image's height plus 5 pixels.
            arrowHeight = (upArrow.getHeight() + 5);
        }

        this.children = new Vector();
        if (children != null)
        {
            for (int i = 0; i < children.length; i++)
            {
                addChild(children[i]);
            }
        }

        // layoutChildren may already pick a child that reports isActive; selectFirstChild only
        // falls back to the first child when none was picked.
        layoutChildren();

        selectFirstChild();

        setFocusable(true);
    }

    private void selectFirstChild()
    {
        // The first child is used even if it is disabled or not focusable.
        if ((selected == null) && (children.size() > 0))
        {
            selected = ((Widget)children.elementAt(0));
            selected.setActive(true);
        }
    }

    public final Vector getChildren()
    {
        return children;
    }

    public final void removeAllChildren()
    {
        // The old selection is deactivated so it stops drawing as active; the offsets are rebuilt
        // by the next addChildren.
        synchronized (children)
        {
            children.removeAllElements();
            if (selected != null)
            {
                selected.setActive(false);
                selected = null;
            }
        }
    }

    public final void addChildren(Vector childrenToAdd)
    {
        synchronized (children)
        {
            for (int i = 0; i < childrenToAdd.size(); i++)
            {
                addChild((Widget)childrenToAdd.elementAt(i));
            }
            // Order matters: layout first, then selection, because scrollToSelected reads
            // childOffsets at the selected index.
            layoutChildren();
            selectFirstChild();
            scrollToSelected();
            setDirty(true);
        }
    }

    private void addChild(Widget child)
    {
        synchronized (children)
        {
            // Vector.contains compares with equals, so a child that is already present is skipped
            // rather than added twice.
            if (children.contains(child))
            {
                return;
            }
            child.setDirty(true);
            children.addElement(child);
        }
    }

    private void layoutChildren()
    {
        synchronized (children)
        {
            // With no children the previous offsets and scroll position are left as they were.
            if (children.size() == 0)
            {
                return;
            }

            // Every layout scrolls back to the top.
            scrollOffset = 0;
            contentHeight = 0;

            for (int i = 0; i < children.size(); i++)
            {
                if (((Widget)children.elementAt(i)).isEnabled())
                {
                    contentHeight += ((Widget)children.elementAt(i)).getHeight() + itemSpacing;
                }
            }

            // When the content fits and fitToHeight is off, the fixed spacing is replaced by an
            // even share of the spare height. For example, height 100 and two enabled children 20
            // tall with itemSpacing 5 give 50, then 40, then spacing (100-40)/3 = 20, so the
            // offsets are 0 and 40. The divisor counts disabled children too.
            if ((!fitToHeight) && (contentHeight <= height))
            {
                contentHeight -= itemSpacing * children.size();
                int spacing = ((height - contentHeight) / (children.size() + 1));
                contentHeight = 0;
                childOffsets = new int[children.size()];
                for (int i = 0; i < children.size(); i++)
                {
                    if (((Widget)children.elementAt(i)).isEnabled())
                    {
                        childOffsets[i] = contentHeight;
                        contentHeight += ((Widget)children.elementAt(i)).getHeight() + spacing;
                        // If nothing is selected yet, the first enabled child that reports active
                        // becomes the selection.
                        if ((selected == null) && (((Widget)children.elementAt(i)).isActive()))
                        {
                            selected = ((Widget)children.elementAt(i));
                        }
                    }
                }
            }
            else
            {
                // Otherwise children are stacked with the fixed itemSpacing; heights 20 and 30
                // with spacing 5 give offsets 0 and 25 and a contentHeight of 60.
                contentHeight = 0;
                childOffsets = new int[children.size()];
                for (int i = 0; i < children.size(); i++)
                {
                    if (((Widget)children.elementAt(i)).isEnabled())
                    {
                        childOffsets[i] = contentHeight;
                        contentHeight += ((Widget)children.elementAt(i)).getHeight() + itemSpacing;
                        if ((selected == null) && (((Widget)children.elementAt(i)).isActive()))
                        {
                            selected = ((Widget)children.elementAt(i));
                        }
                    }
                }
            }

            // Horizontal placement: a child wider than viewWidth is narrowed to it, zOrder 0
            // aligns left, 2 aligns right, and any other value centres. With x 10, padding 2,
            // viewWidth 100 and a child 60 wide, the centred x is 10+2+20 = 32.
            for (int i = 0; i < children.size(); i++)
            {
                if (((Widget)children.elementAt(i)).isEnabled())
                {
                    Widget widget = (Widget)children.elementAt(i);
                    if (widget.width > viewWidth)
                    {
                        widget.setWidth(viewWidth);
                    }
                    if (widget.zOrder == 0)
                    {
                        widget.x = (this.x + this.padding);
                    }
                    else
                    {
                        if (widget.zOrder == 2)
                        {
                            widget.x = (this.x + this.padding + viewWidth - widget.width);
                        }
                        else
                        {
                            widget.x = (this.x + this.padding + (viewWidth - widget.width) / 2);
                        }
                    }
                }
            }
        }
    }

    public final void paint(Graphics g)
    {
        // isDirty is overridden below to look at the children, so this component repaints when a
        // visible child needs it.
        if (this.isDirty())
        {
            this.graphics = g;

            if (this.needsRedraw)
            {
                this.needsRedraw = false;

                if (this.background == null)
                {
                    graphics.setColor(fillColor);
                    graphics.fillRect(x + padding, y + padding, this.width - 2*this.padding, this.height - 2*this.padding);
                }
                else
                {
                    // The clip is saved and restored so the background paints only inside the
                    // component and later drawing is not restricted.
                    int clipX = graphics.getClipX();
                    int clipY = graphics.getClipY();
                    int clipWidth = graphics.getClipWidth();
                    int clipHeight = graphics.getClipHeight();

                    graphics.setClip(x, y, this.width, this.height);
                    background.paint(graphics);

                    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                }
            }
            
            // A padding of 1 draws a one-pixel outline; larger paddings fill four bands of that
            // thickness around the edge.
            if (padding > 0)
            {
                graphics.setColor(borderColor);
                if (padding == 1)
                {
                    graphics.drawRect(x, y, width - 1, height - 1);
                }
                else
                {
                    graphics.fillRect(x, y, width, padding); //top
                    graphics.fillRect(x, y + height - padding, width, padding); //bottom
                    graphics.fillRect(x, y + padding, padding, height - 2*padding); //left
                    graphics.fillRect(x + width - padding, y + padding, padding, height - 2*padding); //right
                }
            }

            boolean needsScroller;
            // Scroll indicators appear only when the content is taller than the component.
            if ((height - contentHeight) < 0)
            {
                if (mode == 0)
                {
                    graphics.setColor(trackColor);
                    int scrollX = x + width - padding - scrollBarWidth;
                    int scrollY = y + padding;
                    graphics.fillRect(scrollX, scrollY, scrollBarWidth, height - 2*padding);
                    graphics.setColor(thumbColor);
                    // For example, height 100 and contentHeight 250 give a ratio of 3 and a thumb
                    // 40 tall; a scrollOffset of 60 then puts the thumb 20 pixels down the track.
                    int scrollRatio = contentHeight / height + 1;
                    
                    int thumbHeight = height*height / contentHeight;
                    int thumbY = scrollOffset / scrollRatio;
                    if (thumbY == 0) thumbY = 1;
                    if (isAtBottom())
                    {
                        // At the bottom the thumb ends one pixel above the end of the track: with
                        // height 100, padding 2 and thumb 40, thumbY is 55 and the track is 96
                        // tall.
                        thumbY = scrollY + (height - 2*padding) - (scrollY + thumbHeight + 1);
                    }
                    graphics.fillRect(scrollX + 1, scrollY + thumbY, scrollBarWidth - 2, thumbHeight);
                }
                else if (mode == 1)
                {
                    if (firstLayout)
                    {
                        // Room is made for three arrow widths centred along the bottom edge: up in
                        // the first slot, down in the third, and a gap between them.
                        int arrowsWidth = upArrow.getWidth() * 3;

                        int middleX = (width - arrowsWidth) / 2;

                        upArrowX = x + middleX;
                        downArrowX = x + middleX + (upArrow.getWidth() << 1);
                        arrowY = y + height - upArrow.getHeight();
                        firstLayout = false;
                    }

                    // the first child starts above the view, so there is something to scroll up to
                    needsScroller = y > y + childOffsets[0] - scrollOffset;
                    if (needsScroller)
                    {
                        // Anchor 20 is Graphics.TOP|LEFT, so the arrow coordinates are the image's
                        // top-left corner.
                        graphics.drawImage(upArrow, upArrowX, arrowY, 20);
                    }

                    // The down arrow stays until the last child's bottom edge is inside the area
                    // above the arrow strip.
                    if (!isAtBottom())
                    {
                        graphics.drawImage(downArrow, downArrowX, arrowY, 20);
                    }
                }
            }

            try
            {
                int clipX = graphics.getClipX();
                int clipY = graphics.getClipY();
                int clipWidth = graphics.getClipWidth();
                int clipHeight = graphics.getClipHeight();
                // Children are clipped to the area above the arrow strip.
                graphics.setClip(x, y, width, height - arrowHeight);

                int bottom = y + height - arrowHeight;
                synchronized (children)
                {
                    for (int i = 0; i < children.size(); i++)
                    {
                        Widget widget = (Widget)children.elementAt(i);
                        int widgetY = y + childOffsets[i] - scrollOffset;
                        // Children entirely above the top or below the visible bottom are not
                        // drawn, and their dirty flag is cleared so isDirty stops reporting them.
                        if (((widgetY + widget.getHeight() < y)) || (widgetY > bottom))
                        {
                            widget.setDirty(false);
                        }
                        else
                        {
                            // The selected child is skipped here and drawn afterwards, so it
                            // overlaps its neighbours.
                            if ((widget.isEnabled()) && (widget != selected))
                            {
                                widget.paintAt(graphics, widget.x, widgetY);
                            }
                        }
                    }
                    if (selected != null)
                    {
                        // The selected child is set dirty before painting on every pass.
                        selected.setDirty(true);
                        selected.paintAt(graphics, selected.x, y + childOffsets[getSelectedIndex()] - scrollOffset);
                    }
                }
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            }
            catch (Exception ex)
            {
                new StringBuffer().append("ScrollingComponent.drawComponents exception=").append(ex).toString();
            }
            // Calling super clears only this component's own flag; this.setDirty would also clear
            // every child's flag.
            super.setDirty(false);
        }
    }

    private boolean isAtBottom()
    {
        // Needs at least one child, because lastElement throws on an empty Vector. With y 0,
        // height 100, arrowHeight 15, a last offset of 200, a last height of 20 and scrollOffset
        // 140, it compares 85 >= 80 and returns true.
        Widget lastHeight = (Widget)children.lastElement();
        int lastItemHeight = lastHeight.getHeight();
        return (y + height - arrowHeight) >= (y + childOffsets[(childOffsets.length - 1)] - scrollOffset + lastItemHeight);
    }

    public final int getSelectedIndex()
    {
        return children.indexOf(selected);
    }

    public final boolean handleKey(int keyCode, int action)
    {
        boolean propagate = false;

        // The selected child gets the key first; if it consumes the key, no navigation happens
        // here.
        if ((selected != null) && (selected.handleKey(keyCode, action)))
        {
            if (selected.hidden)
            {
                selected.hidden = false;
                setDirty(true);
            }
            return true;
        }

        boolean keyMoved = false;

        if (selected != null)
        {
            int newIndex;
            // The actions 1, 6 and 8 match the values of Canvas UP, DOWN and FIRE.
            if (action == 1)
            {
                selected.setSelected(false);
                selected.setActive(false);

                int currentIndex = getSelectedIndex();
                newIndex = currentIndex - 1;
                if (newIndex < 0)
                {
                    newIndex = children.size() - 1;
                }

                // Searches backwards with wraparound for a child whose isFocused is true. With 4
                // children and current index 1, it checks child 0 first; if that fails, newIndex
                // becomes 4 and child 3 is checked next.
                int offset = 0;
                while (true)
                {
                    // After more than size steps without a match, the selection returns to the
                    // current child.
                    if (offset > children.size())
                    {
                        newIndex = currentIndex;
                        break;
                    }

                    if (newIndex - offset < 0)
                    {
                        newIndex += children.size();
                    }

                    if (((Widget)children.elementAt(newIndex - offset)).isFocused())
                    {
                        newIndex -= offset;
                        break;
                    }
                    offset++;
                }

                if (newIndex == -1)
                {
                    return false;
                }

                selected = ((Widget)children.elementAt(newIndex));
                selected.setActive(true);
                keyMoved = true;
                // Records the direction for scrollToSelected, which may change how it moves the
                // view.
                movedUp = true;
                propagate = true;
            }
            else if (action == 6)
            {
                selected.setSelected(false);
                selected.setActive(false);

                int currentIndex = getSelectedIndex();
                newIndex = currentIndex + 1;
                if (newIndex >= children.size())
                {
                    newIndex = 0;
                }
                int offset = 0;
                while (true)
                {
                    // The search gives up in the same way as the upward one and keeps the current
                    // child.
                    if (offset > children.size())
                    {
                        newIndex = currentIndex;
                        break;
                    }

                    // With 4 children, a current index of 2 and child 3 not focusable, the second
                    // step goes past the end and wraps to candidate 0.
                    int candidate = newIndex + offset;
                    if (candidate >= children.size())
                    {
                        // wrap around to the first child
                        candidate = 0;
                        newIndex = 0;
                        newIndex -= offset + 1;
                    }

                    if (((Widget)children.elementAt(candidate)).isFocused())
                    {
                        newIndex = candidate;
                        break;
                    }

                    offset++;
                }

                if (newIndex == -1)
                {
                    return false;
                }

                selected = ((Widget)children.elementAt(newIndex));
                selected.setActive(true);
                keyMoved = true;
                movedUp = false;
                propagate = true;
            }
            else if (action == 8)
            {
                propagate = true;
                // FIRE is reported only for a child with a name, and it passes the child's own
                // index field rather than its position in the vector.
                if (selected.name != null)
                {
                    listener.onCommand(selected.index, selected.name);
                }
            }

        }

        // A moved selection scrolls the view first, so the repaint below uses the new offset.
        if ((keyMoved) && (scrollToSelected()))
        {
            setDirty(true);
        }

        // Every key that reaches this point repaints the component, whether or not the selection
        // moved.
        setDirty(true);

        return propagate;
    }

    /**
     * Scrolls just far enough to show the whole selected child. With height 100, arrowHeight 15
     * and a child at offset 120 that is 20 tall, it sets scrollOffset to 120-(85-20) = 55, so the
     * child's bottom meets the visible bottom. A child above the top is aligned to the top. Both
     * movedUp branches end with the same scrollOffset because pendingOffset is copied into it at
     * the end.
     */
    private boolean scrollToSelected()
    {
        boolean moveScreen = false;
        // When the list is not empty, a selected child must exist, because its index is used to
        // read childOffsets.
        if (children.size() == 0)
        {
            return moveScreen;
        }
        pendingOffset = scrollOffset;
        // selectedY is taken before any change, so both checks measure the child against the old
        // scroll position.
        int selectedY = y + childOffsets[getSelectedIndex()] - scrollOffset;
        if (selectedY + selected.getHeight() > ((height - arrowHeight) + y))
        {
            if (movedUp)
            {
                scrollOffset = (childOffsets[getSelectedIndex()] - (height - arrowHeight - selected.getHeight()));
                pendingOffset = scrollOffset;
                moveScreen = true;
            }
            else
            {
                pendingOffset = (childOffsets[getSelectedIndex()] - (height - arrowHeight - selected.getHeight()));
                moveScreen = true;
            }
        }

        if (selectedY < y)
        {
            if (movedUp)
            {
                pendingOffset = childOffsets[getSelectedIndex()];
                moveScreen = true;
            }
            else
            {
                scrollOffset = childOffsets[getSelectedIndex()];
                pendingOffset = scrollOffset;
                moveScreen = true;
            }
        }
        scrollOffset = pendingOffset;
        return moveScreen;
    }

    public final void setDirty(boolean dirty)
    {
        // Dirtiness is pushed down to every child, and setting it also asks paint to redraw the
        // background.
        synchronized (children)
        {
            super.setDirty(dirty);
            for (int i = 0; i < children.size(); i++)
            {
                ((Widget)children.elementAt(i)).setDirty(dirty);
            }

            if (dirty)
            {
                needsRedraw = true;
            }
        }
    }

    public final void selectChild(Widget child)
    {
        // The match is by identity; a child that is not in the list deactivates every child and
        // leaves selected unchanged.
        for (int i = 0; i < children.size(); i++)
        {
            Widget widget;
            if ((widget = (Widget)children.elementAt(i)) == child)
            {
                widget.setActive(true);
                selected = child;
            }
            else
            {
                widget.setActive(false);
            }
        }
        scrollToSelected();
    }

    public final void selectIndex(int index)
    {
        // An index out of range deactivates every child and leaves selected unchanged before
        // scrolling.
        for (int i = 0; i < children.size(); i++)
        {
            Widget widget;
            if (i == index)
            {
                widget = (Widget)children.elementAt(index);
                widget.setActive(true);
                selected = widget;
            }
            else
            {
                widget = (Widget)children.elementAt(i);
                widget.setActive(false);
            }
        }
        scrollToSelected();
    }

    public final boolean isDirty()
    {
        // Only the children are checked, not this component's own flag.
        try
        {
            int bottom = y + height - arrowHeight;
            for (int i = 0; i < children.size(); i++)
            {
                Widget child = (Widget)children.elementAt(i);

                int yp = y + childOffsets[i] - scrollOffset;

                if (((yp + child.getHeight() >= y) || (yp <= bottom)) && (child.isDirty()))
                {
                    return true;
                }
                // Offsets grow down the list, so the scan stops at the first child that starts
                // below the visible bottom.
                if (bottom < y + childOffsets[i] - scrollOffset)
                {
                    break;
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            new StringBuffer().append("ScrollingComponent.isInvalidate exception=").append(ex).toString();
        }
        return false;
    }

    /**
     * Every scanned child's isLocked is called even after one returns true, because |= does not
     * short-circuit. Calling isLocked on an animated child is what advances its frame.
     */
    public final boolean isLocked()
    {
        boolean locked = false;
        synchronized (children)
        {
            int bottom = y + height - arrowHeight;
            for (int i = 0; i < children.size(); i++)
            {
                Widget child = (Widget)children.elementAt(i);

                int yp = y + childOffsets[i] - scrollOffset;

                if ((yp + child.getHeight() >= y) || (yp <= bottom))
                {
                    locked |= child.isLocked();
                }
                if (bottom < y + childOffsets[i] - scrollOffset)
                {
                    break;
                }
            }
        }
        return locked;
    }
}
