/*
 * Checks the first launch: splash, then a language alert, then the menu. It also checks that the
 * next launch skips the alert and shows the menu in the chosen language, with the first item
 * "Jouer".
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
    public void splashThenLanguageOnFirstRunThenMenu() {
        Phone.start(TikiRola.class);
        assertTrue(Play.screen() instanceof StartScreen);
        Phone.paint();
        Play.keys("F");
        assertTrue(Play.screen() instanceof AlertScreen);
        Phone.paint();
        // D then F picks the alert's second entry, which is kept as Settings.language 1 and used
        // by the restart below.
        Play.keys("DF");
        assertTrue(Play.screen() instanceof MenuScreen);
        assertEquals("Menu", Play.screen().title);
        Phone.paint();

        // the next start goes from the splash to the menu, in the language chosen
        Phone.restart(TikiRola.class);
        Play.keys("F");
        assertEquals(MenuScreen.class, Play.screen().getClass());
        assertEquals(1, Settings.language);
        assertEquals("Jouer", Play.text(0));
    }
}
