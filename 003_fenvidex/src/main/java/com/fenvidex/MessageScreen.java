/*
 * Shows a text page under a title. The text is split into lines on the first paint, to fit the
 * area width, and kept until setText replaces it. Up and down move the first shown line, and paint
 * draws from that line inside a clip so scrolled text stays in the page.
 */
package com.fenvidex;

import com.fenvidex.ui.Container;
import com.fenvidex.ui.Screen;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A text page under a title; up and down scroll it, Back returns.
 */
public class MessageScreen extends Screen {

    private String text;
    private Vector lines;
    private int firstLine;

    public MessageScreen(String message, String title) {
        area = TikiRola.getTitleScreen();
        setText(message, title);
    }

    /**
     * Show another text.
     * @param message - the text.
     * @param title - the title.
     */
    public final void setText(String message, String title) {
        text = message;
        this.title = title;
        // Clearing lines makes the next paint split the new text, and firstLine returns to the
        // top.
        lines = null;
        firstLine = 0;
        leftKey = Text.get(0);
    }

    public final void keyPressed(int keyCode, int action) {
        if (keyCode == LEFT) {
            TikiRola.goBack();
        } else if (action == Canvas.UP && firstLine > 0) {
            firstLine--;
        } else if (action == Canvas.DOWN && lines != null && firstLine < lines.size() - 1) {
            firstLine++;
        }
    }

    public final void paint(Graphics g) {
        area.title = title;
        area.paint(g);
        if (lines == null) {
            // The width is 10 pixels less than the area, which leaves the 5-pixel margin used when
            // drawing below and 5 on the right.
            lines = TikiRola.smallFont.split(text, area.width - 10);
        }
        int lineHeight = TikiRola.smallFont.getHeight();
        // The clip runs from posY to Container.iconOffset, so lines past the page are cut off
        // there.
        g.setClip(0, area.posY, area.width, Container.iconOffset - area.posY);
        for (int i = firstLine; i < lines.size(); i++) {
            TikiRola.largeFont.drawString((String) lines.elementAt(i), g, 5, area.posY + (i - firstLine) * lineHeight);
        }
        // The full clip is restored so paintKeys can draw the soft keys.
        g.setClip(0, 0, area.width, area.height);
        paintKeys(g);
    }
}
