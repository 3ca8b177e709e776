/*
 * Walks the level lists with key presses: from the main menu through dialogs and a pop-up to the
 * first set's list, then records completions through Settings and checks the listed bests, that
 * the later lists open, and that the bonus entry opens a puzzle screen.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class LevelsTest {

    @Test
    public void setsUnlockInTurnListsShowBestsBonusOpensDirectly() {
        Play.start();
        Play.keys("F");
        assertTrue(Play.screen() instanceof DialogScreen);
        Play.keys("DF");
        assertTrue(Play.popup().isVisible());
        Play.keys("F");
        assertTrue(Play.screen() instanceof DialogScreen);

        Play.keys("UF");
        assertTrue(Play.screen() instanceof LevelScreen);
        assertEquals("Tutorial", Play.text(0));
        assertEquals("4", Play.text(4));
        Phone.paint();

        for (int i = 0; i < 5; i++) {
            Settings.complete(0, i, 12000, 9);
        }
        // A slower run of puzzle 1 with more moves (65000, 11) still leaves its line at 9 moves
        // and 00:12, from the 12000 of the first run.
        Settings.complete(0, 1, 65000, 11);
        Play.keys("<F");
        assertEquals("1:  9 / 00:12", Play.text(1));
        Play.keys("<DF");
        assertTrue(Play.screen() instanceof LevelScreen);
        assertEquals("Medium Puzzles", Play.screen().title);

        for (int set = 1; set < 4; set++) {
            for (int i = 0; i < 3; i++) {
                Settings.complete(set, i, 1000, 20);
            }
        }
        // With three puzzles of each of sets 1 to 3 done, the list holds six items and shows no
        // pop-up.
        Play.keys("<");
        assertEquals(6, ((java.util.Vector) Play.field(Play.screen(), "items")).size());
        assertFalse(Play.popup().isVisible());
        Play.keys("DDDF");
        assertTrue(Play.screen() instanceof PuzzleScreen);
        assertEquals("Bonus", Play.screen().title);
        Phone.paint();
    }
}
