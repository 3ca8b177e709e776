/*
 * Shows either the list of the four skill sets or one set's puzzles, rebuilding its items from the
 * set field each time. Choosing an unlocked set goes into it, and choosing a puzzle starts it with
 * its stored time and move limit. Back from a puzzle list returns to the list of sets with that
 * set focused, and Back from the list of sets leaves the screen.
 */
package com.fenvidex;

/**
 * The level list: the four skill sets (a set opens once the one before it is completed) and, once all are completed,
 * the bonus puzzle; a chosen set lists its puzzles with their best moves and times.
 */
public final class LevelSelect extends BaseScreen {
    private TikiRola game;
    /** The set whose puzzles are listed, -1 for the list of sets. */
    private int set;

    public LevelSelect(TikiRola game, int gameState) {
        this.game = game;
        set = gameState;
        scrollable = true;
    }

    public void setGameState(int gameState) {
        set = gameState;
    }

    /** Builds the list again, keeping the focused entry if asked. */
    public void reset(boolean keepFocus) {
        // Kept before the items are cleared, so the same position can be focused again after the
        // rebuild.
        int focused = focusIndex;
        removeAllItems();
        scrollY = 0;
        setCommands(new String[] {Strings.get(0)}, null, this);
        if (set == -1) {
            setTitle(Strings.get(130));
            // Item 0 is a label, so the button for set n is item n + 1. itemSelected undoes this
            // with focusIndex - 1.
            addItem(TikiRola.createLabel(Strings.get(67)));
            for (int s = 0; s < 4; s++) {
                Button button = TikiRola.createLabelButton(16, Strings.get(68 + s), -1, -1);
                // Set 0 is never locked, and set s opens only when every puzzle of set s - 1 is in
                // state '2'.
                button.locked = s > 0 && !completed(s - 1);
                addItem(button);
            }
            if (completed(0) && completed(1) && completed(2) && completed(3)) {
                // As item 5 this entry reads as index 4 in itemSelected and opens set 4.
                addItem(TikiRola.createLabelButton(16, Strings.get(115), -1, -1));
            }
        } else {
            setTitle(Strings.get(68 + set) + " " + Strings.get(13));
            addItem(TikiRola.createLabel(Strings.get(14)));
            for (int i = 0; i < TikiRola.puzzleLoader.puzzleCount(set); i++) {
                // Set 0 numbers its puzzles from 0 and the other sets from 1. Set 0's first puzzle
                // shows string 21 instead.
                String name = Strings.get(68 + set) + " " + (set == 0 ? i : i + 1);
                addItem(TikiRola.createLabelButton(16, set == 0 && i == 0 ? Strings.get(21) : name, set, i));
            }
        }
        // focused > 0 skips the label, and an old position past the end of a shorter new list is
        // dropped.
        if (keepFocus && focused > 0 && focused < items.size()) {
            focus(focused);
        }
        layout();
    }

    private static boolean completed(int set) {
        for (int i = 0; i < TikiRola.puzzleLoader.puzzleCount(set); i++) {
            if (Settings.getLevelState(set, i) != '2') {
                return false;
            }
        }
        return true;
    }

    public void itemSelected(int id, String name) {
        if ("LEFTSOFTKEY".equals(name)) {
            if (set == -1) {
                TikiRola.goBack();
            } else {
                int shownSet = set;
                set = -1;
                reset(false);
                // Focuses the button of the set just left, one past its number because of the
                // label.
                focus(shownSet + 1);
                layout();
            }
            return;
        }
        // 16 is the id every button here is created with, so any other id is ignored.
        if (id != 16) {
            return;
        }
        int index = focusIndex - 1;
        if (set != -1) {
            game.startPuzzle(set, index, Settings.getTime(set, index), Settings.getMoveLimit(set, index));
        } else if (index == 4) {
            game.showLevelSelect(4, false);
        } else if (((Button) items.elementAt(focusIndex)).locked) {
            // 67 + index equals 68 + (index - 1), the name of the set that must be completed
            // first.
            TikiRola.showText(Strings.get(111) + " " + Strings.get(67 + index) + " " + Strings.get(112),
                    TikiRola.textFont, true);
        } else {
            set = index;
            reset(false);
        }
    }

    public void onReturn() {
        // Rebuilding on return recomputes the locks and the bonus entry from the progress made in
        // the meantime.
        reset(true);
    }

    public void refresh() {
        reset(true);
    }
}
