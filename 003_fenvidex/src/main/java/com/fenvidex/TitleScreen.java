package com.fenvidex;

import com.fenvidex.ui.Container;
import com.fenvidex.ui.GameFont;
import com.fenvidex.ui.PanelPainter;
import com.fenvidex.ui.Resources;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The title bar container with a tiled background.
 */
public final class TitleScreen extends Container {

    /** The height of the title panel. */
    private int rowHeight;

    /** The x offset of the title panel. */
    private int panelX;

    /** The y offset of the title panel. */
    private int panelY;

    /** The tiled background image. */
    private Image background;

    /** The title width. */
    public static int titleWidth;
    
    /**
     * Constructor. The id, y and height are fixed.
     * @param x - the x coord of the container.
     * @param width - the width of the container.
     */
    public TitleScreen(int id, int fcol, int x, int y, int width, int height) {
        // The id, y and height arguments are ignored; the container is always built with id 0, y
        // 16 and height 131.
        super(0, fcol, x, 16, width, 131);
    }
    
    /**
     * Sizes the container.
     * @param newWidth - the new width.
     * @param newHeight - the new height.
     * @return Returns void.
     */
    public final void setSize(int newWidth, int newHeight) {
        width = newWidth;
        height = newHeight;
        
        // The size is updated on every call, but the position is set only on the first.
        if (initialised == true) {
            return;
        }

        // -1 marks a position that was never set; it is moved to the top-left corner.
        if (posX == -1) {
            posX = 0;
            posY = 0;
        }       
        initialised = true;
    }
    
    
    
    /**
     * Sets the layout of the title panel.
     * The panel position and size are fixed; only the font is taken from the arguments.
     *
     * @param newFont the font to use for the title.
     * @return Returns void.
     */
    public final void setLayout(int pX, int pY, int panelWidth, int panelHeight, GameFont newFont) {
        // The position, width and row height arguments are ignored in favour of these fixed
        // values.
        this.panelX = 1;
        this.panelY = 1;
        this.panelWidth = 120;
        rowHeight = 10;
        font = newFont;
    }

    
    /** 
     * Adds the standard container title and background.
     * @param graphics - graphics canvas to display this container on.
     * @return Returns void.
    */
    public final void paint(Graphics graphics) {
        
        // Loaded on the first paint. One of the two images must load, since the tiling below reads
        // its size.
        if (background == null) {
            background = Resources.loadImage("/bgTile0.png");
            if (background == null) {
                background = Resources.loadImage("/splashBg.png");
            }
        }
                    
        /** State 4 shows a black screen. */
        if (state == 4) {
            graphics.setColor(0x00000000);
            graphics.fillRect(0, 0, width, height);
            return;
        } 
        
        /** Draw the tiled background. */
        int bgWidth  = background.getWidth();
        int bgHeight = background.getHeight();
        
        // The +1 covers a partial tile at the right and bottom edges. For example, a width of 180
        // with 16 pixel tiles gives 11 + 1 = 12 columns, and the last one, at x = 176, is clipped.
        int cols = ((width) / bgWidth) + 1;
        int rows = ((height) / bgHeight)  + 1;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                graphics.drawImage(background, col * bgWidth, row * bgHeight, Graphics.TOP | Graphics.LEFT);
            }
        }
        if (this.title != null && font != null) {
            // The panel is inset by panelX on both sides, so with panelX fixed at 1 it is width -
            // 2 wide.
            PanelPainter.paint(graphics, panelX, panelY, width - (2 * panelX), rowHeight, "/titleBg.png", -1);
            alignTitle(title);
            // The title is centred in the row and then raised 2 pixels. For example, a row of 10
            // with a font 8 high gives y = 1 + 1 - 2 = 0.
            font.drawString(title, graphics, titleX, panelY + (rowHeight - font.getHeight()) / 2 - 2);
        }        

    }
}
