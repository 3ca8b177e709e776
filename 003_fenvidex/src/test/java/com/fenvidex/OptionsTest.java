/*
 * Tests the music and language options with key presses: music() reaches by reflection the
 * emulator clip behind the game's first player, and the test expects it playing at start, silent
 * once Settings.music is 0, playing again at 1, then the menu relabelled after a language choice.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

import javax.sound.sampled.Clip;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class OptionsTest {

    private TikiRola game;

    /** True while the emulator's sound line plays the music. */
    private boolean music() throws InterruptedException {
        // No first player counts as no music.
        Player player = ((Player[]) Play.field(Play.field(game, "soundPlayer"), "players"))[0];
        if (player == null) {
            return false;
        }
        Clip clip = (Clip) Play.field(player, "clip");
        // Playback may start late, so this waits up to 20 rounds of settle plus 50 ms before
        // answering.
        for (int i = 0; i < 20 && !clip.isActive(); i++) {
            Phone.settle();
            Thread.sleep(50);
        }
        return clip.isActive();
    }

    @Test
    public void musicOnAndOffThenLanguage() throws InterruptedException {
        game = Play.start();
        assertTrue(music());
        Play.keys("DDF");
        assertTrue(Play.screen() instanceof OptionsScreen);
        Play.keys("FDF");
        assertEquals(0, Settings.music);
        assertFalse(music());
        Play.keys("F");
        Play.keys("FF");
        assertEquals(1, Settings.music);
        assertTrue(music());

        Play.keys("FDF");
        assertTrue(Play.screen() instanceof AlertScreen);
        Play.keys("DDDF");
        assertTrue(Play.screen() instanceof MenuScreen);
        assertEquals("Spielen", Play.text(0));
        assertEquals(3, Settings.language);
    }
}
