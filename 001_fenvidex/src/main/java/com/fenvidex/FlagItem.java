package com.fenvidex;

import com.fenvidex.ui.Callback;
import com.fenvidex.ui.MenuEntry;
import com.fenvidex.ui.ResourceLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FlagItem extends MenuEntry {
    private Image flagIcon = null;

    public FlagItem(int i, String s, String s1, Callback callback, Callback callback1, int j, int k, String s2, String s3, int l, int flagNum) {
        super(i, s, s1, l, callback, callback1, j, k, TikiRola.entryStyle, s2, s3);
       	if(flagIcon == null)
		flagIcon = ResourceLoader.loadImage("/flag" + flagNum + ".png");
    }

    @Override
	public final void paint(Graphics g) {
        if(!isVisible()) {
            return;
        } else {
            super.paint(g);
            g.drawImage(flagIcon, (x + getWidth()) - flagIcon.getWidth() - 8, y + ((getHeight() - flagIcon.getHeight()) / 2), Graphics.TOP | Graphics.LEFT);
            setDirty(false);
            return;
        }
    }
}
