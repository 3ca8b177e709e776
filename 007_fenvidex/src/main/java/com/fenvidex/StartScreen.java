/*
 * Shows the main menu and routes each selection to the game. Exit and more games go through a
 * Yes/No pop-up, and an answer with id 5 acts on whichever of the two was asked last.
 */
package com.fenvidex;

/** The main menu: play, help, settings, more games, about; the right soft key exits. */
public final class StartScreen extends BaseScreen {
    private static StartScreen shown;
    private TikiRola game;
    /** The command a Yes/No pop-up asks about: 11 exit, 118 more games. */
    private int pending;

    public StartScreen(TikiRola game) {
        this.game = game;
        // reset reaches the menu through this static field, so a StartScreen must have been built
        // before reset is called.
        shown = this;
        refresh();
    }

    /** Focuses the first entry again. */
    public static void reset() {
        shown.focus(0);
        shown.layout();
    }

    public void refresh() {
        // Rebuilding every entry fetches each text from Strings again, so a refresh after the
        // strings change shows the new texts.
        removeAllItems();
        setTitle(Strings.get(59));
        setCommands(null, new String[] {Strings.get(2)}, this);
        addItem(TikiRola.createButton(15, Strings.get(15)));
        addItem(TikiRola.createButton(22, Strings.get(22)));
        addItem(TikiRola.createButton(20, Strings.get(20)));
        addItem(TikiRola.createButton(118, Strings.get(118)));
        addItem(TikiRola.createButton(23, Strings.get(23)));
        layout();
    }

    public void itemSelected(int id, String name) {
        if ("RIGHTSOFTKEY".equals(name)) {
            // Recorded before asking, so the later answer knows which command it confirms.
            pending = 11;
            TikiRola.confirmExit();
        } else if (id == 15) {
            game.showLevelSelect(-1, true);
        } else if (id == 22) {
            game.showHelp();
        } else if (id == 20) {
            game.showSettings(true);
        } else if (id == 118) {
            pending = 118;
            TikiRola.confirmQuit();
        } else if (id == 23) {
            game.showAbout();
        } else if (id == 5 && pending == 11) {
            TikiRola.exitApp();
        } else if (id == 5 && pending == 118) {
            game.openHomePage();
        }
    }
}
