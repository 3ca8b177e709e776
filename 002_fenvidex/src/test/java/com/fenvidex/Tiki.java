package com.fenvidex;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import com.fenvidex.phone.Phone;
import com.fenvidex.ui.AnimatedCanvas;
import com.fenvidex.ui.Menu;
import com.fenvidex.ui.ScrollingComponent;
import com.fenvidex.ui.Screen;
import com.fenvidex.ui.Widget;

/** Plays Tiki-Rola as its player does: keys and soft keys, reading what the screen shows. */
abstract class Tiki {

    /**
     * The running game, set by start() or by a test.
     */
    static TikiRola game;

    /** Starts the game (fresh RMS or keeping it), waits out the splash and, on a first run, chooses English. */
    static void start(boolean fresh) {
        game = (TikiRola) (fresh ? Phone.start(TikiRola.class) : Phone.restart(TikiRola.class));
        Phone.waitFor("the splash ends", 30000, () -> !(screen() instanceof SplashScreen));
        if (screen() instanceof ChoiceScreen) {
            choose("English");
        }
        Phone.waitFor("the main menu", 30000, () -> screen() instanceof MainMenu);
    }

    static Screen screen() {
        return AnimatedCanvas.getScreen();
    }

    /** The open dialog, or null. */
    static Menu dialog() {
        // The canvas's input menu counts as an open dialog only while enabled.
        Menu menu = ((AnimatedCanvas) Phone.current()).input;
        return menu.isEnabled() ? menu : null;
    }

    /** Moves the focus of the open dialog or of the screen down to the item and selects it. */
    static void choose(String label) {
        // A screen's items are read only once it is laid out; a dialog's at once.
        Phone.waitFor("the items", 30000, () -> focused() != null && (dialog() != null || Boolean.TRUE.equals(field(screen(), "laidOut"))));
        // At most 12 steps down; a label never reached fails the assertion below instead of
        // looping.
        for (int i = 0; i < 12 && !label.equals(focused()); i++) {
            String before = focused();
            Phone.pressAction(Canvas.DOWN);
            // Each press waits for the focus to move, so the next comparison sees the new item.
            Phone.waitFor("the focus moves", 30000, () -> !before.equals(focused()));
        }
        assertTrue(label + " in " + items(), label.equals(focused()));
        Phone.pressAction(Canvas.FIRE);
    }

    /** The labels of the open dialog's items, or of the screen's items (the list's children). */
    static String items() {
        StringBuffer s = new StringBuffer();
        Vector items = widgets();
        for (int i = 0; i < items.size(); i++) {
            s.append(field(items.elementAt(i), "label")).append('|');
        }
        return s.toString();
    }

    /**
     * A scrolling list's children are the items; otherwise the named widgets, the board excepted.
     */
    private static Vector widgets() {
        if (dialog() != null) {
            return (Vector) field(dialog(), "items");
        }
        Vector all = (Vector) field(screen(), "items");
        Vector items = new Vector();
        for (int i = 0; i < all.size(); i++) {
            Object w = all.elementAt(i);
            if (w instanceof ScrollingComponent) {
                items = ((ScrollingComponent) w).getChildren();
            } else if (((Widget) w).getName() != null && !(w instanceof BoardScreen)) {
                items.addElement(w);
            }
        }
        return items;
    }

    /**
     * The label of the active item, or null when none is active.
     */
    static String focused() {
        Vector items = widgets();
        for (int i = 0; i < items.size(); i++) {
            if (((Widget) items.elementAt(i)).isActive()) {
                return (String) field(items.elementAt(i), "label");
            }
        }
        return null;
    }

    /** All the texts of the open dialog: title, message, lines and remarks. */
    static String said() {
        Object box = field(dialog(), "box");
        Object text = field(box, "textBox");
        // Joined by '|': title, message, lines, textA; no text box gives an empty message and no
        // textA gives "null".
        StringBuffer s = new StringBuffer(field(box, "title") + "|" + (text == null ? "" : field(text, "text")));
        String[] lines = (String[]) field(dialog(), "lines");
        for (int i = 0; lines != null && i < lines.length; i++) {
            s.append('|').append(lines[i]);
        }
        return s.append('|').append(field(dialog(), "textA")).toString();
    }

    static String title() {
        return (String) field(screen(), "title");
    }

    static String str(int id) {
        return LocaleStrings.getString(id);
    }

    /** From the main menu: Play, the skill level, the puzzle (0 the first). */
    static BoardScreen play(int set, int puzzle) {
        choose(str(15));
        choose(str(68 + set));
        // The tutorial is labelled str(21); set 0 numbers its puzzles from 0, the others from 1:
        // play(1, 0) chooses str(69) + " 1".
        choose(set + puzzle == 0 ? str(21) : str(68 + set) + " " + (set == 0 ? puzzle : puzzle + 1));
        Phone.waitFor("the puzzle", 30000, () -> screen() instanceof GameScreen);
        BoardScreen board = board();
        Phone.waitFor("the board", 30000, () -> Boolean.TRUE.equals(field(board, "initialized")));
        idle();
        // Key 5 goes through the texts before play: on the tutorial up to arrow stage 3, else
        // while a text shows.
        while (board.hintActive ? num(board, "arrowStage") < 3 : board.showingText) {
            Phone.paint(); // the speech text shows whole, above the soft keys
            Widget text = (Widget) field(board, "textBox");
            assertTrue(field(text, "text") + " ends at " + (text.getY() + text.getHeight()),
                    text.getY() + text.getHeight() <= BackdropScreen.softKeyY);
            Phone.press(Canvas.KEY_NUM5);
        }
        return board;
    }

    static BoardScreen board() {
        return ((GameScreen) screen()).controller;
    }

    /** Rolls the block: U up, R right, D down, L left on the keys 2, 6, 8, 4, waiting for each roll to end. */
    static void roll(String moves) {
        for (int i = 0; i < moves.length(); i++) {
            // "URDL" picks key 2, 6, 8 or 4; any other letter gives index -1 and throws.
            Phone.press(new int[] {Canvas.KEY_NUM2, Canvas.KEY_NUM6, Canvas.KEY_NUM8, Canvas.KEY_NUM4}["URDL".indexOf(moves.charAt(i))]);
            idle();
        }
    }

    static void idle() {
        Phone.settle(); // a paint under way ends first
        BoardScreen b = board();
        // A roll is over only when every animation counter is 0.
        Phone.waitFor("the roll", 30000, () -> b.moveFrames + num(b, "slideFrames") + b.teleportFrames + num(b, "penaltyFrames") == 0);
    }

    static int num(Object o, String name) {
        return ((Integer) field(o, name)).intValue();
    }

    /** Column, row and facing of the block. */
    static String block() {
        BoardScreen b = board();
        return num(b, "gridX") + "," + num(b, "gridY") + "," + num(b, "facing");
    }

    static Object field(Object o, String name) {
        // getDeclaredField sees only the class's own fields, so the superclasses are tried in
        // turn.
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // the superclass then
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // No class in the chain declares the field.
        throw new IllegalArgumentException(name);
    }
}
