/*
 * Starts with no saved data and checks that the splash's two soft keys set the sound off and on,
 * then that the language list is offered and choosing Deutsch gives a German main menu. After Exit
 * it reads the saved record, then restarts and checks that the language is not asked again.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

@RunWith(PhoneRunner.class)
public class StartTest extends Tiki {

    /** Job 1: the splash's soft keys choose sound off / on; the first run asks the language once; it is kept. */
    @Test
    public void splashSoundThenLanguageOnFirstRunOnly() throws Exception {
        // Phone.start is called directly because Tiki.start would choose English on the first run.
        game = (TikiRola) Phone.start(TikiRola.class);
        assertTrue(screen() instanceof SplashScreen);
        Phone.press(-6);
        assertEquals(0, PuzzleStore.sound);
        Phone.press(-7);
        assertEquals(1, PuzzleStore.sound);
        Phone.waitFor("the language choice", 30000, () -> screen() instanceof ChoiceScreen);
        assertEquals("English|Francais|Italiano|Deutsch|Espanol|Nederlands|", items());
        choose("Deutsch");
        Phone.waitFor("the main menu", 30000, () -> screen() instanceof MainMenu);
        assertEquals("Hauptmenü", title());

        Phone.press(-7);
        choose(str(5));
        assertTrue(Phone.ended());
        String saved = new String(RecordStore.openRecordStore("userData", false).getRecord(1));
        // Fields 4 and 5 of the comma-separated record hold the sound and the language: 1 for
        // sound on, 3 for Deutsch's place in the list.
        assertEquals("1,3", saved.split(",")[4] + "," + saved.split(",")[5]);
        PuzzleStore.language = -1; // a new start knows only what RMS holds
        // restart keeps the record store, unlike start.
        game = (TikiRola) Phone.restart(TikiRola.class);
        Phone.waitFor("the splash ends", 30000, () -> !(screen() instanceof SplashScreen));
        // With the language read back from the record, the splash leads straight to the main menu.
        assertTrue(screen() instanceof MainMenu);
        assertEquals("Hauptmenü", title());
    }
}
