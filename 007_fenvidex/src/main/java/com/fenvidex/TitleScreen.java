/*
 * Draws the background panel shared by every menu: it tiles an image across the whole panel and
 * then draws a title bar box with the title text centred vertically. In mode 4 it fills the panel
 * with black instead. `setSize` records the size on each call, but its one-time setup runs only
 * once.
 */
package com.fenvidex;

import com.fenvidex.ui.BoxRenderer;
import com.fenvidex.ui.ResourceLoader;
import com.fenvidex.ui.Panel;
import com.fenvidex.ui.TextRenderer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen extends Panel {

    /**
     * Both margins are fixed at 2 by `setTitleBounds`; they inset the title box from the panel
     * edges.
     */
    private int     marginX;
    private int     marginY;
    private int     titleHeight;

    /**
     * Loaded on the first paint, with `/splashBg.png` used when `/bgTile0.png` cannot be loaded.
     */
    private Image   backgroundTile;

    /**
     * Set to 274 by `TikiRola.getTitleScreen`; this class does not read it.
     */
    public static int titleBaseline; 

    /** Mode, title space and menu height are fixed by the panel */
    public TitleScreen(
    		int mode,
            int colour, int padding,
            int titleSpace,
            int menuWidth, int menuHeight
            ) 
    {
        super(0, colour, padding, 45, menuWidth, 222);
    }

    /** Sets the panel size and completes layout once */
    public final void setSize(int w, int h) {
        width = w;
        height = h;

        // Only the width and height change after the first call; the one-time setup below is
        // skipped.
        if (laidOut) return;

        if (phase == -1) 
        {
            phase     = 0;
            phaseStep = 0;
        }
        laidOut     = true;
    }
    
    /** Sets the title bar bounds; the values used are fixed */
    public final void setTitleBounds(int x, int y, int w, int h, TextRenderer font) {
        marginX = 2;
        marginY = 2;
        titleWidth = 215;
        titleHeight = 36;
        this.titleFont = font;
    }

    public final void paint(Graphics g) 
    {
        // manage the background image - tiling
    	if (backgroundTile == null) {
    		backgroundTile = ResourceLoader.loadImage("/bgTile0.png");
        	if (backgroundTile == null) {
        		// fall back to the splash background
        		backgroundTile = ResourceLoader.loadImage("/splashBg.png");
        	}
    	}
        
        // Mode 4 clears to black after the tile is loaded and draws neither tiles nor a title.
        if (mode == 4) 
        {
            g.setColor(0,0,0);
            g.fillRect(0, 0, width, height);
            return;
        }

        int tileWidth = backgroundTile.getWidth();
        int tileHeight = backgroundTile.getHeight();
        // One extra tile per axis covers the last partial tile: a 240-wide panel with 32-wide
        // tiles draws 7 + 1 = 8 columns, reaching 256.
        int tilesX = width/tileWidth + 1;
        int tilesY = height/tileHeight + 1;
        
        for (int y=0; y<tilesY; y++) {
            for (int x=0; x<tilesX; x++) {
                g.drawImage(backgroundTile, x * tileWidth, y * tileHeight, Graphics.LEFT | Graphics.TOP);
            }
        }
        
        // Title bar
        if (title == null || titleFont == null) return;

        if (title == null || titleFont == null) return;

        // Draw shaded menu box
        BoxRenderer.draw(
        		g,
        		marginX,
        		marginY,
        		width - 2*marginX,
        		titleHeight,
        		"/titleBg.png", -1
        		);
        // textual title
        setTitle(title);
        
        // Centres the text vertically inside the bar, raised by 2 pixels. With a 36-pixel bar and
        // a 14-pixel font: 2 + (36 - 14) / 2 - 2 = 11.
        titleFont.drawString(title, g, titleX, marginY + (titleHeight - titleFont.getHeight())/2 -2);
    }

}
