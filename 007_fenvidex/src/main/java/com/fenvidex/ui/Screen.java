package com.fenvidex.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A screen shown on the GameCanvas: items laid out in its panel's content area, one of them focused (UP/DOWN move,
 * FIRE chooses it), and soft-key commands. Choices go to the listener as itemSelected(id, name).
 */
public abstract class Screen implements ItemListener {
    protected static String cancelText = "Cancel";
    protected static String optionsText = "Options";
    protected static String okText = "OK";
    /** The font of the soft-key labels. */
    public static TextRenderer highlightFont;

    public Panel viewport;
    protected ItemListener listener;
    public boolean scrollable;
    protected String title;
    protected String[] leftCommands;
    protected String[] rightCommands;
    protected Vector items = new Vector();
    protected int focusIndex = -1;
    protected int scrollY;
    protected GameCanvas canvas;
    protected int screenWidth;
    protected int screenHeight;

    public static void setCommonStrings(String cancel, String options, String ok) {
        cancelText = cancel;
        optionsText = options;
        okText = ok;
    }

    /** Sets the soft-key labels (the first of each is shown) and who gets the soft keys. */
    public void setCommands(String[] left, String[] right, ItemListener listener) {
        leftCommands = left;
        rightCommands = right;
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addItem(Widget item) {
        item.parent = this;
        items.addElement(item);
        // The first selectable item added takes the focus. Items with itemId -1 are never focused.
        if (focusIndex == -1 && item.isSelectable()) {
            focus(items.size() - 1);
        }
    }

    public void removeAllItems() {
        items.removeAllElements();
        // scrollY is not reset here.
        focusIndex = -1;
    }

    protected void focus(int index) {
        if (focusIndex != -1 && focusIndex < items.size()) {
            ((Widget) items.elementAt(focusIndex)).setHighlighted(false);
        }
        focusIndex = index;
        if (index != -1) {
            ((Widget) items.elementAt(index)).setHighlighted(true);
        }
    }

    /** Called by the canvas when the screen is shown. */
    void attach(GameCanvas canvas) {
        this.canvas = canvas;
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
    }

    /** Places the items one under the other in the content area, centred, scrolled so the focused one shows. */
    public void layout() {
        if (viewport == null) {
            return;
        }
        int total = 0;
        for (int i = 0; i < items.size(); i++) {
            total += ((Widget) items.elementAt(i)).getHeight();
        }
        // The free height is spread over items+1 gaps and kept in 2..10. 100 free pixels over 3
        // items gives 25, held to 10, and too little room gives 2. An empty list divides by 1.
        int gap = Math.min(10, Math.max(2, (viewport.contentHeight - total) / (items.size() + 1)));
        int y = viewport.originY + gap - scrollY;
        for (int i = 0; i < items.size(); i++) {
            Widget item = (Widget) items.elementAt(i);
            item.setPosition(viewport.originX + (viewport.contentWidth - item.getWidth()) / 2, y);
            y += item.getHeight() + gap;
        }
        // Scrolls by the amount the focused item overruns the content area, then lays out again.
        // The posY > originY test keeps an item taller than the area from bouncing between the two
        // branches, so the recursion ends.
        if (scrollable && focusIndex != -1) {
            Widget item = (Widget) items.elementAt(focusIndex);
            int bottom = viewport.originY + viewport.contentHeight;
            if (item.posY + item.getHeight() > bottom && item.posY > viewport.originY) {
                scrollY += item.posY + item.getHeight() - bottom;
                layout();
            } else if (item.posY < viewport.originY) {
                scrollY -= viewport.originY - item.posY;
                layout();
            }
        }
    }

    /** Strings changed (language): screens set their texts again. */
    public void refresh() {
    }

    /** The screen is shown again after the one above it closed. */
    public void onReturn() {
    }

    /** Called every frame before the screen is painted. */
    public void update() {
    }

    public void paint(Graphics g) {
        if (viewport != null) {
            // The panel takes the whole screen's size on every paint.
            viewport.setSize(screenWidth, screenHeight);
            viewport.title = title;
            viewport.paint(g);
        }
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        // Only a scrollable screen clips its items to the content area. The clip is restored
        // before the soft keys are drawn.
        if (viewport != null && scrollable) {
            g.clipRect(0, viewport.originY, screenWidth, viewport.contentHeight);
        }
        for (int i = 0; i < items.size(); i++) {
            ((Widget) items.elementAt(i)).paint(g);
        }
        g.setClip(clipX, clipY, clipW, clipH);
        paintSoftKeyDecor(g);
    }

    /** Paints the soft-key labels; screens that draw their own leave it empty. */
    public void paintSoftKeyDecor(Graphics g) {
    }

    public void keyPressed(int keyCode) {
        // Codes -6 and -7 are the left and right soft keys. They are checked before any game
        // action and reach the listener with id -1.
        if (keyCode == -6 || keyCode == -7) {
            if (listener != null) {
                listener.itemSelected(-1, keyCode == -6 ? "LEFTSOFTKEY" : "RIGHTSOFTKEY");
            }
            return;
        }
        int action = 0;
        try {
            // getGameAction can throw for a code with no game action. The action then stays 0 and
            // the key does nothing.
            action = canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        if (action == Canvas.UP || action == Canvas.DOWN) {
            int step = action == Canvas.UP ? -1 : 1;
            // Skips items that cannot be chosen. At either end the focus stays put, with no wrap.
            // With no focus, UP finds nothing and DOWN starts at item 0.
            for (int i = focusIndex + step; i >= 0 && i < items.size(); i += step) {
                if (((Widget) items.elementAt(i)).isSelectable()) {
                    focus(i);
                    layout();
                    return;
                }
            }
        } else if (action == Canvas.FIRE && focusIndex != -1 && listener != null) {
            Widget item = (Widget) items.elementAt(focusIndex);
            // FIRE sends the focused item's id and its value as the name.
            listener.itemSelected(item.itemId, item.getValue());
        }
    }

    public void itemSelected(int id, String name) {
    }

    public void cancel() {
    }

    public void hide() {
    }
}
