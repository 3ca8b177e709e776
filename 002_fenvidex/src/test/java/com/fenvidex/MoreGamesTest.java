/*
 * Checks that the More Games entry, shown once the Hard puzzles are complete, asks first and then
 * quits after handing its address to the emulator.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

@RunWith(PhoneRunner.class)
public class MoreGamesTest extends Tiki {

    /** Job 9: More Games (shown to a player who completed the Hard puzzles) opens moregames_url and quits. */
    @Test
    public void moreGamesOpensTheUrl() {
        final StringBuffer shown = new StringBuffer();
        // The emulator reports the opened address as a message, and this listener collects its
        // text.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable e) {
                shown.append(text);
            }
        });
        for (int i = 0; i < 3; i++) {
            PuzzleStore.setCell(2, '2', i);
        }
        start(true);
        assertTrue(items(), items().contains(str(118)));
        choose(str(118));
        assertTrue(said().contains(str(119)));
        choose(str(5));
        // Passes only once the game has ended and a message has arrived.
        Phone.waitFor("the request", 30000, () -> !Phone.running() && shown.length() > 0);
        assertTrue(shown.toString(), shown.toString().endsWith("http://localhost/moregames"));
    }
}
