package com.fenvidex.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import com.fenvidex.Strings;

/**
 * The one canvas of the game: shows a screen, runs the frame loop (about 20 frames a second), and shows messages
 * and pop-up menus over the screen.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * The key codes this canvas treats as the left and right soft keys.
     */
    public static final int LEFT_SOFT_KEY = -6;
    public static final int RIGHT_SOFT_KEY = -7;
    /** The MIDlet whose display shows the canvas. */
    public static MIDlet context;
    /** The font of soft keys, pop-ups and messages. */
    public static Callback defaultFont;
    private BaseScreen screen;
    /**
     * This field is volatile so that stop(), called from another thread, is seen by the loop.
     */
    private volatile Thread thread;
    /** The pop-up shown, if any: its title, its text, its entries (null for a message). */
    public String popupTitle;
    public String popupText;
    public Vector popupItems;
    private boolean popupShown;
    private Callback popupFont;
    private boolean anyKey;
    private int popupIndex;
    private MenuListener popupListener;

    public GameCanvas() {
        setFullScreenMode(true);
    }

    /** Shows the canvas on the MIDlet's display and starts the frame loop. */
    public final void start() {
        Display.getDisplay(context).setCurrent(this);
        // A thread is started only if none is running. After stop() a new one starts, and the old
        // loop ends because this field no longer holds it.
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public final void stop() {
        // The loop sees this at its next check and ends, within about one frame.
        thread = null;
    }

    public final void run() {
        while (thread == Thread.currentThread()) {
            // The screen is read once, because setScreen may replace it from the event thread
            // during the frame.
            BaseScreen s = screen;
            // Screens do not tick while a pop-up is shown, so the game is paused under it.
            if (s != null && !popupShown) {
                s.tick();
            }
            repaint();
            try {
                // The 50 ms sleep gives about 20 frames a second, less the time a frame takes.
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    public final void setScreen(BaseScreen s) {
        // A new screen drops any pop-up without calling its listener.
        popupShown = false;
        screen = s;
        s.canvas = this;
        BaseScreen.currentScreen = s;
        // The items are placed before onShow runs.
        s.layout();
        s.onShow();
        repaint();
    }

    public final BaseScreen getScreen() {
        return screen;
    }

    /**
     * Shows a pop-up over the screen; its choice (or its closing, onResume) goes to the screen's listener.
     *
     * @param items the entries (MenuEntry) to choose from, or null for a message that closes with a key
     * @param anyKey for a message: any key closes it, else only fire or the left soft key
     */
    public final void showPopup(String title, String text, Vector items, Callback font, boolean anyKey) {
        popupTitle = title;
        popupText = text;
        popupItems = items;
        // A null font means defaultFont.
        popupFont = font != null ? font : defaultFont;
        this.anyKey = anyKey;
        popupIndex = 0;
        // A screen must be set before this is called. The listener is taken at opening; the choice
        // goes to that listener.
        popupListener = screen.getListener();
        popupShown = true;
        repaint();
    }

    public final boolean isPopupShown() {
        return popupShown;
    }

    protected final void keyPressed(int keyCode) {
        if (screen == null) {
            return;
        }
        if (!popupShown) {
            screen.onKey(keyCode);
            repaint();
            return;
        }
        int action = 0;
        // getGameAction throws for key codes it can't map; the action then stays 0.
        try {
            action = getGameAction(keyCode);
        } catch (Exception e) {
        }
        // The right soft key never chooses, even where the phone maps it to FIRE.
        boolean choose = keyCode == LEFT_SOFT_KEY || (action == Canvas.FIRE && keyCode != RIGHT_SOFT_KEY);
        if (popupItems == null) {
            if (anyKey || choose) {
                closePopup(null);
            }
        } else if (action == Canvas.UP && keyCode != LEFT_SOFT_KEY && keyCode != RIGHT_SOFT_KEY) {
            // The size is added first so the index never goes negative; e.g. with 3 entries, up
            // from 0 goes to 2.
            popupIndex = (popupIndex + popupItems.size() - 1) % popupItems.size();
        } else if (action == Canvas.DOWN && keyCode != LEFT_SOFT_KEY && keyCode != RIGHT_SOFT_KEY) {
            popupIndex = (popupIndex + 1) % popupItems.size();
        } else if (choose) {
            closePopup((MenuEntry) popupItems.elementAt(popupIndex));
        } else if (keyCode == RIGHT_SOFT_KEY) {
            // The right soft key cancels a menu, which ends in onResume.
            closePopup(null);
        }
        repaint();
    }

    private void closePopup(MenuEntry chosen) {
        // The flag is cleared before the listener runs, so the listener can open a new pop-up.
        popupShown = false;
        if (popupListener == null) {
            return;
        }
        if (chosen != null) {
            popupListener.onCommand(chosen.id, chosen.label);
        } else {
            popupListener.onResume();
        }
    }

    protected final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        BaseScreen s = screen;
        if (s == null) {
            return;
        }
        s.draw(g);
        if (popupShown) {
            paintPopup(g);
        }
    }

    private void paintPopup(Graphics g) {
        int w = getWidth() - 24;
        int fh = popupFont.getHeight();
        // The title and text are joined by a line break; either one may be null.
        String all = popupTitle == null ? popupText : popupText == null ? popupTitle : popupTitle + "\n" + popupText;
        Vector lines = popupFont.wrap(all == null ? "" : all, w - 16);
        // Each entry takes the room of two text lines, and 60 px stay free. E.g. height 320, 20 px
        // font and 3 entries: 13 - 6 = 7 lines. Further lines are dropped, and at least one is
        // always shown.
        int maxLines = (getHeight() - 60) / fh - (popupItems == null ? 0 : popupItems.size() * 2);
        int n = Math.min(lines.size(), Math.max(1, maxLines));
        int h = 12 + n * fh;
        int count = popupItems == null ? 0 : popupItems.size();
        for (int i = 0; i < count; i++) {
            h += ((Item) popupItems.elementAt(i)).getHeight() + 4;
        }
        int x = 12;
        // The pop-up is centred in the height above the bottom 30 px kept for the soft keys.
        int y = (getHeight() - 30 - h) / 2;
        g.setColor(0x203040);
        g.fillRect(x, y, w, h);
        g.setColor(0xFFFFFF);
        g.drawRect(x, y, w - 1, h - 1);
        int ty = y + 6;
        for (int i = 0; i < n; i++) {
            String line = (String) lines.elementAt(i);
            popupFont.drawString(line, g, x + (w - popupFont.stringWidth(line)) / 2, ty);
            ty += fh;
        }
        for (int i = 0; i < count; i++) {
            Item item = (Item) popupItems.elementAt(i);
            item.x = x + (w - item.getWidth()) / 2;
            item.y = ty;
            item.selected = i == popupIndex;
            item.paint(g);
            ty += item.getHeight() + 4;
        }
        // The left label is always shown; the right one only for a menu, where it cancels.
        drawSoftKey(g, Strings.get(63), true);
        if (count > 0) {
            drawSoftKey(g, Strings.get(62), false);
        }
    }

    /** Paints the label of the left or right soft key at the bottom of the canvas. */
    public final void drawSoftKey(Graphics g, String label, boolean left) {
        int fh = defaultFont.getHeight();
        int y = getHeight() - fh - 4;
        g.setColor(0);
        // Half the width is blacked out behind the label, so the label stays readable over the
        // screen.
        g.fillRect(left ? 0 : getWidth() / 2, y - 2, getWidth() / 2, fh + 6);
        int x = left ? 4 : getWidth() - 4 - defaultFont.stringWidth(label);
        defaultFont.drawString(label, g, x, y);
    }
}
