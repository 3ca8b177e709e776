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
     * @param aimg - the first background image.
     * @param bimg - the second background image.
     * @param s - the background colour.
     */
    public VisibleButton(int igo, String ain, String abn, GameFont ig, GameFont ib, int ifcol,
                        int ihcol, String aimg, String bimg, int s) {
        super(igo, ain, abn, s, ig, ib, ifcol, ihcol, TikiRola.cornerRadius, aimg, bimg);
    }    

    /**
     * Paints the button if it is visible, then hides it.
     * @param g - graphics canvas to display this button on.
     * @return Returns void.
     */
    public final void paint(Graphics g) {
        if (isVisible()) {
            super.paint(g);
            setVisible(false);
        }
    }
}
