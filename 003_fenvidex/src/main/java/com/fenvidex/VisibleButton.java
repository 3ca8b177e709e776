package com.fenvidex;

import com.fenvidex.ui.Button;
import com.fenvidex.ui.GameFont;

import javax.microedition.lcdui.Graphics;

/**
 * A button that is painted once while visible and then hidden.
 */
public final class VisibleButton extends Button {

    /** 
     * Create a button by specifying the texts, fonts, colours and images.
     * @param background - the background image.
     * @param focusBackground - the background image when focused.
     * @param bgColor - the background colour.
     */
    public VisibleButton(int id, String text, String focusText, GameFont font, GameFont focusFont, int color,
                        int focusColor, String background, String focusBackground, int bgColor) {
        // cornerRadius is read at construction. It is 0 until getTitleScreen() has run.
        super(id, text, focusText, bgColor, font, focusFont, color, focusColor, TikiRola.cornerRadius, background, focusBackground);
    }    

    /**
     * Paints the button if it is visible, then hides it.
     * @param g - graphics canvas to display this button on.
     * @return Returns void.
     */
    public final void paint(Graphics g) {
        // The button paints at most once per setVisible(true) and then hides itself, so later
        // paints skip it until it is made visible again.
        if (isVisible()) {
            super.paint(g);
            setVisible(false);
        }
    }
}
