/*
 * A menu entry that paints like its parent and then adds a flag picture on the right side of the
 * entry. The picture is loaded once, in the constructor, from "/flag" plus the flag number plus
 * ".png".
 */
package com.fenvidex;

import com.fenvidex.ui.Callback;
import com.fenvidex.ui.MenuEntry;
import com.fenvidex.ui.ResourceLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FlagItem extends MenuEntry {
    private Image flagIcon = null;

    public FlagItem(int id, String label, String selectedLabel, Callback font, Callback selectedFont, int color, int selectedColor, String image, String selectedImage, int width, int flagNum) {
        super(id, label, selectedLabel, width, font, selectedFont, color, selectedColor, TikiRola.entryStyle, image, selectedImage);
       	if(flagIcon == null)
		flagIcon = ResourceLoader.loadImage("/flag" + flagNum + ".png");
    }

    @Override
	public final void paint(Graphics g) {
        if(!isVisible()) {
            return;
        } else {
            super.paint(g);
            // The flag sits 8 pixels in from the right edge and is centred vertically. For a
            // 30-pixel-high entry and a 20-pixel icon, it is drawn 5 pixels below y.
            g.drawImage(flagIcon, (x + getWidth()) - flagIcon.getWidth() - 8, y + ((getHeight() - flagIcon.getHeight()) / 2), Graphics.TOP | Graphics.LEFT);
            setDirty(false);
            return;
        }
    }
}
