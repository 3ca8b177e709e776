/*
 * Builds the puzzle list of one skill level under a title bar and a grey separator, and turns the
 * choice of a row into a puzzle start. setType records the set and the title, and setResuming
 * rebuilds the rows from that set, so the constructor must call them in that order.
 */
package com.fenvidex;

import com.fenvidex.ui.MenuListener;
import com.fenvidex.ui.ScrollingComponent;
import com.fenvidex.ui.Separator;
import com.fenvidex.ui.Widget;

import java.util.Vector;

/** The puzzles of one skill level; choosing one plays it. */
public final class OptionsScreen extends ThemedScreen implements MenuListener {
    private TikiRola game;
    private ScrollingComponent list;
    private int set;

    public OptionsScreen(TikiRola game, int set) {
        this.game = game;
        viewport = TikiRola.getStatusBar();
        // The font is a static field of ThemedScreen, so setting it here changes it for every
        // screen that reads it.
        ThemedScreen.font = TikiRola.darkStyle;
        setSoftKeys(new String[] { LocaleStrings.getString(0) }, null, this);
        menuOpen = true;
        Widget titleBar = TikiRola.createTitleBar(LocaleStrings.getString(14));
        addItem(titleBar);
        Widget header = new Separator(10066329, 1, viewport.width, 10);
        addItem(header);
        // The list takes the height that is left below the title bar and the separator.
        list = new ScrollingComponent(viewport.originX, viewport.originY, viewport.width,
                viewport.height - titleBar.getHeight() - header.getHeight(), 0, true, new Widget[0], this,
                TikiRola.borderPadding, 1);
        addItem(list);
        list.background = viewport;
        list.fitToHeight = true;
        list.scrollable = false;
        setType(set);
        setResuming(false);
    }

    /** Shows the puzzles of the set (0 Easy to 3 Fiendish) from the next setResuming on. */
    public final void setType(int set) {
        this.set = set;
        setTitle(LocaleStrings.getString(68 + set) + " " + LocaleStrings.getString(13));
    }

    /** Fills the list with the set's puzzles; resuming keeps the puzzle chosen last selected. */
    public final void setResuming(boolean resuming) {
        // The selection is read before the rows are removed, and a fresh list starts on the first
        // row.
        int selected = resuming ? list.getSelectedIndex() : 0;
        int[] counts = { MapLoader.easyCount, MapLoader.mediumCount, MapLoader.hardCount, MapLoader.fiendishCount };
        list.removeAllChildren();
        Vector v = new Vector();
        for (int i = 0; i < counts[set]; i++) {
            // Easy rows are numbered from 0 and the others from 1, and Easy row 0 then takes
            // string 21. Five Easy puzzles give string 21 followed by Easy 1 to Easy 4, while
            // three Medium puzzles give Medium 1 to Medium 3.
            String label = LocaleStrings.getString(68 + set) + " " + (set == 0 ? i : i + 1);
            if (set == 0 && i == 0) {
                label = LocaleStrings.getString(21);
            }
            v.addElement(TikiRola.createWideButton(16, label, set, i));
        }
        list.addChildren(v);
        list.selectIndex(selected);
    }

    public final void onCancel() {
    }

    public final void onCommand(int id, String name) {
        if (name.equals("LEFTSOFTKEY")) {
            TikiRola.goBack();
        } else if (!name.equals("RIGHTSOFTKEY")) {
            int i = list.getSelectedIndex();
            game.openPuzzle(set, i, PuzzleStore.getBestTime(set, i), PuzzleStore.getBestMoves(set, i));
        }
    }
}
