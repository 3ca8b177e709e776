/*
 * Lists the puzzles of one set as buttons whose ids are the puzzle indexes, each labelled with its
 * number and, once completed, its fewest moves and best time. setType only stores the set, so the
 * list changes on the next reset. restore and refreshText both rebuild the list and keep the
 * focus, and choosing a button opens that puzzle with its recorded bests.
 */
package com.fenvidex;

import com.fenvidex.ui.Screen;

/**
 * The puzzles of a set, each with its best moves and time.
 */
public final class LevelScreen extends Screen {

    private TikiRola game;
    private int type;

    public LevelScreen(TikiRola game, int type) {
        this.game = game;
        area = TikiRola.getTitleScreen();
        this.type = type;
    }

    public final void setType(int newType) {
        type = newType;
    }

    /**
     * Build the list again from the progress.
     * @param keepFocus - true to keep the focused puzzle.
     */
    public final void reset(boolean keepFocus) {
        int focused = focus;
        items.removeAllElements();
        focus = -1;
        title = Text.get(68 + type) + " " + Text.get(13);
        leftKey = Text.get(0);
        for (int i = 0; i < TikiRola.puzzleReader.count(type); i++) {
            // In set 0 the puzzle at index 0 has a name of its own and the rest show their index.
            // Other sets count from index + 1, so Medium index 0 shows "1".
            String name = type == 0 && i == 0 ? Text.get(21) : "" + (type == 0 ? i : i + 1);
            int moves = Settings.getBestCount(type, i);
            // A best count of 0 means the puzzle was never completed, so only completed puzzles
            // get "moves / MM:SS".
            if (moves > 0) {
                name = name + ":  " + moves + " / " + Numbers.format(Settings.getBestScore(type, i));
            }
            add(TikiRola.createButton(i, name));
        }
        // -1 means nothing was focused; the size check guards a list that came out shorter than
        // before.
        if (keepFocus && focused != -1 && focused < items.size()) {
            setFocus(focused);
        }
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
        } else if (id >= 0) {
            // Button ids are the puzzle indexes, so any non-negative id names a puzzle.
            game.showPuzzle(type, id, Settings.getBestScore(type, id), Settings.getBestCount(type, id));
        }
    }
}
