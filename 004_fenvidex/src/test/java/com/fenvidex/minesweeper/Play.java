package com.fenvidex.minesweeper;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import com.fenvidex.Widget;
import com.fenvidex.phone.Phone;

/** Plays MineSweeper as its player does: keys, soft keys, and the screen as the phone shows it. */
abstract class Play {

    /**
     * Exact ARGB values, as read back from the emulator's display.
     */
    static final int MESSAGE = 0xffc00000; // fontMedium: GAME OVER, WELL DONE!, *BEST TIME*
    static final int BOMB = 0xff222222; // bomb.png

    static MineSweeper game;
    static GameNavigator nav;

    /** Starts the MIDlet (fresh, or keeping RMS) and passes the demo alert with its OK. */
    static GameNavigator start(boolean fresh) {
        game = (MineSweeper) (fresh ? Phone.start(MineSweeper.class) : Phone.restart(MineSweeper.class));
        // -7 presses OK on the demo alert.
        Phone.pressButton(-7);
        return nav = game.gameController;
    }

    static void key(int action) {
        Phone.pressAction(action);
    }

    /** Moves the focus of the menu shown down to item and selects it with FIRE. */
    static void choose(Widget item) throws Exception {
        Phone.paint(); // the menu lays its items out when painted
        Vector items = (Vector) field(Phone.current(), "visibleItems");
        // At most 9 DOWN presses. An item that is not shown has index -1, never the selected one,
        // so without the bound the loop would never end.
        for (int i = 0; i < 9 && items.indexOf(item) != ((Integer) field(Phone.current(), "selectedIndex")).intValue(); i++) {
            key(Canvas.DOWN);
        }
        key(Canvas.FIRE);
    }

    /** From the main menu: New Game, then level 0 Easy .. 3 Very Hard. */
    static Board newGame(int level) throws Exception {
        choose(nav.mainMenu.newGameButton);
        DifficultyMenu levels = nav.levelMenu;
        // level must be 0 to 3; anything else throws ArrayIndexOutOfBoundsException.
        choose(new Widget[] {levels.easyButton, levels.mediumButton, levels.hardButton, levels.veryHardButton}[level]);
        return nav.gameScreen.getGameState();
    }

    /** Moves the board's cursor to x, y with the arrow keys. */
    static void moveTo(int x, int y) {
        BoardScreen board = nav.gameScreen.board;
        // Moves along x first, then y. These loops have no bound, so x and y must be cells the
        // cursor can reach.
        while (board.getCursorX() != x) {
            key(board.getCursorX() < x ? Canvas.RIGHT : Canvas.LEFT);
        }
        while (board.getCursorY() != y) {
            key(board.getCursorY() < y ? Canvas.DOWN : Canvas.UP);
        }
    }

    /** Puts the cursor on each mine and presses Mark (right soft key). */
    static void markMines(Board board) {
        for (int x = 0; x < board.getRows(); x++) {
            for (int y = 0; y < board.getCols(); y++) {
                if (board.isMine(x, y) == 1) {
                    moveTo(x, y);
                    Phone.press(-7);
                }
            }
        }
    }

    /** The first cell but the top left one, row by row: a mine (mine 1), or no mine with none (empty) or some around. */
    static int[] cell(Board board, int mine, boolean empty) {
        for (int y = 0; y < board.getCols(); y++) {
            for (int x = 0; x < board.getRows(); x++) {
                // x + y > 0 skips 0, 0. For a mine, empty is not looked at. Returns null if no
                // cell fits.
                if (x + y > 0 && board.isMine(x, y) == mine && (mine == 1 || (board.getAdjacentCount(x, y) == 0) == empty)) {
                    return new int[] {x, y};
                }
            }
        }
        return null;
    }

    /** How many pixels of the screen, as the phone shows it now, have this colour (in x0..x1, y0..y1). */
    static int count(int rgb, int x0, int y0, int x1, int y1) {
        // Lets the phone finish its pending work, so the image read below is the one shown.
        Phone.settle();
        // 176 × 220 is the display read; x0..x1 and y0..y1 must lie within it.
        int[] screen = new int[176 * 220];
        ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage().getRGB(screen, 0, 176, 0, 0, 176, 220);
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                n += screen[y * 176 + x] == rgb ? 1 : 0;
            }
        }
        return n;
    }

    static int count(int rgb) {
        return count(rgb, 0, 0, 176, 220);
    }

    static Object field(Object o, String name) throws Exception {
        // Walks up the superclasses. A name found in none of them ends with c null, and
        // getDeclaredField then throws NullPointerException.
        for (Class c = o.getClass();; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // the superclass holds it
            }
        }
    }
}
