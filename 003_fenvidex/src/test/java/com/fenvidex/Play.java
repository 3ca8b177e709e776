package com.fenvidex;

import com.fenvidex.phone.Phone;
import com.fenvidex.ui.GameCanvas;
import com.fenvidex.ui.Popup;
import com.fenvidex.ui.Screen;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

/** Drives the game as a player does. */
final class Play {

    /** First start: skip the splash, choose English: the main menu, its first button focused. */
    static TikiRola start() {
        // a test before may have left its progress in the classes
        Settings.language = -1;
        Settings.clear();
        TikiRola game = (TikiRola) Phone.start(TikiRola.class);
        keys("FFUUUU");
        return game;
    }

    static Screen screen() {
        // Let the phone finish handling the keys before the screen is read.
        Phone.settle();
        return GameCanvas.getCurrentScreen();
    }

    static Popup popup() {
        return GameCanvas.getInstance(null, 0).popup;
    }

    static Board board() {
        return ((PuzzleScreen) screen()).board;
    }

    /** U R D L F: the navigation keys and fire; the soft keys are &lt; and &gt;. */
    static void keys(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            char k = keys.charAt(i);
            if (k == '<' || k == '>') {
                // Soft keys are sent as key codes, since they have no game action.
                Phone.press(k == '<' ? Screen.LEFT : Screen.RIGHT);
            } else {
                // Any other letter, F included, is fire.
                Phone.pressAction(k == 'U' ? Canvas.UP : k == 'R' ? Canvas.RIGHT : k == 'D' ? Canvas.DOWN
                        : k == 'L' ? Canvas.LEFT : Canvas.FIRE);
            }
        }
    }

    /** Open a puzzle as its list does, its opening texts read. */
    static Board puzzle(TikiRola game, int set, int index) {
        game.showPuzzle(set, index, Settings.getBestScore(set, index), Settings.getBestCount(set, index));
        // Press fire through each opening text until the board shows none.
        while (board().showMessages) {
            keys("F");
        }
        return board();
    }

    /** Paint until the board's animations end. */
    static void frames() {
        // At most 30 frames; stop early when a pop-up shows.
        for (int i = 0; i < 30 && board().busy() && !popup().isVisible(); i++) {
            Phone.paint();
        }
    }

    /** The text of the current screen's item. */
    static String text(int item) {
        return (String) field(((java.util.Vector) field(screen(), "items")).elementAt(item), "text");
    }

    static Object field(Object object, String name) {
        try {
            Class type = object.getClass();
            // Walks up the superclasses to find the field. A name found nowhere ends in a null
            // type, which is reported as IllegalStateException.
            while (true) {
                try {
                    Field field = type.getDeclaredField(name);
                    // Private and protected fields are read too.
                    field.setAccessible(true);
                    return field.get(object);
                } catch (NoSuchFieldException e) {
                    type = type.getSuperclass();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
