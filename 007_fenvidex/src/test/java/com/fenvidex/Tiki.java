package com.fenvidex;

import com.fenvidex.phone.Phone;
import com.fenvidex.ui.GameCanvas;
import com.fenvidex.ui.OptionMenu;
import com.fenvidex.ui.Screen;
import com.fenvidex.ui.Widget;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/** Drives the game as a player does. */
final class Tiki {

    /** Starts the program (first start if fresh), answers the splash's music question (-6 off, -7 on). */
    static TikiRola start(boolean fresh, int softKey) {
        if (fresh) {
            // what a new process has (the test methods of a class share one)
            Settings.state = -1;
            Strings.language = 0;
            Settings.clear();
            try {
                // Every Screen field of TikiRola is set to null, so screens an earlier test built
                // are made anew. These fields must be static, because set(null, ...) on an
                // instance field throws.
                Field[] fields = TikiRola.class.getDeclaredFields();
                for (int i = 0; i < fields.length; i++) {
                    if (Screen.class.isAssignableFrom(fields[i].getType())) {
                        fields[i].setAccessible(true);
                        fields[i].set(null, null);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        TikiRola game = (TikiRola) (fresh ? Phone.start(TikiRola.class) : Phone.restart(TikiRola.class));
        Phone.press(softKey);
        // This waits at most 200 frames of 50 ms (about 10 s) for the splash to give way.
        for (int i = 0; i < 200 && screen() instanceof SplashScreen; i++) {
            Phone.paint();
            sleep(50);
        }
        return game;
    }

    /** First start, music off, English: the main menu. */
    static TikiRola start() {
        TikiRola game = start(true, -6);
        keys("F");
        return game;
    }

    static Screen screen() {
        Phone.settle();
        return GameCanvas.current();
    }

    static OptionMenu dialog() {
        Phone.settle();
        return GameCanvas.create(null, 0).dialog;
    }

    static GameScreen board() {
        // This works only while a GameHost is the screen; otherwise the cast throws
        // ClassCastException.
        return ((GameHost) screen()).view;
    }

    /** U R D L F: navigation and fire; &lt; and &gt; the soft keys; digits the number keys. */
    static void keys(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            char k = keys.charAt(i);
            if (k == '<' || k == '>') {
                // -6 is the left soft key, -7 the right one.
                Phone.press(k == '<' ? -6 : -7);
            } else if (k >= '0' && k <= '9') {
                // A digit goes in as its character code; frames() then lets the move finish before
                // the next key is pressed.
                Phone.press(k);
                frames();
            } else {
                // Any other character, not only F, is sent as FIRE.
                Phone.pressAction(k == 'U' ? Canvas.UP : k == 'R' ? Canvas.RIGHT : k == 'D' ? Canvas.DOWN
                        : k == 'L' ? Canvas.LEFT : Canvas.FIRE);
            }
        }
    }

    /** Chooses the dialog's entry of this id. */
    static void choose(int id) {
        Vector items = (Vector) field(dialog(), "items");
        int i = 0;
        // An id not in the dialog runs past the end and throws ArrayIndexOutOfBoundsException.
        while (((Widget) items.elementAt(i)).itemId != id) {
            i++;
        }
        // This presses down once per entry before it, then fire: an entry at index 2 gives "DDF".
        // An index above 8 throws in substring.
        keys("DDDDDDDD".substring(0, i) + "F");
    }

    /** Opens a puzzle from its set's list, as the level select does, and reads its opening texts. */
    static GameScreen puzzle(TikiRola game, int set, int index) {
        if (!(screen() instanceof LevelSelect)) {
            game.showLevelSelect(set, true);
        }
        game.startPuzzle(set, index, Settings.getTime(set, index), Settings.getMoveLimit(set, index));
        Phone.paint();
        // This presses 5 until the tutorial reaches step 3 or no messages are left; it has no
        // limit of its own.
        while (board().tutorialActive ? ((Integer) field(board(), "tutorialStep")) < 3 : board().hasMessages) {
            keys("5");
        }
        return board();
    }

    /** Paints until the board is still (or a dialog opened). */
    static void frames() {
        // At most 60 frames; a board still moving after that is returned as it is.
        for (int i = 0; i < 60 && screen() instanceof GameHost && !dialog().isVisible(); i++) {
            GameScreen b = board();
            Phone.paint();
            if (b.slideTimer == 0 && b.spinTimer == 0 && b.teleportTimer == 0 && (Integer) field(b, "dropTimer") == 0
                    && (Integer) field(b, "timeoutTimer") == 0 && (Integer) field(b, "delayTimer") == 0) {
                return;
            }
        }
    }

    static int at(String coordinate) {
        return ((Integer) field(board(), coordinate)).intValue();
    }

    static Object field(Object object, String name) {
        try {
            // A name found in no class ends with a NullPointerException once getSuperclass()
            // passes Object and returns null.
            for (Class type = object.getClass();; type = type.getSuperclass()) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return field.get(object);
                } catch (NoSuchFieldException e) {
                    continue;
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void sleep(long ms) {
        // An interrupt ends the wait early and is dropped.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
