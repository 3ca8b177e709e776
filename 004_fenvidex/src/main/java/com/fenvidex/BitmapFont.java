/*
 * Draws text from a fixed-width bitmap font whose glyphs sit in a grid on one sheet image. getFont
 * shares one instance per parameter set through a static table. drawString walks a string and
 * calls drawGlyph for each character, advancing by the glyph width. drawGlyph clips to one glyph
 * cell and draws the whole sheet shifted so that cell lands at the target point.
 */
package com.fenvidex;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont{

    private Image sheet = null;
    private int glyphWidth, glyphHeight, cellWidth, cellHeight, columns, offsetX, offsetY;
    /**
     * Keyed by the path followed by the eight numbers joined as text; rows only ever appears in
     * this key, since the constructor does not store it.
     */
    private static Hashtable cache = new Hashtable();

	public final static BitmapFont getFont(String imagePath, int glyphWidth, int glyphHeight, int cellWidth, int cellHeight, int columns, int rows, int xOffset, int yOffset){
		BitmapFont font = (BitmapFont)cache.get(imagePath+glyphWidth+glyphHeight+cellWidth+cellHeight+columns+rows+xOffset+yOffset);
		if (font==null){
			font = new BitmapFont(imagePath, glyphWidth, glyphHeight, cellWidth, cellHeight, columns, rows, xOffset, yOffset);
			cache.put(imagePath+glyphWidth+glyphHeight+cellWidth+cellHeight+columns+rows+xOffset+yOffset, font);
		}
		return font;
	}

    private BitmapFont(String imagePath, int glyphWidth, int glyphHeight, int cellWidth, int cellHeight, int columns, int rows, int xOffset, int yOffset){
        try {
            // If loading fails, the error is printed and sheet stays null, but the font is still
            // built and cached.
            sheet = Image.createImage(imagePath);
        }
        catch (IOException e) {
            System.out.println("Font image not found:\n\n  +"+imagePath+" "+e);
        }
        this.glyphWidth = glyphWidth;
        this.glyphHeight = glyphHeight;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.columns = columns;
        this.offsetX = xOffset;
        this.offsetY = yOffset;
    }

    public final void drawString(String s, Graphics g, int x, int y){
        for (int i=0; i<s.length(); i++) {
            drawGlyph(s.charAt(i), g, x, y);
            x += getGlyphWidth();
        }
    }

    public final void drawGlyph(int code, Graphics g, int x, int y){
        // Code 0 and codes from 256 up draw nothing. Example: with 16 columns and 8-pixel cells,
        // code 65 is column 1, row 4, so the sheet is drawn 8+offsetX pixels left of and
        // 4*cellHeight+offsetY pixels above the point.
        if (code>0&&code<256){
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            g.setClip(x,y,getGlyphWidth(),getGlyphHeight());
            g.drawImage(sheet,-(code%columns)*cellWidth-offsetX+x,-(code/columns)*cellHeight-offsetY+y,Graphics.TOP|Graphics.LEFT);
            // Restoring the saved clip keeps the one-glyph clip from cutting off later drawing.
            g.setClip(clipX,clipY,clipWidth,clipHeight);
        }
    }

    public final int getGlyphHeight(){
        return glyphHeight;
    }

    public final int getGlyphWidth(){
        return glyphWidth;
    }

    public final int getTextWidth(String string){
        // Every glyph advances by the same width, so "abc" at width 6 measures 18 pixels, matching
        // the spacing drawString uses.
        return glyphWidth*string.length();
    }
}
