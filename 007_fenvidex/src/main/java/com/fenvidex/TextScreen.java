/*
 * Shows one Label in a scrollable screen. setText swaps in new text and starts again from the top,
 * and keyPressed scrolls by three text lines, clamped to the label's height.
 */
package com.fenvidex;

import com.fenvidex.ui.Label;

import javax.microedition.lcdui.Canvas;

/** A page of text to read, scrolled with UP and DOWN; Back closes it. */
public class TextScreen extends BaseScreen {

    public TextScreen(String title, String text) {
        scrollable = true;
        setText(title, text);
    }

    public void setText(String title, String text) {
        setCommands(new String[] {Strings.get(0)}, null, this);
        setTitle(title);
        removeAllItems();
        scrollY = 0;
        addItem(new Label(text, TikiRola.smallFont, viewport.contentWidth));
    }

    public void keyPressed(int keyCode) {
        // Key codes -6 and -7 skip getGameAction and fall through to the base screen's handling.
        int action = keyCode == -6 || keyCode == -7 ? 0 : canvas.getGameAction(keyCode);
        if (action == Canvas.UP || action == Canvas.DOWN) {
            // For example, a label 400 high in a view 300 high gives a bottom of 120, so scrolling
            // stops at 120; text shorter than the view gives a negative bottom, which the clamp
            // turns into 0.
            int bottom = ((Label) items.elementAt(0)).getHeight() - viewport.contentHeight + 20;
            scrollY += (action == Canvas.UP ? -3 : 3) * TikiRola.smallFont.getHeight();
            scrollY = Math.max(0, Math.min(scrollY, bottom));
            layout();
        } else {
            super.keyPressed(keyCode);
        }
    }

    public void itemSelected(int id, String name) {
        if ("LEFTSOFTKEY".equals(name)) {
            TikiRola.goBack();
        }
    }
}
