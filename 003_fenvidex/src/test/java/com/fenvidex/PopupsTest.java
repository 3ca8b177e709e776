/*
 * Covers the info pages and the yes/no popups. The popups are checked on a stored best that is
 * kept or reset, the solver's start, pause, resume and stop, the quit question, and a results
 * popup taller than the screen. Key strings go through Play.keys. The helper until paints frames
 * one at a time, because the solver's moves only show up on the board as frames are painted.
 * Settings.complete seeds stored results directly, so the popups have something to act on.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;
import com.fenvidex.ui.Button;
import com.fenvidex.ui.Container;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class PopupsTest {

    @Test
    public void aboutAndTextPages() {
        Play.start();
        Play.keys("DDDDF");
        assertTrue(Play.screen() instanceof AboutScreen);
        assertEquals("About Tiki-Rola", Play.screen().title);
        Phone.paint();
        Play.keys("<UUUF");
        assertTrue(Play.screen() instanceof MessageScreen);
        assertEquals(Text.get(55), Play.screen().title);
        Play.keys("DD");
        Phone.paint();
        Play.keys("<");
        assertTrue(Play.screen() instanceof MenuScreen);
    }

    /** Paint until the board made the given number of moves. */
    private static void until(Board board, int moves) {
        // The limit of 200 paints makes a stalled solver end the loop, so the next assert reports
        // the move count instead of the test hanging.
        for (int i = 0; i < 200 && board.moves < moves; i++) {
            Phone.paint();
        }
    }

    @Test
    public void yesNoPopupsDoWhatTheySay() {
        TikiRola game = Play.start();
        // This seeds a best of 6 for set 0, puzzle 2. Answering the popup with F keeps it at 6,
        // while FDF moves focus down before selecting and clears it to 0.
        Settings.complete(0, 2, 5000, 6);
        Play.keys("DDFDDF");
        assertTrue(Play.popup().isVisible());
        Play.keys("F");
        assertEquals(6, Settings.getBestCount(0, 2));
        Play.keys("FDF");
        assertEquals(0, Settings.getBestCount(0, 2));
        Play.keys("F");

        Board board = Play.puzzle(game, 0, 1);
        Play.keys(">F");
        Play.keys("DF");
        // The solver runs. After its first move, F pauses it and the next F resumes it to its
        // second move. FDF then stops it, so R is an ordinary move again and makes 3.
        assertTrue(board.solving);
        until(board, 1);
        Play.keys("F");
        assertTrue(board.solverPaused);
        Play.keys("F");
        until(board, 2);
        assertEquals(2, board.moves);
        Play.keys("FDF");
        assertFalse(board.solving);
        Play.keys("R");
        assertEquals(3, board.moves);

        Play.keys(">DDDF");
        assertTrue(Play.popup().isVisible());
        Play.keys("F");
        assertTrue(Phone.running());
        Play.keys(">FDF");
        // The solver ends the puzzle at 8 moves and the result popup shows, yet no best count is
        // stored for set 0, puzzle 1.
        until(board, 8);
        Play.frames();
        assertTrue(Play.popup().isVisible());
        assertEquals(0, Settings.getBestCount(0, 1));
        Play.keys("F");
        String line = (String) ((java.util.Vector) Play.field(Play.popup(), "lines")).elementAt(0);
        // The popup's first text line followed by a space must be a prefix of text 121, so the
        // text was wrapped over more than one line.
        assertTrue(line, Text.get(121).startsWith(line + " "));

        // the results list of the last Fiendish puzzle is taller than the screen: it scrolls to Exit
        for (int set = 0; set < 4; set++) {
            // The subtraction stores every puzzle of sets 0 to 3 as completed except the last one
            // of set 3.
            for (int i = 0; i < TikiRola.puzzleReader.count(set) - (set == 3 ? 1 : 0); i++) {
                Settings.complete(set, i, 1000, 20);
            }
        }
        Play.puzzle(game, 3, 2);
        Play.keys("RRDRRDDLDRRRUR");
        Play.frames();
        Play.keys("FU");
        Phone.paint();
        Button exit = (Button) ((java.util.Vector) Play.field(Play.popup(), "buttons")).lastElement();
        assertTrue(exit.focused);
        // After FU, focus is on the last button, and its bottom edge must not pass
        // Container.iconOffset, so the list has scrolled it into view.
        assertTrue(exit.y + exit.height <= Container.iconOffset);
    }
}
