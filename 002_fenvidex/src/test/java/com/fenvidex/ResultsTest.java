/*
 * Completes Easy puzzle 0 twice and checks the results dialog each time: its texts, its items and
 * the choices that follow. It then exits so the progress is written to the "userData" record, and
 * restarts from that record alone to check that it is read back. Last, it marks every Easy puzzle
 * done except puzzles 0 and 1, and checks that the unlock text appears only once the last of them
 * is finished.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

@RunWith(PhoneRunner.class)
public class ResultsTest extends Tiki {

    /** Job 8: moves, time, personal best, Perfect! with the trophy, the choices after it; RMS keeps the progress;
     *  the last Easy puzzle done says that Medium is unlocked. */
    @Test
    public void resultsAndProgressKept() throws Exception {
        // A fresh record store, so the record read below holds only this run's progress.
        start(true);
        play(0, 0);
        // Four moves, which is the best move count read back from the record after the restart.
        roll("RDDR");
        Phone.waitFor("the puzzle's stats", 30000, () -> dialog() != null);
        assertEquals(str(120), field(dialog(), "textA"));
        assertEquals(str(83), field(dialog(), "textB"));
        assertEquals(str(81) + "|", items());
        choose(str(81));
        assertTrue(said().startsWith(str(21) + " " + str(89)));
        assertEquals(str(110) + "|" + str(8) + "|" + str(95) + "|" + str(11) + "|", items());
        choose(str(8));
        // Replaying closes the dialog and puts the move count back to 0.
        Phone.waitFor("the puzzle again", 30000, () -> dialog() == null && num(board(), "moveCount") == 0);
        idle();
        roll("RDDR");
        Phone.waitFor("the puzzle's stats", 30000, () -> dialog() != null);
        // The second finish leaves textA null, while the first set it to str(120).
        assertEquals(null, field(dialog(), "textA"));
        choose(str(81));
        choose(str(110));
        assertTrue(screen() instanceof LevelSelectScreen);

        // Each press of soft key -6 goes back one screen until the main menu shows.
        while (!(screen() instanceof MainMenu)) {
            Phone.press(-6);
        }
        Phone.press(-7);
        choose(str(5));
        assertTrue(Phone.ended());
        String saved = new String(RecordStore.openRecordStore("userData", false).getRecord(1));
        // The leading '2' is puzzle 0's cell, the same value getCell(0, 0) reads after the
        // restart.
        assertTrue(saved, saved.startsWith("21111111111111111111,"));
        PuzzleStore.reset(); // a new start knows only what RMS holds
        start(false);
        assertEquals('2', PuzzleStore.getCell(0, 0));
        assertEquals(4, PuzzleStore.getBestMoves(0, 0));
        assertTrue(PuzzleStore.getBestTime(0, 0) > 0);

        PuzzleStore.setCell(0, '1', 0); // every Easy puzzle done but the tutorial: Medium is not unlocked yet
        // Starts at 2 because puzzle 0 was just set back to '1' and puzzle 1 is played next.
        for (int i = 2; i < MapLoader.easyCount; i++) {
            PuzzleStore.setCell(0, '2', i);
        }
        play(0, 1);
        roll("DRRDRRDD");
        Phone.waitFor("the puzzle's stats", 30000, () -> dialog() != null);
        choose(str(81));
        // Puzzle 0 is still '1', so str(77) must not be said yet.
        assertTrue(said(), !said().contains(str(77)));
        choose(str(95));
        play(0, 0);
        roll("RDDR");
        Phone.waitFor("the puzzle's stats", 30000, () -> dialog() != null);
        choose(str(81));
        // Puzzle 0 is now the last Easy cell left, so finishing it brings str(80) and str(77)
        // together.
        assertTrue(said(), said().contains(str(80) + " " + str(77)));
    }
}
