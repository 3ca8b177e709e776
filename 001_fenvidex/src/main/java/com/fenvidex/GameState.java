package com.fenvidex;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** The board's layer: its sprites, painted in the order they were added. */
public final class GameState {
    /**
     * Painted in this order, so later sprites cover earlier ones.
     */
    private final Vector sprites = new Vector();

    public final void append(Sprite s) {
        sprites.addElement(s);
    }

    public final void removeAll() {
        sprites.removeAllElements();
    }

    public final int size() {
        return sprites.size();
    }

    public final Sprite get(int i) {
        return (Sprite) sprites.elementAt(i);
    }

    /** Paints the sprites moved by dx, dy. */
    public final void paint(Graphics g, int dx, int dy) {
        g.translate(dx, dy);
        for (int i = 0; i < sprites.size(); i++) {
            get(i).paint(g);
        }
        // The translation is undone so that later drawing on g is not shifted.
        g.translate(-dx, -dy);
    }
}
