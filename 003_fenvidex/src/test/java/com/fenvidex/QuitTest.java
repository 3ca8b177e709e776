/*
 * Covers two ways out of the menu. A menu entry hands a URL to the platform, which the emulator
 * reports through its message listener; the MIDlet keeps running when that is answered one way and
 * ends when it is answered the other. Quitting from inside a game saves progress that a later
 * restart reads back.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

@RunWith(PhoneRunner.class)
public class QuitTest {

    @Test
    public void moreGamesOpensItsUrlQuitSavesAndExits() throws InterruptedException {
        // The emulator's report can arrive on another thread, so the test collects texts in a
        // Vector and polls for up to 20 × 50 ms before checking the last one.
        final Vector shown = new Vector();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable thrown) {
                shown.addElement(text);
            }
        });
        Play.start();
        Play.keys("DDDF");
        Play.keys("F");
        assertTrue(Phone.running());
        Play.keys("FDF");
        assertTrue(Phone.ended());
        for (int i = 0; i < 20 && shown.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shown.toString(), shown.toString().endsWith("http://localhost/moregames]"));

        Phone.restart(TikiRola.class);
        Play.keys("F");
        Settings.complete(0, 0, 3000, 4);
        Play.keys(">DF");
        assertTrue(Phone.ended());
        // Settings are cleared and the language reset before the restart. Reaching the menu with
        // one F and finding a best of 4 therefore depend on values read back at start, not on what
        // was left in memory.
        Settings.clear();
        Settings.language = -1;
        Phone.restart(TikiRola.class);
        Play.keys("F");
        assertTrue(Play.screen() instanceof MenuScreen);
        assertEquals(4, Settings.getBestCount(0, 0));
    }
}
