package com.fenvidex;

import com.fenvidex.ui.Screen;

/**
 * The skill set chooser: Easy, Medium, Hard, Fiendish (each locked until the one before is complete)
 * and, once unlocked, the bonus puzzle.
 */
public final class DialogScreen extends Screen {

    private TikiRola game;

    /**
     * Item 0 is a label, so the button of set s sits at index s + 1; command relies on this and
     * uses set = focus - 1.
     */
    public DialogScreen(TikiRola game) {
        this.game = game;
        area = TikiRola.getTitleScreen();
        reset(false);
    }

    /**
     * Build the buttons again from the progress.
     * @param keepFocus - true to keep the focused button.
     */
    public final void reset(boolean keepFocus) {
        // Focus is read before the list is cleared, since clearing resets it to -1.
        int focused = focus;
        items.removeAllElements();
        focus = -1;
        title = Text.get(130);
        leftKey = Text.get(0);
        add(TikiRola.createLabel(Text.get(67)));
        for (int set = 0; set < 4; set++) {
            TextButton button = TikiRola.createTextButton(16, Text.get(68 + set), -1, -1);
            // Set 0 is never locked; set s opens once set s - 1 is complete.
            button.locked = set > 0 && !Settings.isComplete(set - 1);
            add(button);
        }
        // Completing all four sets also unlocks the bonus here. It stays at 1 until
        // Settings.clear.
        if (Settings.isComplete(0) && Settings.isComplete(1) && Settings.isComplete(2) && Settings.isComplete(3)) {
            Settings.bonus = 1;
        }
        if (Settings.bonus == 1) {
            add(TikiRola.createTextButton(16, Text.get(115), -1, -1));
        }
        // focused > 0 keeps the focus off the label at index 0.
        if (keepFocus && focused > 0 && focused < items.size()) {
            setFocus(focused);
        }
    }

    /** Build the buttons again with the last (the bonus puzzle) focused. */
    public final void resetLevels() {
        reset(false);
        // With the bonus button present it is the last item; without it, Fiendish gets the focus.
        setFocus(items.size() - 1);
    }

    public final void restore() {
        reset(true);
    }

    public final void refreshText() {
        reset(true);
    }

    public final void command(int id) {
        if (id == LEFT) {
            TikiRola.goBack();
        } else if (id == 16) {
            // The bonus button at index 5 gives set 4, which showLevel gets as it is.
            int set = focus - 1;
            if (((TextButton) items.elementAt(focus)).locked) {
                // Since set s needs set s - 1, the text 67 + set is the name at 68 + (set - 1):
                // the set still to complete.
                TikiRola.showMessage(Text.get(111) + " " + Text.get(67 + set) + " " + Text.get(112),
                        TikiRola.smallFont, true);
            } else {
                game.showLevel(set, false);
            }
        }
    }
}
