/*
 * Shows a sound options screen: a label, a MenuItem and two buttons whose ids 27 and 28 come back
 * to onCommand. Id 27 switches sound on and starts music, and 28 switches it off; each is
 * confirmed by a message. The left soft key returns to the previous screen.
 */
package com.fenvidex;

import com.fenvidex.ui.BaseScreen;
import com.fenvidex.ui.GameCanvas;
import com.fenvidex.ui.MenuItem;
import com.fenvidex.ui.MenuListener;

/** The options menu. */
public final class OptionsMenu extends BaseScreen implements MenuListener {
    public OptionsMenu(TikiRola game) {
        super.screen = TikiRola.getScreenArea();
        GameCanvas.context = TikiRola.context;
        super.setSoftKeys(new String[]{Strings.get(0)}, null, this);
        super.commandsEnabled = true;
        super.setTitle(Strings.get(31));
        super.addItem(TikiRola.createLabel(Strings.get(34)));
        super.addItem(new MenuItem(10066329, 1, super.screen.height, 10));
        super.addItem(TikiRola.createButton(27, Strings.get(27)));
        super.addItem(TikiRola.createButton(28, Strings.get(28)));
    }

    public final void onResume() {
    }

    public final void onCommand(int id, String command) {
        if (command.equals("LEFTSOFTKEY")) {
            TikiRola.goBack();
        } else if (command.equals("RIGHTSOFTKEY")) {
        } else if (id == 27) {
            TikiRola.soundOn();
            TikiRola.playMusic();
            TikiRola.showMessage(Strings.get(41), TikiRola.messageFont, true);
        } else if (id == 28) {
            TikiRola.soundOff();
            TikiRola.showMessage(Strings.get(42), TikiRola.messageFont, true);
        }
    }
}
