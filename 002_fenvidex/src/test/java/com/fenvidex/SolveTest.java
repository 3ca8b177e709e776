/*
 * Works through the in-game menu on puzzle 2: Help and back, then Main Menu. It then starts the
 * solver, takes over after two of its moves and finishes by hand, which must not mark the puzzle
 * done. On puzzle 1 it takes over from the solver, chooses Solve again, and checks that a single
 * solver plays the whole solution from the start. Exit then ends the application.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

@RunWith(PhoneRunner.class)
public class SolveTest extends Tiki {

    /** Job 7: the in-game menu: Help, Main Menu, Solve (a key pauses the solver, the player takes over, Solve again
     *  starts it afresh), Exit. */
    @Test
    public void inGameMenu() throws Exception {
        start(true);
        play(0, 2);
        Phone.press(-7);
        // said() puts the dialog title first, then '|', so the title must be str(1).
        assertEquals(str(1) + "|", said().substring(0, str(1).length() + 1));
        assertEquals(str(64) + "|" + str(9) + "|" + str(95) + "|" + str(11) + "|", items());
        choose(str(9));
        assertEquals(str(61), title());
        Phone.press(-6);
        assertTrue(screen() instanceof GameScreen);
        Phone.press(-7);
        choose(str(95));
        assertTrue(screen() instanceof MainMenu);

        BoardScreen board = play(0, 2);
        Phone.press(-7);
        choose(str(64));
        assertTrue(said().contains(str(65)));
        choose(str(5));
        // Stops the solver once its second move has been counted.
        Phone.waitFor("two moves of the solver", 30000, () -> num(board, "moveCount") == 2);
        Phone.press(-7);
        assertTrue(said().contains(str(66)));
        choose(str(5));
        idle();
        String taken = block();
        // The block stays still for 1.5 s, which shows that the solver no longer moves.
        Thread.sleep(1500);
        assertEquals(taken, block());
        // The solver's two moves leave the block upright at column 4, row 1.
        assertEquals("4,1,0", taken);
        roll("RRRR");
        Phone.waitFor("the puzzle's stats", 30000, () -> dialog() != null);
        assertTrue(said().contains(str(82)));
        // The cell stays '1' and does not become '2', because the solver played part of the
        // puzzle.
        assertEquals('1', PuzzleStore.getCell(0, 2));

        choose(str(81));
        assertTrue(said().contains(str(121)));

        choose(str(95)); // Solve at once after taking over: the solver taken over ends, one solver plays from the start
        BoardScreen rocks = play(0, 1);
        Phone.press(-7);
        choose(str(64));
        choose(str(5));
        Phone.waitFor("two moves of the solver", 30000, () -> num(rocks, "moveCount") == 2);
        Phone.press(-7);
        choose(str(5));
        Phone.press(-7);
        choose(str(64));
        choose(str(5));
        Phone.waitFor("the puzzle's stats", 30000, () -> dialog() != null);
        // Eight moves, counted from the restart, with the block upright at 6,7: only the new
        // solver played.
        assertEquals("6,7,0|8", block() + "|" + num(rocks, "moveCount"));
        choose(str(81));
        choose(str(11));
        // The first field of said() is the dialog title.
        assertEquals(str(53), said().split("\\|")[0]);
        choose(str(5));
        assertTrue(Phone.ended());
    }
}
