package com.fenvidex.ui;

import javax.microedition.lcdui.Graphics;

/** A button: its id and label go to the screen's listener when it is chosen. */
public class MenuEntry extends Item {
    public final int id;
    public String label;
    private final String selectedLabel;
    private final Callback font;
    private final Callback selectedFont;
    private final int color;
    private final int selectedColor;
    private final String image;
    private final String selectedImage;

    /**
     * @param padding space above and below the label
     * @param image the nine-patch background (see DrawUtil), or null for the plain colour
     */
    public MenuEntry(int id, String label, String selectedLabel, int width, Callback font, Callback selectedFont,
                     int color, int selectedColor, int padding, String image, String selectedImage) {
        this.id = id;
        this.label = label;
        this.selectedLabel = selectedLabel;
        this.width = width;
        this.font = font;
        this.selectedFont = selectedFont;
        this.color = color;
        this.selectedColor = selectedColor;
        this.image = image;
        this.selectedImage = selectedImage;
        // The height is the unselected font's height plus padding on both sides; e.g. a 16 px font
        // and padding 4 give 24.
        this.height = font.getHeight() + 2 * padding;
        this.focusable = true;
    }

    public void paint(Graphics g) {
        // Without an image the plain colour is used, and -1 draws no background.
        DrawUtil.drawFrame(g, x, y, width, height, selected ? selectedImage : image, selected ? selectedColor : color);
        Callback f = selected ? selectedFont : font;
        // The selected label is only shown on screen; the listener always gets label.
        String text = selected ? selectedLabel : label;
        f.drawString(text, g, x + (width - f.stringWidth(text)) / 2, y + (height - f.getHeight()) / 2);
    }
}
