package com.fenvidex.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A screen of the game: a title, a column of buttons and labels, two soft keys.
 * The chosen button's id, or LEFT / RIGHT for the soft keys, goes to command().
 */
public abstract class Screen {

    /** Command ids of the soft keys and of a pop-up closed without a choice. */
    public static final int LEFT = -6;
    /**
     * These equal the key codes the canvas hands in, so keyPressed passes a soft key on as its own
     * command id.
     */
    public static final int RIGHT = -7;
    /**
     * -1 is also the id of every Label, and a Label is never focusable.
     */
    public static final int CANCEL = -1;

    /** The texts of the pop-up soft keys. */
    static String cancelText = "Cancel";
    static String optionsText = "Options";
    static String okText = "OK";

    /** The area the screen is shown in. */
    public Container area;

    public String title;

    /** True while the screen moves by itself, so the canvas repaints it on every tick. */
    public boolean animated = false;

    protected String leftKey;
    protected String rightKey;
    protected Vector items = new Vector();
    protected int focus = -1;

    private int scroll = 0;

    /** Set the texts of the pop-up soft keys. */
    public static void setSoftKeys(String cancel, String options, String ok) {
        cancelText = cancel;
        optionsText = options;
        okText = ok;
    }

    /** The screen is shown again. */
    public void restore() {
    }

    /** Mark all items for painting. */
    public void decorate() {
        for (int i = 0; i < items.size(); i++) {
            ((Button) items.elementAt(i)).setVisible(true);
        }
    }

    /** The language changed: take the texts again. */
    public void refreshText() {
    }

    /** A button was chosen, a soft key pressed or a pop-up closed. */
    public void command(int id) {
    }

    protected final void add(Button item) {
        items.addElement(item);
        // The first focusable item added takes the focus.
        if (focus == -1 && item.focusable) {
            setFocus(items.size() - 1);
        }
    }

    protected final void setFocus(int index) {
        // -1 means no item has the focus yet.
        if (focus != -1) {
            ((Button) items.elementAt(focus)).focused = false;
        }
        focus = index;
        ((Button) items.elementAt(index)).focused = true;
    }

    public void keyPressed(int keyCode, int action) {
        if (keyCode == LEFT || keyCode == RIGHT) {
            // A soft key without a label does nothing.
            if ((keyCode == LEFT ? leftKey : rightKey) != null) {
                command(keyCode);
            }
        } else if ((action == Canvas.UP || action == Canvas.DOWN) && focus != -1) {
            int step = action == Canvas.UP ? -1 : 1;
            // Skips items that are not focusable; at either end the focus stays put and does not
            // wrap.
            for (int i = focus + step; i >= 0 && i < items.size(); i += step) {
                if (((Button) items.elementAt(i)).focusable) {
                    setFocus(i);
                    break;
                }
            }
        } else if (action == Canvas.FIRE && focus != -1) {
            command(((Button) items.elementAt(focus)).id);
        }
    }

    public void paint(Graphics g) {
        area.title = title;
        area.paint(g);
        // Every item is made visible again on each paint.
        decorate();
        int top = area.posY;
        int bottom = Container.iconOffset - 2;
        int y = top;
        int focusTop = top;
        int focusBottom = top;
        for (int i = 0; i < items.size(); i++) {
            Button item = (Button) items.elementAt(i);
            // Framed items are 16 pixels narrower than the area and the others 8; both are
            // centred.
            int w = item.framed ? area.width - 16 : area.width - 8;
            item.x = (area.width - w) / 2;
            item.y = y;
            // 3 pixel gap under each item.
            y += item.layout(w) + 3;
            if (i == focus) {
                focusTop = item.y;
                focusBottom = y;
            }
        }
        // keep the focused item in view
        if (focusBottom - scroll > bottom) {
            scroll = focusBottom - bottom;
        }
        if (focusTop - scroll < top) {
            scroll = focusTop - top;
        }
        // Items are clipped between posY and 2 pixels above the soft keys.
        g.setClip(0, top, area.width, bottom - top);
        for (int i = 0; i < items.size(); i++) {
            Button item = (Button) items.elementAt(i);
            // The shift is only for painting; the next paint lays out y again.
            item.y -= scroll;
            item.paint(g);
        }
        // Open the clip to the whole area, so the soft keys can be painted.
        g.setClip(0, 0, area.width, area.height);
        paintKeys(g);
    }

    /** Paint the screen's soft keys, unless the pop-up shows its own. */
    protected final void paintKeys(Graphics g) {
        if (!GameCanvas.getInstance(null, 0).popup.isVisible()) {
            paintSoftKeys(g, leftKey, rightKey);
        }
    }

    /** Paint the soft key labels; a null label is not shown. */
    public final void paintSoftKeys(Graphics g, String left, String right) {
        String[] labels = {left, right};
        for (int i = 0; i < 2; i++) {
            if (labels[i] != null) {
                // At least as wide as a soft key button. A longer label adds 3 pixels each side,
                // and the right key grows leftward from the right button's edge.
                int w = Math.max(Container.iconWidth, area.font.stringWidth(labels[i]) + 6);
                int x = i == 0 ? Container.iconMargin : Container.iconX + Container.iconWidth - w;
                PanelPainter.paint(g, x, Container.iconOffset, w, Container.iconHeight, "/titleBg.png", -1);
                g.setColor(0);
                area.font.drawString(labels[i], g, x + (w - area.font.stringWidth(labels[i])) / 2,
                        Container.iconOffset + 1);
            }
        }
    }
}
