package com.fenvidex;

import com.fenvidex.ui.Button;
import com.fenvidex.ui.GameFont;

import javax.microedition.lcdui.Graphics;

/**
 * A wide framed button; a locked one shows its text greyed.
 */
public final class TextButton extends Button {

    /** True to show the text in the button's colour, else in black. */
    public boolean highlighted = false;

    public boolean locked = false;

    public TextButton(int id, String text, int bgColor, GameFont font, int color, int focusColor, int radius,
                      String background, String focusBackground, int width, int height) {
        super(id, text, text, bgColor, font, font, color, focusColor, radius, background, focusBackground);
        // A height of 0 or less keeps the height Button takes from the font.
        if (height > 0) {
            this.height = height;
        }
    }

    public final void paint(Graphics g) {
        int c = color;
        int fc = focusColor;
        // Button paints a -1 colour as black, so a button that is neither locked nor highlighted
        // shows black text. A locked button is grey whether or not it is highlighted.
        color = locked ? 0x808080 : highlighted ? color : -1;
        focusColor = locked ? 0x808080 : highlighted ? focusColor : -1;
        super.paint(g);
        // Put the colours back, so unlocking or highlighting later still finds the button's own
        // colours.
        color = c;
        focusColor = fc;
    }
}
