package com.fenvidex.common;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextItem extends Widget {
    public String text2 = null;
    private Vector lines;
    private Font   font  = null;
    
    private int    lineCount;
    // 0 = left, 1 = centre, 2 = right
    public int     alignment = 1;
    private int    xOffset   = 0;
    private int    yOffset   = 0;
    boolean        sizeToText = false;
    
    public TextItem(String text2, Font font) {
        this(text2, font, font.stringWidth(text2) + 4);
    }
    
    public TextItem(String text2, Font font, int width) {
        this(text2, font, width, -1, -1);
    }
    
    private TextItem(String text2, Font font, int width, int height, int backgroundCol) {
        this.text2 = text2;
        this.font = font;
        this.width = width;
        this.backgroundColor = backgroundCol;
        if (height == -1) {
            sizeToText = true;
        } else {
            this.height = height;
        }
        setActive(false);
        setChanged(false);
        setFocused(false);
        setText2(text2);
        if (lineCount == 1) {
            if (alignment == 0) {
                xOffset = 0;
            } else if (alignment == 2) {
                xOffset = this.width - font.stringWidth(text2);
            } else {
                xOffset = (this.width - font.stringWidth(text2)) / 2;
            }
            yOffset = (this.height - font.getHeight()) / 2 + 1;
        }
    }
    
    public final void paint(Graphics g) {
        if (!isNeedsRepaint()) return;
        if (backgroundColor != -1) {
            g.setColor(backgroundColor);
            g.fillRect(left, top, width, height);
        }
        if (lineCount > 1) { // render each line separately
            int startY = 0;
            yOffset = (height - (lineCount * font.getHeight() + 1) - 1) / 2;
            for (int i = 0; i < lineCount; i++) {
                String text = (String) lines.elementAt(i);
                if (alignment == 0) {
                    xOffset = 0;
                } else if (alignment == 2) {
                    xOffset = width - font.stringWidth(text);
                } else {
                    xOffset = (width - font.stringWidth(text)) / 2;
                }
                font.drawString(text, g, left + xOffset, top + yOffset + startY);
                startY += font.getHeight() + 1;
            }
        } else {
            if (alignment == 0) {
                xOffset = 0;
            } else if (alignment == 2) {
                xOffset = width - font.stringWidth(text2);
            } else {
                xOffset = (width - font.stringWidth(text2)) / 2;
            }
            font.drawString(text2, g, left + xOffset, top + yOffset);
        }
        setNeedsRepaint(false);
    }
    
    public final boolean handleKey(int keyCode, int gameAction) {
        return false;
    }
    
    public final boolean isFocused() {
        return false;
    }
    
    public final void setText2(String text2) {
        this.text2 = text2;
        lines = font.wrapText(text2, width, true);
        this.lineCount = lines.size();
        if (sizeToText) {
        	this.height = (font.getHeight()+1)*this.lineCount;
        }
        setNeedsRepaint(true);
    }
    
    public final void setBackgroundColor(int color) {
        this.backgroundColor = color;
        setNeedsRepaint(true);
    }
}
