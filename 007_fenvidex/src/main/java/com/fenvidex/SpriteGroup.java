package com.fenvidex;

import com.fenvidex.ui.BoxRenderer;
import com.fenvidex.ui.ResourceLoader;
import com.fenvidex.ui.TextRenderer;
import com.fenvidex.ui.Widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Either a layer of sprites (the first one drawn on top, seen through a view window), or a button on a screen or in a
 * dialog: an icon entry (a 12x12 icon, frame 0 or highlighted frame 1, beside its text) or a framed button
 * (a nine-patch background, the highlighted one when focused).
 */
public class SpriteGroup extends Widget {
    private Vector sprites = new Vector();
    private int viewX;
    private int viewY;
    /**
     * The view has no bound until setViewWindow is called.
     */
    private int viewWidth = Integer.MAX_VALUE;
    private int viewHeight = Integer.MAX_VALUE;

    public boolean framed;
    protected String text;
    protected TextRenderer font;
    private TextRenderer highlightFont;
    private int colour;
    private int highlightColour;
    private String background;
    private String highlightBackground;
    private GameSprite icon;
    /** Where the text starts from the left, -1 to centre it. */
    protected int textLeft = -1;

    public SpriteGroup() {
    }

    /** A dialog entry with an icon: colours of its background, normal and highlighted; icon frames 0 and 1. */
    public SpriteGroup(int id, String name, String text, TextRenderer font, TextRenderer highlightFont, int colour,
            int highlightColour, String iconImage, int iconWidth, int iconHeight, int iconFrame, int highlightFrame,
            int extraHeight) {
        // The width is half an icon of margin, the icon, half an icon of gap, then the text. A
        // 12-wide icon puts the text at 24, making the width 24 plus the text width.
        this(id, name, text, 2 * iconWidth + font.stringWidth(text), font, highlightFont, colour, highlightColour,
                extraHeight, null, null);
        icon = new GameSprite(ResourceLoader.loadImage(iconImage), iconWidth, iconHeight);
        // Frame 0 of the sequence is iconFrame and frame 1 is highlightFrame; paint picks between
        // them.
        icon.setFrameSequence(new int[] {iconFrame, highlightFrame});
    }

    /** A button of the given width; padding is added to the text height; backgrounds are nine-patch images. */
    public SpriteGroup(int id, String name, String text, int width, TextRenderer font, TextRenderer highlightFont,
            int colour, int highlightColour, int padding, String background, String highlightBackground) {
        itemId = id;
        value = name;
        this.text = text;
        this.width = width;
        // The padding ends up split above and below, since paint centres the text vertically.
        this.height = font.getHeight() + padding;
        this.font = font;
        this.highlightFont = highlightFont;
        this.colour = colour;
        this.highlightColour = highlightColour;
        this.background = background;
        this.highlightBackground = highlightBackground;
    }

    public void setText(String text) {
        this.text = text;
        // value follows the text from here on, replacing the name given to the constructor. The
        // button is marked dirty so it is painted again.
        value = text;
        setDirty(true);
    }

    public void paint(Graphics g) {
        // A background takes precedence; an icon entry only fills a plain rectangle.
        if (background != null) {
            BoxRenderer.draw(g, posX, posY, width, height, highlighted ? highlightBackground : background,
                    highlighted ? highlightColour : colour);
        } else if (icon != null) {
            g.setColor(highlighted ? highlightColour : colour);
            g.fillRect(posX, posY, width, height);
        }
        TextRenderer f = highlighted ? highlightFont : font;
        int textX = textLeft == -1 ? (width - f.stringWidth(text)) / 2 : textLeft;
        if (icon != null) {
            icon.setFrame(highlighted ? 1 : 0);
            icon.setPosition(posX + icon.width / 2, posY + (height - icon.height) / 2);
            icon.paint(g);
            // With an icon, the text always starts at two icon widths, whatever textLeft says.
            textX = 2 * icon.width;
        }
        f.drawString(text, g, posX + textX, posY + (height - f.getHeight()) / 2);
    }

    // ---- the layer ----

    public void append(GameSprite sprite) {
        // Removed first so a sprite is in the layer only once; appending it again moves it to the
        // end, where it is drawn first, under the rest.
        sprites.removeElement(sprite);
        sprites.addElement(sprite);
    }

    public void insert(GameSprite sprite, int index) {
        sprites.removeElement(sprite);
        // The index counts after the removal.
        sprites.insertElementAt(sprite, index);
    }

    public void remove(GameSprite sprite) {
        sprites.removeElement(sprite);
    }

    public GameSprite get(int index) {
        return (GameSprite) sprites.elementAt(index);
    }

    public int size() {
        return sprites.size();
    }

    /** The part of the layer that paint shows: from x, y, w wide and h high. */
    public void setViewWindow(int x, int y, int w, int h) {
        viewX = x;
        viewY = y;
        viewWidth = w;
        viewHeight = h;
    }

    /** Paints the view window at x, y, the first sprite last. */
    public void paint(Graphics g, int x, int y) {
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        // clipRect narrows the current clip. Both the clip and the translation are put back
        // afterwards, so the caller's Graphics is unchanged.
        g.clipRect(x, y, viewWidth, viewHeight);
        g.translate(x - viewX, y - viewY);
        // Drawn last to first, so the first sprite ends up on top.
        for (int i = sprites.size() - 1; i >= 0; i--) {
            get(i).paint(g);
        }
        g.translate(viewX - x, viewY - y);
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
