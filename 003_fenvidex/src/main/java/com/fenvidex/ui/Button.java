package com.fenvidex.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A button of a screen or pop-up: a text on a framed background, or after an icon.
 */
public class Button {

    /** The id handed to the screen when the button is chosen. */
    public int id;

    /** True to paint the background images. */
    public boolean framed = false;

    /** Placed by the screen. */
    public int x;
    public int y;
    public int width;
    public int height;

    public boolean focused = false;
    public boolean focusable = true;

    protected String text;
    protected GameFont font;
    protected int color;
    protected int focusColor;

    private String focusText;
    private GameFont focusFont;
    private String background;
    private String focusBackground;
    private Image icon;
    private int iconWidth;
    private int iconHeight;
    private int iconFrame;
    private int iconCols;
    private boolean visible = true;

    /** A text button on the two background images. */
    public Button(int id, String text, String focusText, int bgColor, GameFont font, GameFont focusFont,
                  int color, int focusColor, int radius, String background, String focusBackground) {
        this(id, text, font);
        this.focusText = focusText;
        this.focusFont = focusFont;
        this.color = color;
        this.focusColor = focusColor;
        this.background = background;
        this.focusBackground = focusBackground;
        // 6 leaves 3 pixels above and below the text, which paint centres in the height.
        height = font.getHeight() + 6;
    }

    /** A text after an icon, the frame of the icon image (frame + 1 when focused). */
    public Button(int id, String text, String focusText, GameFont font, GameFont focusFont, int focusColor,
                  int color, String image, int frameWidth, int frameHeight, int frame, int rows, int cols) {
        this(id, text, font);
        this.focusText = focusText;
        this.focusFont = focusFont;
        this.color = color;
        this.focusColor = focusColor;
        icon = Resources.loadImage(image);
        iconWidth = frameWidth;
        iconHeight = frameHeight;
        iconFrame = frame;
        iconCols = cols;
        // Tall enough for the icon or the text, whichever is higher, with 2 pixels on each side.
        height = Math.max(frameHeight, font.getHeight()) + 4;
    }

    protected Button(int id, String text, GameFont font) {
        this.id = id;
        this.text = text;
        this.font = font;
        // Unless a constructor sets them, the focused and unfocused looks are the same, and the -1
        // colours paint black.
        this.focusText = text;
        this.focusFont = font;
        color = -1;
        focusColor = -1;
    }

    public final void setText(String newText) {
        text = newText;
        // Both texts change, so a separate focus text is replaced too.
        focusText = newText;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean shown) {
        visible = shown;
    }

    /** The height the button takes at the given width. */
    public int layout(int newWidth) {
        width = newWidth;
        return height;
    }

    public void paint(Graphics g) {
        String s = focused ? focusText : text;
        GameFont f = focused ? focusFont : font;
        // With height 20 and a 14 pixel font the text starts 3 pixels below y.
        int textY = y + (height - f.getHeight()) / 2;
        if (framed) {
            PanelPainter.paint(g, x, y, width, height, focused ? focusBackground : background, -1);
        }
        int textX = x + (width - f.stringWidth(s)) / 2;
        if (icon != null) {
            int frame = focused ? iconFrame + 1 : iconFrame;
            // Frames are counted row by row: with 4 columns, frame 6 is column 2, row 1. The
            // focused frame is the next one, so the image must hold it.
            g.drawRegion(icon, frame % iconCols * iconWidth, frame / iconCols * iconHeight, iconWidth, iconHeight, 0,
                    x + 2, y + (height - iconHeight) / 2, Graphics.TOP | Graphics.LEFT);
            // After an icon the text is left aligned 5 pixels past it, not centred.
            textX = x + iconWidth + 5;
        }
        int c = focused ? focusColor : color;
        // -1 means no colour of its own and paints black.
        g.setColor(c == -1 ? 0 : c);
        f.drawString(s, g, textX, textY);
    }
}
