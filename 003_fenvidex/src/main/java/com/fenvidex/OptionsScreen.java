/*
 * Options page: a label and three buttons whose ids are their text ids, relabelled on refreshText.
 * Sound opens a list of on and off icons; commands 27 and 28 resume or stop the music and confirm
 * it with a message. Language opens an alert on the current language, and clearing data asks
 * first, with id 5 then doing the clear.
 */
package com.fenvidex;

import com.fenvidex.ui.Button;
import com.fenvidex.ui.Screen;

import java.util.Vector;

/**
 * The settings: sound (the music) on or off, the language, clearing the puzzle data.
 */
public final class OptionsScreen extends Screen {

    private Button label;

    public OptionsScreen(TikiRola game) {
        area = TikiRola.getTitleScreen();
        label = TikiRola.createLabel("");
        add(label);
        add(TikiRola.createButton(24, ""));
        add(TikiRola.createButton(25, ""));
        add(TikiRola.createButton(26, ""));
        refreshText();
    }

    public final void refreshText() {
        title = Text.get(30);
        leftKey = Text.get(0);
        label.setText(Text.get(33));
        // The loop starts at 1 because item 0 is the label, whose text is set just above rather
        // than from an id.
        for (int i = 1; i < items.size(); i++) {
            Button button = (Button) items.elementAt(i);
            button.setText(Text.get(button.id));
        }
    }

    public final void command(int id) {
        if (id == LEFT) {
            TikiRola.goBack();
        } else if (id == 24) {
            Vector choices = new Vector();
            choices.addElement(TikiRola.iconSoundOn);
            choices.addElement(TikiRola.iconSoundOff);
            TikiRola.showList(null, Text.get(34), choices, true);
        } else if (id == 27) {
            TikiRola.resumeMusic();
            TikiRola.showMessage(Text.get(41), TikiRola.smallFont, true);
        } else if (id == 28) {
            TikiRola.stopMusic();
            TikiRola.showMessage(Text.get(42), TikiRola.smallFont, true);
        } else if (id == 25) {
            TikiRola.showAlert(Settings.language, true);
        } else if (id == 26) {
            TikiRola.askClearData();
        } else if (id == 5) {
            // Settings.clear resets completed puzzles, best scores, hints and the bonus; language
            // and music are kept.
            Settings.clear();
            TikiRola.showMessage(Text.get(123), TikiRola.smallFont, true);
        }
    }
}
