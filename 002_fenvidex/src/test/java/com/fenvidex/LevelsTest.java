package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

@RunWith(PhoneRunner.class)
public class LevelsTest extends Tiki {

    /** Job 5: a skill level opens once the one before it is complete; its puzzle list; the bonus opens directly. */
    @Test
    public void locksPuzzleListsAndBonus() {
        start(true);
        choose(str(15));
        assertEquals(str(130), title());
        assertEquals(str(68) + "|" + str(69) + "|" + str(70) + "|" + str(71) + "|", items());
        choose(str(69));
        assertTrue(said().contains(str(111) + " " + str(68) + " " + str(112)));
        Phone.press(-7);
        choose(str(68));
        assertEquals(str(21) + "|Easy 1|Easy 2|Easy 3|Easy 4|", items());

        for (int i = 0; i < 5; i++) {
            PuzzleStore.setCell(0, '2', i);
        }
        Phone.press(-6);
        choose(str(69));
        assertEquals(str(69) + " " + str(13), title());
        assertEquals("Medium 1|Medium 2|Medium 3|", items());
        Phone.press(-6);
        choose(str(70));
        assertTrue(dialog() != null);
        Phone.press(-7);

        for (int set = 1; set < 4; set++) {
            for (int i = 0; i < 3; i++) {
                PuzzleStore.setCell(set, '2', i);
            }
        }
        Phone.press(-6);
        choose(str(15));
        assertTrue(items().endsWith(str(71) + "|" + str(115) + "|"));
        choose(str(115));
        Phone.waitFor("the bonus puzzle", 30000, () -> screen() instanceof GameScreen);
        Phone.waitFor("the bonus title", 30000, () -> str(114).equals(field(board(), "titleText")));
        assertEquals(15, board().board.getColumns());
    }
}
