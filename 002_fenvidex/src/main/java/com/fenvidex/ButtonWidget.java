/*
 * A list-item button, sized by TikiRola.buttonSize, that redraws only when it is marked dirty.
 */
package com.fenvidex;

import com.fenvidex.ui.Font;
import com.fenvidex.ui.ListItem;

import javax.microedition.lcdui.Graphics;

public final class ButtonWidget extends ListItem
{
    public ButtonWidget(int id, String label, String text, Font font, Font selectedFont, int textColor, int selectedTextColor, String bgImg, String selectedBgImg, int labelWidth)
    {
        super(id, label, text, labelWidth, font, selectedFont, textColor, selectedTextColor, TikiRola.buttonSize, bgImg, selectedBgImg);
    }

    public final void paint(final Graphics g)
    {
        // Because it paints only when dirty and then clears the flag, repeated paint calls with no
        // change draw nothing.
        if(isDirty())
        {
            super.paint(g);
            setDirty(false);
        }
    }
}
