/*
 * Goes through the options: toggling music, clearing saved progress, changing the language, then
 * the help and about screens. message() reads, by reflection, the label text of the open dialog,
 * which is how each step checks what the dialog says.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvidex.phone.PhoneRunner;
import com.fenvidex.ui.Label;

import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class OptionsTest {

    private static String message() {
        return ((Label) Tiki.field(Tiki.field(Tiki.dialog(), "layout"), "header")).getValue();
    }

    @Test
    public void musicClearAndLanguage() {
        TikiRola game = Tiki.start();
        Tiki.keys("DDF");
        assertTrue(Tiki.screen() instanceof OptionsScreen);
        Tiki.keys("F");
        // start() answered the splash with music off. Each F on the music entry flips
        // Settings.music: to 1 with message 41, back to 0, then on again with the first player
        // started.
        assertEquals(1, Settings.music);
        assertEquals(Strings.get(41), message());
        Tiki.keys(">F");
        assertEquals(0, Settings.music);
        Tiki.keys(">F");
        assertEquals(Player.STARTED, ((Player[]) Tiki.field(Tiki.field(game, "soundPlayer"), "players"))[0].getState());
        Tiki.keys(">");

        Settings.setLevelState(0, '2', 0);
        Tiki.keys("DDF");
        // Clearing asks first. Choosing 6 keeps the state '2', while a second try ending with 5
        // resets it to '1' and shows message 123.
        Tiki.choose(6);
        assertEquals('2', Settings.getLevelState(0, 0));
        Tiki.keys("F");
        Tiki.choose(5);
        assertEquals('1', Settings.getLevelState(0, 0));
        assertEquals(Strings.get(123), message());
        Tiki.keys(">");

        Tiki.keys("UF");
        assertTrue(Tiki.screen() instanceof MainMenu);
        Tiki.keys("DDDF");
        // DDDF on the language screen sets language 3, and the main-menu title is then German.
        assertEquals(3, Strings.language);
        assertEquals("Hauptmenü", Tiki.field(Tiki.screen(), "title"));
    }

    @Test
    public void helpScrollsAndAboutNamesTheBuild() {
        Tiki.start();
        Tiki.keys("DF");
        assertTrue(Tiki.screen() instanceof HelpScreen);
        Tiki.keys("D");
        // A single DOWN on the help screen must raise scrollY above 0.
        assertTrue(((Integer) Tiki.field(Tiki.screen(), "scrollY")).intValue() > 0);
        Tiki.keys("<DDDF");
        Vector items = (Vector) Tiki.field(Tiki.screen(), "items");
        String text = ((Label) items.elementAt(0)).getValue();
        // The about label starts with string 56, followed by the version and the build line.
        assertTrue(text, text.startsWith(Strings.get(56) + "1.0.0\nBuild: samsung/Z400"));
        Tiki.keys("<");
        assertTrue(Tiki.screen() instanceof StartScreen);
    }
}
