package com.fenvidex;

import com.fenvidex.ui.Screen;

/**
 * The language choice; on the first run it has no way back.
 */
public final class AlertScreen extends Screen {

    /** The text ids of the languages, in the order of Text's languages. */
    private static final int[] LANGUAGES = {36, 37, 38, 39, 40, 125};

    /**
     * -1 on the first run, before any language was chosen.
     */
    private int language;

    public AlertScreen(int language, int width, int height) {
        this.language = language;
        area = TikiRola.getTitleScreen();
        for (int i = 0; i < LANGUAGES.length; i++) {
            String name = Text.get(LANGUAGES[i]);
            VisibleButton button = new VisibleButton(LANGUAGES[i], name, name, TikiRola.buttonFont,
                    TikiRola.buttonFont, -1, -1, "/buttonBg1.png", "/buttonBg2.png", area.bgColor);
            button.framed = true;
            add(button);
        }
        refreshText();
    }

    public final void refreshText() {
        title = Text.get(32);
        // No left key while no language is chosen: the first run has no way back.
        leftKey = language == -1 ? null : Text.get(0);
    }

    public final void command(int id) {
        // LEFT comes only from the left key, shown once a language is known.
        if (id == LEFT) {
            TikiRola.goBack();
            return;
        }
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i] == id) {
                // The index into LANGUAGES is the language number: text id 39 gives 3.
                Settings.language = i;
                // a language is chosen: the screen is no longer the first run's, Back shows
                language = i;
            }
        }
        // Texts reload before the title and the main menu are built, so both show in the new
        // language.
        TikiRola.refreshLanguage();
        refreshText();
        TikiRola.showMainMenu();
    }
}
