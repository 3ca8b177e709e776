/*
 * Walks the level select. A locked set opens a dialog with its unlock message. Marking every
 * puzzle of a set as done unlocks the next set. A puzzle opened from the list reports the recorded
 * best. items() and complete() read and write the game's state directly instead of playing.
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
public class LevelsTest {

    private static Vector items() {
        return (Vector) Tiki.field(Tiki.screen(), "items");
    }

    /**
     * Writes state '2' for every puzzle of the set, the value a finished puzzle gets in PlayTest.
     */
    private static void complete(int set) {
        for (int i = 0; i < TikiRola.puzzleLoader.puzzleCount(set); i++) {
            Settings.setLevelState(set, '2', i);
        }
    }

    @Test
    public void setsOpenInTurnPuzzlesShowTheirBestAndTheBonusOpensDirectly() {
        Tiki.start();
        Tiki.keys("FDF");
        assertTrue(((Button) items().elementAt(2)).locked);
        assertEquals("Complete all the Easy puzzles to unlock this level.",
                ((com.fenvidex.ui.Label) Tiki.field(Tiki.field(Tiki.dialog(), "layout"), "header")).getValue());
        Tiki.keys(">");

        complete(0);
        // Both calls are used for their effect of recording 7 moves and 34000 ms for puzzle 2 of
        // set 0. The message then shows these as 7 moves in 00:34.
        Settings.isBestMoves(0, 2, 7);
        Settings.isBestTime(0, 2, 34000);
        Tiki.keys("UF");
        assertEquals(6, items().size());
        assertEquals("Tutorial", ((Button) items().elementAt(1)).getValue());
        assertEquals("Easy 4", ((Button) items().elementAt(5)).getValue());
        Phone.paint();
        // DDF opens the puzzle whose best was recorded above, and the last board message reports
        // it together with the perfect score.
        Tiki.keys("DDF");
        Vector messages = (Vector) Tiki.field(Tiki.board(), "messages");
        assertEquals("Your personal best is 7 moves in 00:34.\nThe perfect score is 6.", messages.lastElement());

        Tiki.keys("<<");
        assertTrue(!((Button) items().elementAt(2)).locked);
        assertTrue(((Button) items().elementAt(3)).locked);
        complete(1);
        complete(2);
        complete(3);
        Tiki.keys("F<");
        assertEquals(6, items().size());
        // With sets 1 to 3 complete, this entry starts set 4 straight away as a GameHost, with no
        // puzzle list in between. Its first board message is string 116.
        Tiki.keys("DDDDF");
        assertTrue(Tiki.screen() instanceof GameHost);
        assertEquals(4, ((Integer) Tiki.field(Tiki.screen(), "set")).intValue());
        assertEquals(Strings.get(116), ((Vector) Tiki.field(Tiki.board(), "messages")).firstElement());
    }
}
