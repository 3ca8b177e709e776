/*
 * A non-focusable, never-active text widget that word-wraps its string with a Font into lines that
 * fit its width. With autoHeight on, setText also sets the height from the line count. paint draws
 * each line left-aligned, right-aligned or centred, and only while the widget is dirty. setText
 * does the wrapping, while paint recomputes the horizontal positions on each pass.
 */
package com.fenvidex.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextLabel extends Widget
{
    public String text;
    /**
     * The wrapped lines from the last setText, with lineCount holding their number.
     */
    private Vector lines;
    private Font font;
    private int lineCount;
    /**
     * 0 aligns left, 2 aligns right, and any other value centres; the constructor sets 1.
     */
    public int alignment;
    private int textX;
    private int textY;
    /**
     * When true, the height follows the line count and multi-line text starts at the top; when
     * false, multi-line text is centred vertically.
     */
    private boolean autoHeight;

    public TextLabel(String text, Font font, int width)
    {
        this(text, font, width, -1, -1);
    }

    private TextLabel(String text, Font font, int width, int x, int y)
    {
        this.font = null;
        this.alignment = 1;

        this.textX = 0;
        this.textY = 0;

        this.autoHeight = false;

        this.text = text;
        this.font = font;
        this.width = width;
        // A backgroundColor of -1 means no fill is drawn behind the text.
        this.backgroundColor = -1;
        // autoHeight and font must both be set before setText runs, because setText wraps with the
        // font and sets the height from the result.
        this.autoHeight = true;
        setFocusable(false);
        setActive(false);
        setSelected(false);
        setText(text);
        // Single-line positions are precomputed here. With width 100, a string 40 wide and a font
        // 12 tall, the height is 13, textX is 30 and textY is (13-12)/2+1 = 1.
        if (lineCount == 1)
        {
            if (this.alignment == 0)
            {
                this.textX = 0;
            }
            else
            {
                if (this.alignment == 2)
                {
                    this.textX = (width - font.stringWidth(text));
                }
                else
                {
                    this.textX = ((width - font.stringWidth(text)) / 2);
                }
            }
            this.textY = ((height - font.getHeight()) / 2 + 1);
        }
    }

    public final void paint(Graphics g)
    {
        if (this.isDirty())
        {
            if (backgroundColor != -1)
            {
                g.setColor(backgroundColor);
                g.fillRect(x, y, width, height);
            }

            if (lineCount > 1)
            {
                int yp = 0;
                // Each line takes the font height plus 1 pixel; 3 lines of a 12-pixel font total
                // 39 pixels, which the centred case subtracts from height and halves.
                if (autoHeight)
                {
                    textY = 0;
                }
                else
                {
                    int totalHeight = (font.getHeight() + 1 + (font.getHeight() + 1) * (lineCount - 1));
                    textY = ((height - totalHeight) / 2);
                }
                for (int i = 0; i < lineCount; i++)
                {
                    String line = (String) lines.elementAt(i);
                    // The x position is worked out per line, so lines of different widths each get
                    // their own alignment.
                    if (alignment == 0)
                    {
                        textX = 0;
                    }
                    else if (alignment == 2)
                    {
                        textX = (width - font.stringWidth(line));
                    }
                    else
                    {
                        textX = ((width - font.stringWidth(line)) / 2);
                    }
                    font.drawString(line, g, x + textX, y + textY + yp);
                    yp += (font.getHeight() + 1);
                }
            }
            else
            {
                // The single-line path recomputes textX on each paint but keeps the textY set in
                // the constructor.
                if (this.alignment == 0)
                {
                    this.textX = 0;
                }
                else if (this.alignment == 2)
                {
                    this.textX = (width - font.stringWidth(text));
                }
                else
                {
                    this.textX = ((width - font.stringWidth(text)) / 2);
                }
                font.drawString(text, g, x + textX, y + textY);
            }
            // Clearing the flag means later paints draw nothing until setText, setColor or another
            // setDirty(true) marks the label dirty again.
            setDirty(false);
        }
    }

    public final boolean handleKey(int keyCode, int action)
    {
        return false;
    }

    public final boolean isActive()
    {
        return false;
    }

    public final void setText(String text)
    {
        if ((this.text != null) && (text == null) && (this.text.equals(text)))
        {
            return;
        }
        this.text = text;
        // Wrapping uses the current width, so a later change to width does not rewrap the text
        // until setText is called again.
        lines = font.wrapText(this.text, width, true);
        lineCount = lines.size();
        if (autoHeight)
        {
            // The height is (font height + 1) times the line count: 3 lines of a 12-pixel font
            // give 39, and zero lines give 0.
            height = (font.getHeight() + 1 + (font.getHeight() + 1) * (lineCount - 1));
        }
        setDirty(true);
    }

    public final void setColor(int color)
    {
        // Passing -1 turns the background fill off.
        backgroundColor = color;
        setDirty(true);
    }
}
