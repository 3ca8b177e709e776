/*
 * Splash screen: it tiles a background, draws the centred name over a shadow one pixel right and
 * down, and 2.5 s after the first paint acts as if a key were pressed. The animated flag also
 * makes restart run only once, whether the timeout or a real key comes first.
 */
package com.fenvidex;

import com.fenvidex.ui.Resources;
import com.fenvidex.ui.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The splash screen: shown for a few seconds, or until a key is pressed, then the game restarts.
 */
public final class StartScreen extends Screen {

    private long shownAt = 0;

    public StartScreen() {
        area = TikiRola.getTitleScreen();
        animated = true;
    }

    public final void paint(Graphics g) {
        // The 2.5 s are counted from the first paint, not from construction.
        if (shownAt == 0) {
            shownAt = System.currentTimeMillis();
        }
        Image background = Resources.loadImage("/splashBg.png");
        for (int y = 0; y < area.height; y += background.getHeight()) {
            for (int x = 0; x < area.width; x += background.getWidth()) {
                g.drawImage(background, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        String name = "Tiki-Rola";
        // The name is centred by the large font's width. The shadow is drawn first, so the main
        // text lies over it.
        int x = (area.width - TikiRola.largeFont.stringWidth(name)) / 2;
        TikiRola.shadowFont.drawString(name, g, x + 1, area.height / 2 - 5);
        TikiRola.largeFont.drawString(name, g, x, area.height / 2 - 6);
        if (System.currentTimeMillis() - shownAt > 2500) {
            keyPressed(0, 0);
        }
    }

    public final void keyPressed(int keyCode, int action) {
        // Clearing animated first means a key pressed after the timeout, or a second call, does
        // not restart again.
        if (animated) {
            animated = false;
            TikiRola.restart();
        }
    }
}
