package com.fenvidex.minesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenvidex.OptionStore;
import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

@RunWith(PhoneRunner.class)
public class PlayTest extends Play {

    static void tap(BoardScreen cells, int[] c) {
        // The centre of cell c: for c[0] = 2 and a width of 30, the point is left + 60 + 15.
        Phone.tap(cells.getLeft() + c[0] * cells.cellWidth + cells.cellWidth / 2, cells.getTop() + c[1] * cells.cellHeight + cells.cellHeight / 2);
    }

    static boolean timerRuns() {
        // The timer counts as running while any thread is inside GameScreen.run.
        for (StackTraceElement[] frames : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : frames) {
                if (frame.getClassName().equals(GameScreen.class.getName()) && frame.getMethodName().equals("run")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void keysAndTapsMoveRevealAndMarkWhileTheTimerCounts() throws Exception {
        start(true);
        Board board = newGame(0);
        GameScreen screen = nav.gameScreen;
        BoardScreen cells = screen.board;
        assertSame(screen.screen, Phone.current());
        // The easy board has 2 mines.
        assertEquals("Bomb 02", screen.bombsText);
        // a tap moves the cursor, a second tap on its cell reveals it
        int[] c = cell(board, 0, false);
        tap(cells, c);
        // Cursor and cell state are joined into one string, so a failure shows both.
        assertEquals(c[0] + "," + c[1] + " hidden", cells.getCursorX() + "," + cells.getCursorY() + (board.isRevealed(c[0], c[1]) == 1 ? " open" : " hidden"));
        Thread.sleep(250); // taps within 200 ms count once
        tap(cells, c);
        assertEquals(1, board.isRevealed(c[0], c[1]));
        // FIRE on a cell with no mine around opens it and its neighbours
        int[] z = cell(board, 0, true);
        moveTo(z[0], z[1]);
        key(Canvas.FIRE);
        // 4 is the last index of the easy 5x5 board.
        for (int x = Math.max(0, z[0] - 1); x <= Math.min(4, z[0] + 1); x++) {
            for (int y = Math.max(0, z[1] - 1); y <= Math.min(4, z[1] + 1); y++) {
                assertEquals(x + "," + y, 1, board.isRevealed(x, y));
            }
        }
        // Mark flags and unflags the cell under the cursor; the bomb count follows
        int[] m = cell(board, 1, false);
        moveTo(m[0], m[1]);
        Phone.press(-7);
        assertEquals(1, board.isMarked(m[0], m[1]));
        assertEquals("Bomb 01", screen.bombsText);
        Phone.press(-7);
        assertEquals(0, board.isMarked(m[0], m[1]));
        assertEquals("Bomb 02", screen.bombsText);
        Phone.waitFor("the timer to show 2 s", 10000, () -> screen.timeText.equals(" Time 002"));
    }

    @Test
    public void winShowsItsMessageAndKeepsTheBestTimePerLevel() throws Exception {
        start(true);
        Board board = newGame(0);
        GameScreen screen = nav.gameScreen;
        // the mines and one cell more flagged: no win yet, the game goes on
        int[] safe = cell(board, 0, false);
        moveTo(safe[0], safe[1]);
        Phone.press(-7);
        markMines(board);
        assertEquals("Bomb -1", screen.bombsText);
        assertFalse(board.isSolved());
        assertEquals(0, count(MESSAGE));
        moveTo(safe[0], safe[1]);
        // Unflagging the safe cell leaves the flags exactly on the mines, which is the win.
        Phone.press(-7);
        assertTrue(board.isSolved());
        // The first win on a level shows *BEST TIME*, and that pixel count is kept.
        int best = count(MESSAGE); // *BEST TIME*
        assertTrue(best > 0);
        // the timer ends with the game; the time shown is kept as the best
        Phone.waitFor("the timer to end", 10000, () -> !timerRuns());
        String time = "" + screen.getSeconds();
        // Option 1 holds the Easy best time.
        assertEquals(time, OptionStore.loadOption(1));
        // a second game's timer runs; slower than the best it shows WELL DONE! and keeps the best
        Phone.press(-6);
        board = newGame(0);
        // Not finishing before the best time means this game cannot be a new best. WELL DONE! is
        // then told apart by its different pixel count.
        Phone.waitFor("the time to reach the best", 10000, () -> screen.getSeconds() >= Integer.parseInt(time));
        markMines(board);
        assertTrue(board.isSolved());
        int wellDone = count(MESSAGE);
        assertTrue(wellDone > 0 && wellDone != best);
        assertEquals(time, OptionStore.loadOption(1));
        // Best Times shows each level's own
        Phone.press(-6);
        choose(nav.mainMenu.bestTimesButton);
        assertSame(nav.bestTimesScreen.menu, Phone.current());
        assertEquals("Easy " + time, field(nav.bestTimesScreen.easyItem, "text").toString());
        // A level never won shows 999.
        assertEquals("Medium 999", field(nav.bestTimesScreen.mediumItem, "text").toString());
    }
}
