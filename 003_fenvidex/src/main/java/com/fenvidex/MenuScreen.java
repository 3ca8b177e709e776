/*
 * Main menu whose buttons use their text ids as their command ids, so refreshText relabels each
 * button by looking up its id. Exit (right soft key) and More games first show a Yes/No pop-up,
 * and `asked` records which question is open so that a later id 5 quits or opens more games
 * depending on that question. The more-games button is added only when its URL is non-empty.
 */
package com.fenvidex;

import com.fenvidex.ui.Button;
import com.fenvidex.ui.Screen;

/**
 * The main menu: play, help, settings, more games, about; Exit on the right soft key.
 */
public final class MenuScreen extends Screen {

    private TikiRola game;

    /** The text of the Yes/No pop-up shown. */
    private int asked = 0;

    public MenuScreen(TikiRola midlet) {
        game = midlet;
        area = TikiRola.getTitleScreen();
        // The buttons start with empty text; refreshText at the end of the constructor fills each
        // one in from its id.
        add(TikiRola.createButton(15, ""));
        add(TikiRola.createButton(22, ""));
        add(TikiRola.createButton(20, ""));
        if (TikiRola.moreGamesUrl.length() > 0) {
            add(TikiRola.createButton(118, ""));
        }
        add(TikiRola.createButton(23, ""));
        refreshText();
    }

    /** The menu is shown: the music plays if it is on. */
    public static void activate() {
        TikiRola.playMusic();
    }

    public final void refreshText() {
        title = Text.get(59);
        rightKey = Text.get(2);
        for (int i = 0; i < items.size(); i++) {
            Button button = (Button) items.elementAt(i);
            button.setText(Text.get(button.id));
        }
    }

    public final void command(int id) {
        // asked is cleared on every command, so an answer counts only for the pop-up opened by the
        // command just before. For example, Right sets 53, the pop-up then sends 5, question is
        // 53, and the game quits.
        int question = asked;
        asked = 0;
        if (id == RIGHT) {
            asked = 53;
            TikiRola.askExit();
        } else if (id == 5 && question == 53) {
            TikiRola.quit();
        } else if (id == 5 && question == 118) {
            game.openMoreGames();
        } else if (id == 15) {
            game.showDialog(true);
        } else if (id == 22) {
            game.showMessageScreen(Text.get(54), Text.get(55));
        } else if (id == 20) {
            game.showOptions();
        } else if (id == 118) {
            asked = 118;
            TikiRola.askSaveAndQuit();
        } else if (id == 23) {
            game.showAbout();
        }
    }
}
