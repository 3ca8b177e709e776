package com.fenvidex;

import com.fenvidex.ui.TextRenderer;

/** A framed menu button with the game's button corner padding. */
public final class Widget extends SpriteGroup {

    /**
     * The width is passed to SpriteGroup before the fonts, and TikiRola.buttonCorner is added, so
     * every button shares the same corners.
     */
    public Widget(int id, String name, String text, TextRenderer font, TextRenderer highlightFont, int colour,
            int highlightColour, String background, String highlightBackground, int width) {
        super(id, name, text, width, font, highlightFont, colour, highlightColour, TikiRola.buttonCorner, background,
                highlightBackground);
    }
}
