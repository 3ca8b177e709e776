/*
 * Builds the settings list once, then reacts to selections: the music entry toggles between its
 * enable (27) and disable (28) ids, 25 opens the language menu, and 26 starts a two-step clear.
 * That clear only finishes when a later selection with id 5 arrives while clearing is set.
 */
package com.fenvidex;

/** The settings: music on or off, the language, and clearing all puzzle results. */
public final class OptionsScreen extends BaseScreen {
    private TikiRola game;
    private SpriteGroup music;
    /**
     * Set between asking to clear and the answer, so an id 5 coming from any other pop-up does not
     * wipe the results.
     */
    private boolean clearing;

    public OptionsScreen(TikiRola game) {
        this.game = game;
        setCommands(new String[] {Strings.get(0)}, null, this);
        setTitle(Strings.get(30));
        addItem(TikiRola.createLabel(Strings.get(33)));
        music = TikiRola.createButton(27, Strings.get(27));
        addItem(music);
        addItem(TikiRola.createButton(25, Strings.get(25)));
        addItem(TikiRola.createButton(26, Strings.get(26)));
        refreshValues();
    }

    /** Focuses the first entry again. */
    public void reset(boolean fromStart) {
        // Index 1 skips the label added first and lands on the music entry.
        focus(1);
    }

    /** The music entry offers the other state: "Sound off" while the music is on. */
    public void refreshValues() {
        music.itemId = Settings.music == 1 ? 28 : 27;
        music.setText(Strings.get(music.itemId));
    }

    public void itemSelected(int id, String name) {
        if ("LEFTSOFTKEY".equals(name)) {
            TikiRola.goBack();
        } else if (id == 27) {
            TikiRola.enableMusic();
            refreshValues();
            TikiRola.showText(Strings.get(41), TikiRola.textFont, true);
        } else if (id == 28) {
            TikiRola.disableMusic();
            refreshValues();
            TikiRola.showText(Strings.get(42), TikiRola.textFont, true);
        } else if (id == 25) {
            TikiRola.showMenu(Strings.language, true);
        } else if (id == 26) {
            clearing = true;
            TikiRola.confirmClearData();
        } else if (id == 5 && clearing) {
            clearing = false;
            // Clears the puzzle results and seen notes but keeps music and language; save then
            // writes the cleared state at once.
            Settings.clear();
            Settings.save();
            TikiRola.showText(Strings.get(123), TikiRola.textFont, true);
        } else if (id == 6) {
            clearing = false;
        }
    }
}
