package com.fenvidex;

import com.fenvidex.common.Font;
import com.fenvidex.common.ImageCache;
import com.fenvidex.common.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The connection status: an icon (frame 0 of the image offline, frame 1 online) and a status text.
 */
public final class StatusIcon extends Widget {
    private Image icon;
    private int iconSize;
    private Font font;
    private boolean online = false;
    private String statusText = "";

    /** The icon's frames are size pixels square; the status text is drawn in color. */
    public StatusIcon(int width, int size, int color, String imagePath) {
        this.icon = ImageCache.getImage(imagePath);
        this.iconSize = size;
        this.font = Font.create(Farter.font.source, color);
        this.width = width;
        // Tall enough for the taller of icon and text; paint centres both vertically in it.
        this.height = Math.max(size, font.getHeight());
    }

    /** Shows the icon of the state. */
    public void setOnline(boolean online) {
        this.online = online;
        // Any status change also unhides the widget.
        hidden = false;
        setNeedsRepaint(true);
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
        setNeedsRepaint(true);
    }

    public final void paint(Graphics g) {
        // Draws only when marked; the mark is cleared before drawing, so one request gives one
        // paint.
        if (hidden || !isNeedsRepaint()) {
            return;
        }
        setNeedsRepaint(false);
        paintWithClip(g);
        int x = g.getClipX(), y = g.getClipY(), w = g.getClipWidth(), h = g.getClipHeight();
        int iconTop = top + (height - iconSize) / 2;
        // The frames sit side by side, and the clip shows one square. With size 9, online draws
        // the image from left - 9, so image columns 9 to 17 show.
        g.clipRect(left, iconTop, iconSize, iconSize);
        g.drawImage(icon, left - (online ? iconSize : 0), iconTop, Graphics.TOP | Graphics.LEFT);
        // The old clip is restored so that the text beside the icon is not cut off.
        g.setClip(x, y, w, h);
        font.drawString(statusText, g, left + iconSize + 3, top + (height - font.getHeight()) / 2);
    }

    public final boolean handleKey(int keyCode, int gameAction) {
        return false;
    }
}
