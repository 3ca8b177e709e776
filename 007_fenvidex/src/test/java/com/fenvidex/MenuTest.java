/*
 * Drives the in-game menu dialog, the results dialog after a solved puzzle, and the solver. Each
 * step chooses a dialog entry by its id through Tiki.choose. It then checks the screen, or the
 * board fields, that the entry leads to, so entries are found by id and not by position.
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
public class MenuTest {

    @Test
    public void inGameMenuCancelRestartHelpLevelsMainMenuExit() {
        TikiRola game = Tiki.start();
        Tiki.puzzle(game, 0, 1);
        // Key 8 makes one move before the right soft key opens the six-entry menu. Pressing the
        // key again only closes the menu, and the move count of 1 is kept.
        Tiki.keys("8>");
        assertEquals(6, ((Vector) Tiki.field(Tiki.dialog(), "items")).size());
        Tiki.keys(">");
        assertTrue(!Tiki.dialog().isVisible());
        assertEquals(1, Tiki.at("moveCount"));
        Tiki.keys(">");
        // Entry 8 resets the board: once frames() settles, the move count is back to 0 and tileY
        // is back to 1.
        Tiki.choose(8);
        Tiki.frames();
        assertEquals(0, Tiki.at("moveCount"));
        assertEquals(1, Tiki.at("tileY"));
        Tiki.keys(">");
        Tiki.choose(9);
        // Entry 9 opens a TextScreen, and the left soft key returns to the same GameHost.
        assertTrue(Tiki.screen() instanceof TextScreen);
        Tiki.keys("<");
        assertTrue(Tiki.screen() instanceof GameHost);
        Tiki.keys(">");
        Tiki.choose(110);
        assertTrue(Tiki.screen() instanceof LevelSelect);
        Tiki.puzzle(game, 0, 1);
        Tiki.keys(">");
        Tiki.choose(95);
        assertTrue(Tiki.screen() instanceof StartScreen);
        Tiki.puzzle(game, 0, 1);
        Tiki.keys(">");
        // Entry 11 opens a second dialog. Choosing 6 there returns to the board with no dialog
        // shown, while choosing 5 ends the program.
        Tiki.choose(11);
        Tiki.choose(6);
        assertTrue(Tiki.screen() instanceof GameHost && !Tiki.dialog().isVisible());
        Tiki.keys(">");
        Tiki.choose(11);
        Tiki.choose(5);
        assertTrue(Phone.ended());
    }

    @Test
    public void resultsNextThenTheCompletedPuzzleMenu() {
        Tiki.puzzle(Tiki.start(), 0, 4);
        // Four moves with key 6 and a FIRE finish puzzle 4 of set 0. The results dialog then has
        // five entries, with the main-menu icon first.
        Tiki.keys("6666F");
        Vector items = (Vector) Tiki.field(Tiki.dialog(), "items");
        assertEquals(TikiRola.iconMainMenu, items.elementAt(0));
        assertEquals(5, items.size());
        Tiki.choose(9);
        Tiki.keys("<");
        Tiki.choose(110);
        assertTrue(Tiki.screen() instanceof LevelSelect);
    }

    @Test
    public void solverPlaysTheSolutionPausesOnAKeyAndRecordsNothing() {
        Tiki.puzzle(Tiki.start(), 0, 1);
        Tiki.keys(">");
        Tiki.choose(64);
        Tiki.choose(5);
        // The solver plays by itself, so frames are painted until two moves are made, at most 100
        // tries 20 ms apart. Key 5 then interrupts it with message 66.
        for (int i = 0; i < 100 && Tiki.at("moveCount") < 2; i++) {
            Phone.paint();
            Tiki.sleep(20);
        }
        Phone.press('5');
        assertEquals(Strings.get(66), ((com.fenvidex.ui.Label) Tiki.field(Tiki.field(Tiki.dialog(), "layout"), "header"))
                .getValue());
        Tiki.choose(6);
        for (int i = 0; i < 1000 && !Tiki.dialog().isVisible(); i++) {
            Phone.paint();
            Tiki.sleep(20);
        }
        // After resuming, the solver ends at 8 moves, yet the level state stays '1', so nothing is
        // recorded for the puzzle.
        assertEquals(8, Tiki.at("moveCount"));
        assertEquals(Strings.get(82), ((String[]) Tiki.field(Tiki.dialog(), "options"))[0]);
        assertEquals('1', Settings.getLevelState(0, 1));
    }
}
