package com.fenvidex.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The pop-up over a screen: a message, or a list of buttons under a title and text.
 * Choosing a button hands its id to the screen; closing it without a choice hands Screen.CANCEL.
 */
public final class Popup {

    private boolean visible = false;

    /** True when the pop-up may be closed without a choice (Cancel). */
    private boolean menuShown = false;

    private Screen owner;
    private String title;
    private Vector lines = new Vector();
    private Vector buttons = new Vector();
    private int focus;
    private GameFont font;
    private Image image;
    private int imageX;
    private int imageY;
    private String leftKey;
    private String rightKey;

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean shown) {
        visible = shown;
    }

    public final void setMenuShown(boolean shown) {
        menuShown = shown;
    }

    /** Show a message; any key closes it. */
    public final void showMessage(String message, Screen screen, int width, int height, boolean anyKey,
                                  GameFont titleFont, GameFont textFont) {
        open(null, message, new Vector(), screen, width, textFont);
        leftKey = Screen.okText;
        rightKey = null;
    }

    /** Show buttons under a title and a text (either may be null). */
    public final void showList(String listTitle, String subTitle, Vector choices, Screen screen, int width, int height,
                               GameFont titleFont, GameFont textFont) {
        open(listTitle, subTitle, choices, screen, width, textFont);
        leftKey = Screen.okText;
        // Cancel shows only if setMenuShown(true) came first.
        rightKey = menuShown ? Screen.cancelText : null;
    }

    /**
     * Show buttons under a title, lines of text, movesNote (else timeNote) as one more line of the text, and an image;
     * the left soft key is OK.
     */
    public final void showButtons(String listTitle, String[] texts, Vector choices, Screen screen, int width,
                                  int height, GameFont titleFont, GameFont textFont, Image picture, int picX, int picY,
                                  String movesNote, String timeNote) {
        String text = "";
        for (int i = 0; i < texts.length; i++) {
            text = text + (i == 0 ? "" : "\n") + texts[i];
        }
        // the moves note, else the time note, is a line of the text
        String note = movesNote != null ? movesNote : timeNote;
        text = note == null ? text : text + "\n" + note;
        // This pop-up cannot be closed without a choice.
        menuShown = false;
        open(listTitle, text, choices, screen, width, textFont);
        image = picture;
        imageX = picX;
        imageY = picY;
        leftKey = Screen.okText;
        rightKey = null;
    }

    private void open(String listTitle, String text, Vector choices, Screen screen, int width, GameFont textFont) {
        owner = screen;
        title = listTitle;
        font = textFont;
        // The box starts 4 pixels in and the text 4 pixels further, on each side, so lines get 16
        // pixels less than the width.
        lines = text == null ? new Vector() : font.split(text, width - 16);
        // The caller's vector is kept as it is, and its buttons' focus flags are set here.
        buttons = choices;
        image = null;
        focus = 0;
        for (int i = 0; i < buttons.size(); i++) {
            ((Button) buttons.elementAt(i)).focused = i == 0;
        }
        visible = true;
    }

    public final void keyPressed(int keyCode, int action) {
        // A message has no buttons, so any key closes it with CANCEL.
        if (buttons.size() == 0) {
            close(Screen.CANCEL);
        } else if (keyCode == Screen.RIGHT) {
            if (menuShown) {
                close(Screen.CANCEL);
            }
        } else if (keyCode == Screen.LEFT || action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
            // The left soft key, fire or 5 choose the focused button.
            close(((Button) buttons.elementAt(focus)).id);
        } else if (action == Canvas.UP || action == Canvas.DOWN) {
            ((Button) buttons.elementAt(focus)).focused = false;
            // Adding size - 1 steps back without going negative: with 3 buttons, up from 0 gives
            // 2.
            focus = (focus + (action == Canvas.UP ? buttons.size() - 1 : 1)) % buttons.size();
            ((Button) buttons.elementAt(focus)).focused = true;
        }
    }

    private void close(int id) {
        // The pop-up is hidden before the command, so the screen can open a new one from it.
        visible = false;
        owner.command(id);
    }

    public final void paint(Graphics g) {
        Container area = owner.area;
        int lineHeight = font.getHeight();
        // 4 pixels of padding above and below the text.
        int height = 8 + lines.size() * lineHeight;
        if (title != null) {
            height += lineHeight + 2;
        }
        int focusBottom = 0;
        for (int i = 0; i < buttons.size(); i++) {
            height += ((Button) buttons.elementAt(i)).layout(area.width - 16);
            // The bottom of the focused button, measured from the top of the box.
            focusBottom = i == focus ? height : focusBottom;
        }
        if (image != null) {
            // the image is placed in the box, under the text
            height = Math.max(height, imageY + image.getHeight() + 4);
        }
        int x = 4;
        // a list taller than the space above the soft keys scrolls up to keep the focused button in view
        int y = Math.min(Math.max(0, (Container.iconOffset - height) / 2), Container.iconOffset - focusBottom);
        // The middle is filled with the accent colour, not with the image.
        PanelPainter.paint(g, x, y, area.width - 8, height, "/titleBg.png", area.accentColor);
        if (image != null) {
            g.drawImage(image, x + imageX, y + imageY, Graphics.TOP | Graphics.LEFT);
        }
        y += 4;
        if (title != null) {
            g.setColor(0xFFFF80);
            font.drawString(title, g, (area.width - font.stringWidth(title)) / 2, y);
            y += lineHeight + 2;
        }
        for (int i = 0; i < lines.size(); i++) {
            g.setColor(0xFFFFFF);
            font.drawString((String) lines.elementAt(i), g, x + 4, y);
            y += lineHeight;
        }
        for (int i = 0; i < buttons.size(); i++) {
            Button button = (Button) buttons.elementAt(i);
            button.x = x + 4;
            button.y = y;
            button.paint(g);
            y += button.height;
        }
        // The pop-up paints its own soft keys; Screen.paintKeys leaves them out while it shows.
        owner.paintSoftKeys(g, leftKey, rightKey);
    }
}
