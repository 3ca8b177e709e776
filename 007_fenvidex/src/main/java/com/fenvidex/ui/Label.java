/*
 * Breaks a text into lines that fit a width, measured with its TextRenderer, and paints them one
 * font height apart from the widget's position. setText is the only place that rebuilds the lines
 * and the height. Both paint methods only read them, and the three-argument one also uses the
 * dirty flag to paint once per change.
 */
package com.fenvidex.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Text wrapped to a width, drawn line under line. */
public final class Label extends Widget {
    private TextRenderer font;
    private Vector lines = new Vector();

    public Label(String text, TextRenderer font, int width) {
        this.font = font;
        this.width = width;
        setText(text);
    }

    public void setText(String text) {
        setDirty(true);
        // An equal text keeps its lines, but the dirty flag was already set above, so setting the
        // same text again still gets it painted again. Constructing with null returns here,
        // leaving no lines and height 0.
        if (text == value || (text != null && text.equals(value))) {
            return;
        }
        value = text;
        lines.removeAllElements();
        int start = 0;
        String rest = text == null ? "" : text.replace('\t', ' ');
        // Using <= gives a trailing newline its own empty line: "a\n" yields the paragraphs "a"
        // and "", so two lines.
        while (start <= rest.length()) {
            int end = rest.indexOf('\n', start);
            String paragraph = rest.substring(start, end == -1 ? rest.length() : end);
            wrap(paragraph);
            if (end == -1) {
                break;
            }
            start = end + 1;
        }
        height = lines.size() * font.getHeight();
    }

    private void wrap(String paragraph) {
        String line = "";
        int i = 0;
        while (i < paragraph.length()) {
            int space = paragraph.indexOf(' ', i);
            String word = paragraph.substring(i, space == -1 ? paragraph.length() : space);
            String longer = line.length() == 0 ? word : line + " " + word;
            // The first word of a line is always taken, so a word wider than the width sits alone
            // on an overflowing line instead of looping.
            if (line.length() > 0 && font.stringWidth(longer) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = longer;
            }
            // Runs of spaces give empty words, which are joined back with single spaces, so the
            // spacing is kept.
            i = space == -1 ? paragraph.length() : space + 1;
        }
        lines.addElement(line);
    }

    public void paint(Graphics g) {
        for (int i = 0; i < lines.size(); i++) {
            font.drawString((String) lines.elementAt(i), g, posX, posY + i * font.getHeight());
        }
    }

    /** Paints the text at x, y if it was set since the last time (a text shown while it is set every frame). */
    public void paint(Graphics g, int x, int y) {
        if (needsRepaint()) {
            setPosition(x, y);
            paint(g);
        }
        setDirty(false);
    }
}
