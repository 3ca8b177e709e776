/*
 * Shows a logo over a tiled background, swaps in a second image after 2.5 seconds and restarts the
 * game after 5 seconds. paint does the layout on its first call, because it needs the screen's
 * width and the host's height. It then steps through phases, moving on only once each phase's time
 * has passed. keyPressed records a sound choice from the key pressed and sets skipRequested.
 */
package com.fenvidex;

import com.fenvidex.ui.ImageLoader;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends ThemedScreen
{
    private Image logoImage = null;
    private Sprite logoSprite = null;
    private Image splashImage = null;
    private Sprite splashSprite = null;
    private long startTime;

    private boolean layoutDone = false;

    private int offsetX = 0;
    private int offsetY = 0;
    private int phase = 0;

    private SpriteContainer layer;

    private int tileCols = 0;
    private int tileRows = 0;

    private boolean skipRequested = false;

    public SplashScreen()
    {
        layer = new SpriteContainer();
        logoImage = ImageLoader.getImage("/logo.png");
        logoSprite = new Sprite(logoImage);

        splashImage = ImageLoader.getImage("/splashGraphic.png");
        splashSprite = new Sprite(splashImage);
    }

    public final void paint(final Graphics gc)
    {
        if(!layoutDone) {
            // The timers run from this first paint, not from construction.
            startTime = System.currentTimeMillis();
            height = host.getHeight();
            offsetX = (width - logoImage.getWidth()) / 2;
            // Centres the logo horizontally and on y = 30: a 40-pixel-high image gets offsetY 30 -
            // 20 = 10.
            offsetY = 30 - logoImage.getHeight() / 2;
            layer.add(logoSprite);

            splashSprite.setPosition((width - splashSprite.width) / 2, 22);
            layer.add(splashSprite);

            Image tileImg = ImageLoader.getImage("/splashBg.png");
            int tileW = tileImg.getWidth();
            int tileH = tileImg.getHeight();

            // One extra column and row cover a partial tile at the edge: width 240 with 32-pixel
            // tiles gives 240 / 32 + 1 = 8 columns, or 256 pixels.
            tileCols = (width/tileW) + 1;
            tileRows = (height/tileH) + 1;

            TileLayer tileLayer = new TileLayer(tileCols, tileRows, tileImg, tileW, tileH);
            tileLayer.fillRegion(0, 0, tileCols, tileRows, 1);
            layer.add(tileLayer);

            layoutDone = true;
        }

        final long elapsedTime = System.currentTimeMillis() - startTime;

        switch(phase) {
            case 0:
                logoSprite.setPosition(offsetX, offsetY);
                // The layer is drawn once in phase 0 and once more when the image is swapped in
                // phase 1; phase 2 draws nothing while it waits.
                layer.paint(gc, 0, 0);

                phase++;
                break;
            case 1:
                if(elapsedTime > 2500L) {
                    try {
                        logoImage = Image.createImage("/splash.png");
                        // If /splash.png fails to load, the old image stays and is recentred with
                        // the same formulas.
                        logoSprite.setImage(logoImage, logoImage.getWidth(), logoImage.getHeight());
                    } catch (IOException e) {
                    }

                    offsetX = (width - logoImage.getWidth()) / 2;
                    offsetY = 30 - logoImage.getHeight() / 2;
                    logoSprite.setPosition(offsetX, offsetY);
                    layer.paint(gc, 0, 0);

                    phase++;
                }
                break;
            case 2:
                if(elapsedTime > 5000L) {
                    TikiRola.restartGame();
                }
                break;
            case 3:
                ((Sprite) null).paint(gc);
                ((Sprite) null).paint(gc);
                if(skipRequested) {
                    TikiRola.restartGame();
                }
                break;
        }
    }

    public final void keyPressed(final int keyCode)
    {
        String keyStr = keyCode+"";

        // The key code is compared as text: -6 turns sound off and -7 turns it on, and either one
        // sets skipRequested.
        if(keyStr.equals("-6") || keyStr.equals("${key.softleft.alt}")) {
            TikiRola.setSoundOff();
            skipRequested = true;
        }

        if(keyStr.equals("-7") || keyStr.equals("${key.softright.alt}")) {
            TikiRola.setSoundOn();
            skipRequested = true;
        }
    }
}
