/*
 * Checks the demo limit. Option 6 starts at "10" and drops by one with each new game. When it
 * reaches 0, asking for another game ends the MIDlet. The next launch shows the expiry alert,
 * whose OK also ends it.
 */
package com.fenvidex.minesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenvidex.OptionStore;
import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

@RunWith(PhoneRunner.class)
public class DemoTest extends Play {

    @Test
    public void tenGamesThenTheDemoHasExpired() throws Exception {
        start(true);
        assertEquals("10", OptionStore.loadOption(6));
        for (int left = 9; left >= 0; left--) {
            // left % 4 cycles through the four levels, so games on every level count against the
            // limit. The -6 soft key returns to the main menu before the next game.
            newGame(left % 4);
            assertEquals("" + left, OptionStore.loadOption(6));
            Phone.press(-6);
        }
        // no eleventh game in this run, nor after the next start: its alert's OK ends the MIDlet
        newGame(0);
        assertTrue(Phone.ended());
        Phone.restart(MineSweeper.class);
        assertTrue(((Alert) Phone.current()).getString().startsWith("You have played more than 10 games"));
        // -7 is the alert's OK, as in Play.start.
        Phone.pressButton(-7);
        assertTrue(Phone.ended());
    }
}
