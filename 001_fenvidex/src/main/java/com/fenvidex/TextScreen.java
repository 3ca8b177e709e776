/*
 * Full-screen text page: one focusable, bordered, centred text widget fills the screen area, and
 * the left soft key returns to the previous screen. setText swaps in new text and a new title, and
 * turns on wrapping with alignment 0.
 */
package com.fenvidex;

import com.fenvidex.ui.BaseScreen;
import com.fenvidex.ui.MenuListener;
import com.fenvidex.ui.TextWidget;

public final class TextScreen extends BaseScreen implements MenuListener {
    private TextWidget titleLabel = null;

    public TextScreen(String text, String title) {
        super();
        
        screen = TikiRola.getScreenArea();

        // Two setSoftKeys calls: the first names the right key with this screen as listener, the
        // second names the left key with no listener.
        setSoftKeys(null, new String[] { Strings.get(1) }, this);
        commandsEnabled = true;

        setSoftKeys(new String[] { Strings.get(0) }, null, null);

        currentScreen = this;
        commandsEnabled = true;
        titleLabel = new TextWidget(false, null, text, 0, screen.width, screen.height, TikiRola.textFont, 16777215, 0, 0, 16777215, 16711680);

         // Colours, centring and border are set again by field after construction, giving white
         // text on black with a red border.
         titleLabel.textColor = 0xffffff;
         titleLabel.backgroundColor = 0;
         titleLabel.borderColor = 0xff0000;
         titleLabel.setCentered(true);
         titleLabel.setBordered(true);
         titleLabel.highlightColor = 0x80ffe0;
        titleLabel.screen = screen;
        titleLabel.focusable = true;
        addItem(titleLabel);
        setFocus(titleLabel);
        setTitle(title);
    }

    @Override
	public final void onShow() {
    }

    @Override
	public final void onCommand(int id, String command) {
        // Only the left soft key does anything; every other command is ignored.
        if(command.equals("LEFTSOFTKEY")) {
            TikiRola.goBack();
        }
    }

    public final void setText(String text, String title) {
        titleLabel.setText(text);
        titleLabel.setAlignment(0);
        titleLabel.setWrap(true);
        setTitle(title);
    }
}
