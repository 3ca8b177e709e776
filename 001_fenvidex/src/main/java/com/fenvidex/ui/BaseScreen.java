package com.fenvidex.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A screen of the game canvas: the panel with its title, the items one below the other in the panel's area, and
 * the labels of the two soft keys, whose presses (and the choices of the items) go to the screen's listener.
 */
public abstract class BaseScreen {
    /** The screen shown. */
    public static BaseScreen currentScreen;
    /** The area the items are placed in, and the title's panel. */
    public PanelWidget screen;
    /** The canvas showing this screen. */
    public GameCanvas canvas;
    /** Whether the soft keys send their commands. */
    public boolean commandsEnabled;
    protected MenuListener listener;
    private String title;
    private String[] leftKeys;
    private String[] rightKeys;
    private final Vector items = new Vector();
    /**
     * -1 means no item has the focus; the next layout gives it to the first focusable item.
     */
    private int focus = -1;

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void addItem(Item item) {
        items.addElement(item);
    }

    /** Labels the soft keys (null: no label, the key sends nothing); a null listener keeps the one set before. */
    public final void setSoftKeys(String[] left, String[] right, MenuListener listener) {
        leftKeys = left;
        rightKeys = right;
        if (listener != null) {
            this.listener = listener;
        }
    }

    public final void setFocus(Item item) {
        // An item not on this screen gives -1, so the next layout moves the focus to the first
        // focusable item.
        focus = items.indexOf(item);
    }

    /** Places the items and repaints. */
    public void refresh() {
        layout();
        if (canvas != null) {
            canvas.repaint();
        }
    }

    /** Places the items one below the other in the screen area; the focus goes to the first that can take it. */
    public final void layout() {
        int ty = screen.y;
        for (int i = 0; i < items.size(); i++) {
            Item item = (Item) items.elementAt(i);
            item.x = screen.x + (screen.width - item.getWidth()) / 2;
            item.y = ty;
            ty += item.getHeight();
            // The focus is only picked when none is set, so a focus chosen before survives every
            // later layout.
            if (focus == -1 && item.focusable) {
                focus = i;
            }
            item.selected = i == focus;
        }
    }

    /** Called each time the screen is shown. */
    public void onShow() {
    }

    /** A message or pop-up over the screen closed without a choice (MenuListener's, for the screens that are one). */
    public void onResume() {
    }

    public final MenuListener getListener() {
        return listener;
    }

    /** A key: the soft keys go to the listener, other keys to the item with the focus, then move the focus. */
    public void onKey(int keyCode) {
        if (keyCode == GameCanvas.LEFT_SOFT_KEY || keyCode == GameCanvas.RIGHT_SOFT_KEY) {
            String[] keys = keyCode == GameCanvas.LEFT_SOFT_KEY ? leftKeys : rightKeys;
            // A soft key without a label sends nothing, and no command goes out until
            // commandsEnabled is set.
            if (commandsEnabled && keys != null && listener != null) {
                // Soft keys always report id -1; listeners tell them apart by the command string.
                listener.onCommand(-1, keyCode == GameCanvas.LEFT_SOFT_KEY ? "LEFTSOFTKEY" : "RIGHTSOFTKEY");
            }
            return;
        }
        int action = 0;
        // getGameAction throws for a key code the canvas can't map; the action then stays 0, and
        // only the focused item sees the key.
        try {
            action = canvas.getGameAction(keyCode);
        } catch (Exception e) {
        }
        Item item = focus == -1 ? null : (Item) items.elementAt(focus);
        // The focused item gets the key first; if it uses the key, the focus does not move.
        if (item != null && item.keyPressed(keyCode, action)) {
            return;
        }
        if (action == Canvas.UP || action == Canvas.DOWN) {
            int step = action == Canvas.UP ? -1 : 1;
            // The search stops at either end of the list without wrapping. If no focusable item
            // lies that way, the focus stays put.
            for (int i = focus + step; i >= 0 && i < items.size(); i += step) {
                if (((Item) items.elementAt(i)).focusable) {
                    focus = i;
                    layout();
                    return;
                }
            }
        } else if (action == Canvas.FIRE && item instanceof MenuEntry && listener != null) {
            listener.onCommand(((MenuEntry) item).id, ((MenuEntry) item).label);
        }
    }

    /** Called by the canvas every frame. */
    public final void tick() {
        for (int i = 0; i < items.size(); i++) {
            ((Item) items.elementAt(i)).tick();
        }
    }

    /** Paints the panel, the items and then paint(g). */
    public final void draw(Graphics g) {
        // The title is copied into the panel on every draw, so the panel always paints this
        // screen's title.
        screen.title = title;
        screen.paint(g);
        for (int i = 0; i < items.size(); i++) {
            ((Item) items.elementAt(i)).paint(g);
        }
        // This runs after the items so that the soft-key labels are painted over them.
        paint(g);
    }

    /** Paints the labels of the soft keys. */
    public void paint(Graphics g) {
        if (leftKeys != null) {
            // Only the first label in the array is drawn.
            canvas.drawSoftKey(g, leftKeys[0], true);
        }
        if (rightKeys != null) {
            canvas.drawSoftKey(g, rightKeys[0], false);
        }
    }
}
