/*
 * Plays the game through the emulated phone and checks the board after each step. Play.keys sends
 * strings of keys: L, R, U and D roll one square, and F selects. Play.frames lets frames run, so
 * effects that come after an animation appear, such as a move taken back or a result popup. The
 * first test walks the tutorial to its solution and its stored best. The second tries puzzles 1 to
 * 4 of set 0 and the number keys.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class PlayTest {

    @Test
    public void tutorialLeadsTheMovesAndKeepsTheBest() {
        Play.start();
        Play.keys("FFF");
        Board board = Play.board();
        Play.keys("FFF");
        Play.keys("LU");
        // From the start square, left and up are both refused, so neither key counts as a move.
        assertEquals(0, board.moves);
        Play.keys("RDDR");
        assertTrue(board.done);
        // The popup only comes up once frames have run after the solve, and 4 is then stored as
        // the best count of set 0, puzzle 0.
        Play.frames();
        assertTrue(Play.popup().isVisible());
        assertEquals(4, Settings.getBestCount(0, 0));
        Play.keys("F");
        assertTrue(Play.popup().isVisible());
        Play.keys("F");
        assertTrue(Play.screen() instanceof LevelScreen);
    }

    @Test
    public void obstaclesBlockWaterSinksSwitchQuicksandTeleport() {
        TikiRola game = Play.start();
        // On puzzle 1, a left roll is refused, while a right roll counts at once and is taken back
        // after frames run, so the count goes 0, 1, then 0.
        Board board = Play.puzzle(game, 0, 1);
        Play.keys("L");
        assertEquals(0, board.moves);
        Play.keys("R");
        assertEquals(1, board.moves);
        Play.frames();
        assertEquals(0, board.moves);

        board = Play.puzzle(game, 0, 2);
        Play.keys("RRRR");
        Play.frames();
        assertEquals(4, board.moves);
        Play.keys("RR");
        assertTrue(board.done);

        // With no best score, puzzle 3 opens on text 96. Once it is solved, reopening it with its
        // stored best and a count of 5 opens on another message.
        game.showPuzzle(0, 3, 0, 0);
        assertEquals(Text.get(96), Play.board().messages.elementAt(0));
        board = Play.puzzle(game, 0, 3);
        Play.keys("RLR");
        Play.frames();
        assertEquals(0, board.moves);
        Play.keys("RRRDR");
        assertTrue(board.done);
        Play.frames();
        // Solving puzzle 3 sets tileHint32 to 1.
        assertEquals(1, Settings.tileHint32);
        game.showPuzzle(0, 3, Settings.getBestScore(0, 3), 5);
        assertFalse(Text.get(96).equals(Play.board().messages.elementAt(0)));

        board = Play.puzzle(game, 0, 4);
        Play.keys("RR");
        assertEquals(2, board.moves);
        Play.frames();
        Play.keys("RR");
        assertTrue(board.done);

        // the number keys roll him too (the emulator gives them no game action), and 5 selects
        board = Play.puzzle(game, 0, 1);
        // Each of these twelve digits counts as one move, and together they solve puzzle 1 without
        // any arrow key.
        for (char key : "828646686688".toCharArray()) {
            Phone.press(key);
        }
        assertEquals(12, board.moves);
        assertTrue(board.done);
        Play.frames();
        Phone.press(Canvas.KEY_NUM5);
        // The result popup's title is built as text 68, a space, the puzzle number 1, a space, and
        // text 89.
        assertEquals(Text.get(68) + " 1 " + Text.get(89), Play.field(Play.popup(), "title"));
    }
}
