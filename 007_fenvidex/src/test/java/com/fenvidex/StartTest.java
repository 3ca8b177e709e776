/*
 * Checks a first start: the right soft key at the splash turns music on, and the main menu leads
 * on to the start screen titled "Menu". After exit, a restart goes straight to the start screen
 * with music off.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class StartTest {

    @Test
    public void splashMusicThenLanguageMenuOnceThenMainMenu() {
        Tiki.start(true, -7);
        assertEquals(1, Settings.music);
        assertTrue(Tiki.screen() instanceof MainMenu);
        Phone.paint();
        Tiki.keys("DF");
        assertTrue(Tiki.screen() instanceof StartScreen);
        assertEquals("Menu", Tiki.field(Tiki.screen(), "title"));
        Phone.paint();
        Tiki.keys(">");
        Tiki.choose(5);
        assertTrue(Phone.ended());

        // a new process remembers only what was saved
        Settings.state = -1;
        Strings.language = 0;
        Tiki.start(false, -6);
        assertEquals(0, Settings.music);
        assertTrue(Tiki.screen() instanceof StartScreen);
        assertEquals("Menu", Tiki.field(Tiki.screen(), "title"));
    }
}
