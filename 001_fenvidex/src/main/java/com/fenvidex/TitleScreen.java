/*
 * Paints a panel filled with a tiled background image, or solid black when style is 4, with a
 * framed title bar drawn through a Callback. The constructor fixes the panel at y 45 with height
 * 245 and style 0. setup fixes the bar metrics, so paint depends only on those values and the
 * current size.
 */
package com.fenvidex;

import com.fenvidex.ui.Callback;
import com.fenvidex.ui.DrawUtil;
import com.fenvidex.ui.PanelWidget;
import com.fenvidex.ui.ResourceLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A screen with a tiled background image and a title bar. */
public final class TitleScreen extends PanelWidget {
    private int borderWidth;
    private int tabGap;
    private int tabHeight;
    private Image background;
    public static int state;

    public TitleScreen(int style, int borderColor, int x, int y, int width, int height) {
        super(0, borderColor, x, 45, width, 245);
    }

    public final void setSize(int width, int height) {
        super.width = width;
        super.height = height;
        // The size is stored on every call, but selection and scroll are set only on the first
        // call, and only when nothing is selected yet.
        if (super.initialized) return;
        if (super.selection == -1) {
            super.selection = 0;
            super.scroll = 0;
        }
        super.initialized = true;
    }

    /**
     * Sets up the title bar with fixed metrics; the numeric arguments are ignored.
     *
     * @param callback used to draw the title text
     */
    public final void setup(int width, int spacing, int padding, int height, Callback callback) {
        borderWidth = 2;
        tabGap = 2;
        super.contentWidth = 215;
        tabHeight = 36;
        this.callback = callback;
    }

    public final void paint(Graphics g) {
        // The background loads lazily on the first paint, falling back to a second image when the
        // first does not load.
        if (background == null) {
            background = ResourceLoader.loadImage("/bgTile0.png");
            if (background == null) {
                background = ResourceLoader.loadImage("/splashBg.png");
            }
        }
        if (style == 4) {
            g.setColor(0);
            g.fillRect(0, 0, super.width, super.height);
        } else {
            int dw = background.getWidth();
            int dh = background.getHeight();
            // One extra column and row cover the remainder; a width of 240 with 32-pixel tiles
            // gives 8 columns spanning 256 pixels.
            int cols = (super.width / dw) + 1;
            int rows = (super.height / dh) + 1;
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < cols; x++) {
                    g.drawImage(background, x * dw, y * dh, Graphics.TOP | Graphics.LEFT);
                }
            }
            if (super.title != null && callback != null) {
                DrawUtil.drawFrame(g, borderWidth, tabGap, super.width - (borderWidth * 2), tabHeight, "/titleBg.png", -1);
                layoutTitle(super.title);
                // Centres the text vertically in the 36-pixel bar, then lifts it by 2; a 16-pixel
                // font gives y = 2 + 10 - 2 = 10.
                callback.drawString(super.title, g, super.titleX, tabGap + ((tabHeight - callback.getHeight()) / 2) - 2);
            }
        }
    }
}
