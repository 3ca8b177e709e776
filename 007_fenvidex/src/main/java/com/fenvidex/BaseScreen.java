package com.fenvidex;

import com.fenvidex.ui.BoxRenderer;
import com.fenvidex.ui.OptionMenu;
import com.fenvidex.ui.Screen;
import com.fenvidex.ui.SoftKeys;

import javax.microedition.lcdui.Graphics;

/** A screen of this game: the title panel behind it and its soft keys drawn as buttons at the bottom. */
public abstract class BaseScreen extends Screen {

    public BaseScreen() {
        // Every screen paints over the title screen.
        viewport = TikiRola.getTitleScreen();
        // highlightFont is static, so each new screen sets it again.
        Screen.highlightFont = TikiRola.outlineFont;
    }

    /** The screen's commands, or while a dialog is shown the key that closes it (OK or Cancel). */
    public void paintSoftKeyDecor(Graphics g) {
        OptionMenu dialog = canvas.dialog;
        if (dialog.isVisible()) {
            // A dialog that is visible but not active shows no key at all.
            if (dialog.isActive()) {
                // A list dialog closes with Cancel and any other with OK, always on the right key.
                paintKey(g, dialog.listMode ? cancelText : okText, SoftKeys.rightX);
            }
            return;
        }
        if (leftCommands != null) {
            // Only the first command of each side gets a button.
            paintKey(g, leftCommands[0], SoftKeys.leftX);
        }
        if (rightCommands != null) {
            paintKey(g, rightCommands[0], SoftKeys.rightX);
        }
    }

    private void paintKey(Graphics g, String label, int x) {
        BoxRenderer.draw(g, x, TitleScreen.titleBaseline, SoftKeys.width, SoftKeys.height, "/skBg.png", -1);
        // Adding 1 rounds the centring up: a key 40 wide with text 25 wide puts the text 8 in.
        highlightFont.drawString(label, g, x + (SoftKeys.width - highlightFont.stringWidth(label) + 1) / 2,
                SoftKeys.baseline + (SoftKeys.height - highlightFont.getHeight()) / 2 - 2);
    }
}
