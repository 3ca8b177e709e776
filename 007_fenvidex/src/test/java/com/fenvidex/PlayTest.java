/*
 * Plays puzzles of set 0 with the number keys. It checks the block's tileX, tileY, facing and move
 * count, the board tiles that change under the block, and the results dialog and saved state. Each
 * case opens its puzzle through Tiki.puzzle, which skips the opening texts, except the last case.
 * That case starts the puzzle directly so its messages can be read. Tiki.keys paints frames after
 * each digit, so every check sees the board at rest.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class PlayTest {

    @Test
    public void tutorialTakesOnlyItsPromptsThenEndsPerfect() {
        GameScreen board = Tiki.puzzle(Tiki.start(), 0, 0);
        // In the tutorial a key outside its prompts is ignored, so 2 leaves the count at 0. 6886
        // is accepted and finishes in 4 moves, and 4 is saved as the move limit.
        Tiki.keys("2");
        assertEquals(0, Tiki.at("moveCount"));
        Tiki.keys("6886");
        assertTrue(Tiki.dialog().isVisible());
        assertEquals("Your moves:\t4", ((String[]) Tiki.field(Tiki.dialog(), "options"))[0]);
        assertEquals("Perfect!", Tiki.field(Tiki.dialog(), "movesText"));
        assertEquals('2', Settings.getLevelState(0, 0));
        assertEquals(4, Settings.getMoveLimit(0, 0));
        assertTrue(!board.tutorialActive);
    }

    @Test
    public void rocksStopTheBlockAndWaterRestartsThePuzzle() {
        Tiki.puzzle(Tiki.start(), 0, 1);
        // Key 4 leaves tileX at 1 and counts no move. After the counted 8, two presses of 2 bring
        // the block back to 1,1 with facing 0 and the count at 0.
        Tiki.keys("4");
        assertEquals(1, Tiki.at("tileX"));
        assertEquals(0, Tiki.at("moveCount"));
        Tiki.keys("8");
        assertEquals(1, Tiki.at("moveCount"));
        assertEquals(2, Tiki.at("facing"));
        Tiki.keys("2");
        Tiki.keys("2");
        assertEquals(1, Tiki.at("tileX"));
        assertEquals(1, Tiki.at("tileY"));
        assertEquals(0, Tiki.at("facing"));
        assertEquals(0, Tiki.at("moveCount"));
    }

    @Test
    public void switchBridgeQuicksandAndTeleports() {
        TikiRola game = Tiki.start();
        GameScreen board = Tiki.puzzle(game, 0, 2);
        assertEquals(0, board.map.tileAt(6, 1));
        Tiki.keys("66");
        // Two moves right change the tile at (6,1) from 0 to 31.
        assertEquals(31, board.map.tileAt(6, 1));
        Tiki.keys("666");
        Phone.press('6');
        // The last move is pressed alone, and frames are painted until the board is blocked, at
        // most 60 frames. The following 4 therefore arrives while the block stands on the exit,
        // and the result must still read 6 moves.
        for (int i = 0; i < 60 && !board.blocked; i++) {
            Phone.paint();
        }
        // a number key while the block stands on the exit does not move it
        Tiki.keys("4");
        assertTrue(Tiki.dialog().isVisible());
        assertEquals("Your moves:\t6", ((String[]) Tiki.field(Tiki.dialog(), "options"))[0]);
        assertEquals('2', Settings.getLevelState(0, 2));

        board = Tiki.puzzle(game, 0, 3);
        Tiki.keys("6");
        // The tile at (3,1) reads 33 after the first step and 0 after stepping back. A second step
        // onto it gives 32 and resets the move count to 0.
        assertEquals(33, board.map.tileAt(3, 1));
        Tiki.keys("4");
        assertEquals(0, board.map.tileAt(3, 1));
        Tiki.keys("6");
        assertEquals(0, Tiki.at("moveCount"));
        assertEquals(32, board.map.tileAt(3, 1));

        Tiki.puzzle(game, 0, 4);
        Tiki.keys("66");
        // Two moves reach tileX 9, and two more finish the puzzle and open the results dialog.
        assertEquals(9, Tiki.at("tileX"));
        Tiki.keys("66");
        assertTrue(Tiki.dialog().isVisible());
    }

    @Test
    public void introNotesThenTheTimerStopsWhileTheMenuIsOpen() {
        TikiRola game = Tiki.start();
        // startPuzzle is called directly, so the opening messages stay: message 96, then the
        // perfect score of 5. Two presses of 5 dismiss them.
        game.startPuzzle(0, 3, 0, 0);
        Phone.paint();
        Vector messages = (Vector) Tiki.field(Tiki.board(), "messages");
        assertEquals(Strings.get(96), messages.elementAt(0));
        assertEquals("\nThe perfect score is 5.", messages.elementAt(1));
        Tiki.keys("55");
        assertTrue(!Tiki.board().hasMessages);
        long started = ((Long) Tiki.field(Tiki.board(), "startTime")).longValue();
        Tiki.keys(">");
        assertTrue(Tiki.dialog().isVisible());
        Tiki.sleep(600);
        Tiki.keys(">");
        assertTrue(!Tiki.dialog().isVisible());
        // startTime moves forward by at least the 600 ms the menu was open, so that time is left
        // out of the puzzle's time.
        assertTrue(((Long) Tiki.field(Tiki.board(), "startTime")).longValue() - started >= 600);
    }
}
