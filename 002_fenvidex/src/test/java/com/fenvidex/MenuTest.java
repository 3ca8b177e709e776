/*
 * Checks the main menu, Exit, Help, About and Settings through key presses and menu choices in the
 * phone emulation. Texts are read back through str, so each check follows the current language.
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
public class MenuTest extends Tiki {

    /** Job 2: the main menu, and Exit asks first: No stays, Yes saves and quits. */
    @Test
    public void mainMenuAndExit() {
        start(true);
        assertEquals(str(15) + "|" + str(22) + "|" + str(20) + "|" + str(23) + "|", items());
        Phone.press(-7);
        // The dialog's first text is the exit question, and its items are No followed by Yes.
        assertEquals(str(53), said().split("\\|")[0]);
        assertEquals(str(6) + "|" + str(5) + "|", items());
        choose(str(6));
        assertTrue(Phone.running());
        assertTrue(dialog() == null && screen() instanceof MainMenu);
        Phone.press(-7);
        choose(str(5));
        assertTrue(Phone.ended());
    }

    /** Job 3: Help, and About with the version, the build family/model and the MIDlet's name. */
    @Test
    public void helpAndAbout() {
        start(true);
        choose(str(22));
        assertEquals(str(55), title());
        assertTrue(text().startsWith("Tiki the stone god"));
        Phone.press(-6);
        assertTrue(screen() instanceof MainMenu);
        choose(str(23));
        assertEquals(str(58) + " Tiki-Rola", title());
        // The About text starts with the version, the build family and model, a blank line and the
        // MIDlet's name. The whole text is also passed as the failure message.
        assertTrue(text(), text().startsWith(str(56) + " 1.0.0\nBuild family: nokia/6630\n\nTiki-Rola " + str(57)));
    }

    /** Job 4: Settings: Clear all asks (No keeps, Yes clears the saved progress); Language changes every text. */
    @Test
    public void settingsClearAllAndLanguage() throws Exception {
        start(true);
        // A completed tutorial with a best of 4 moves is stored first, so that clearing has
        // something to remove.
        PuzzleStore.setCell(0, '2', 0);
        PuzzleStore.updateBestMoves(0, 0, 4);
        choose(str(20));
        assertEquals(str(25) + "|" + str(26) + "|", items());
        choose(str(26));
        assertTrue(said().contains(str(93)));
        choose(str(6));
        assertEquals('2', PuzzleStore.getCell(0, 0));
        choose(str(26));
        choose(str(5));
        assertTrue(said().contains(str(123)));
        assertEquals('1', PuzzleStore.getCell(0, 0));
        assertEquals(0, PuzzleStore.getBestMoves(0, 0));
        // Record 1 of userData is rewritten too: it starts with twenty '1' characters followed by
        // a comma.
        assertTrue(new String(RecordStore.openRecordStore("userData", false).getRecord(1)).startsWith("11111111111111111111,"));
        Phone.press(-7);

        choose(str(25));
        choose("Italiano");
        Phone.waitFor("the main menu", 30000, () -> screen() instanceof MainMenu);
        assertEquals("Menu principale", title());
        assertEquals(str(15) + "|" + str(22) + "|" + str(20) + "|" + str(23) + "|", items());
        // str reads the current language, so after the switch it returns Italian text.
        assertEquals("Gioca", str(15));
        choose(str(20));
        // The way back to English goes through the same entries, which str now labels in Italian.
        choose(str(25));
        choose("English");
    }

    /**
     * Reads the text of the screen's messageBox field by name.
     */
    private static String text() {
        return field(field(screen(), "messageBox"), "text").toString();
    }
}
