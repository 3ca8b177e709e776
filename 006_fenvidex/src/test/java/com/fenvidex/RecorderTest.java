/*
 * Records, plays back, saves, reloads and deletes a sound through the recorder page's key flow. It
 * checks the saved recording's RIFF header and its rough length. Then it clears the recording and
 * the replaced choice, restarts, and checks that the same bytes come back from storage. After a
 * delete and another restart, playing back and deleting both report that there is no recording.
 * Messages shown from the page's worker thread are waited for, not read at once.
 */
package com.fenvidex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

@RunWith(PhoneRunner.class)
public class RecorderTest {

    @Test
    public void recordPlaySaveAcrossRestartsDelete() throws Exception {
        Phone.start(Farter.class);
        Phone.pressAction(Canvas.FIRE);
        Phone.pressAction(Canvas.FIRE); // Record!
        Pages.waitFor("Recording: 3 seconds...");
        Phone.press(-7); // Cancel, OK, and Record! again while the cancelled count still sleeps
        Phone.press(-6);
        Phone.pressAction(Canvas.FIRE);
        Pages.waitFor("Recording finished");
        byte[] wav = RecorderPage.recording;
        assertEquals("RIFF", new String(wav, 0, 4));
        // 3 s of 8 kHz 16 bit mono, taken as time passed
        assertTrue(String.valueOf(wav.length), wav.length > 40000 && wav.length < 100000);

        Phone.press(-6);
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE); // Play back
        Field player = RecorderPage.class.getDeclaredField("player");
        player.setAccessible(true);
        // Waits in 100 ms steps, at most 50 of them (about 5 s), for the player in RecorderPage's
        // private static field to report audio/wav.
        for (int i = 0; i < 50 && player.get(null) != null && !"audio/wav".equals(((Player) player.get(null)).getContentType()); i++) {
            Thread.sleep(100);
        }
        assertEquals("audio/wav", ((Player) player.get(null)).getContentType());

        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.RIGHT);
        Phone.pressAction(Canvas.RIGHT); // Replace which? Thunder
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE); // Save
        assertEquals("Recording saved.", Pages.popup());
        // Both values are cleared before the restart, so whatever is seen after it can only have
        // been loaded again from storage.
        RecorderPage.recording = new byte[0];
        Settings.replaced = 0;
        Phone.restart(Farter.class);
        assertArrayEquals(wav, RecorderPage.recording);
        // the recording plays in place of Thunder
        Field sample = SamplePlayer.class.getDeclaredField("player");
        sample.setAccessible(true);
        // Index 2 is where the two RIGHT presses from the first choice landed, so this plays the
        // slot the recording replaced.
        Farter.samplePlayer.playWeapon(2);
        assertNotNull(sample.get(null));

        Phone.pressAction(Canvas.FIRE);
        for (int i = 0; i < 4; i++) {
            Phone.pressAction(Canvas.DOWN);
        }
        Phone.pressAction(Canvas.FIRE); // Delete
        assertEquals("Recording deleted.", Pages.popup());
        Phone.restart(Farter.class);
        // After a delete and a restart the recording loads as an empty array, not null.
        assertEquals(0, RecorderPage.recording.length);
        Phone.pressAction(Canvas.FIRE);
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE); // Play back
        Pages.waitFor("There is no recording.");
        Phone.press(-6); // OK: the message goes, the keys reach the page again
        for (int i = 0; i < 3; i++) {
            Phone.pressAction(Canvas.DOWN);
        }
        Phone.pressAction(Canvas.FIRE); // Delete
        // Deleting with nothing recorded gives the same message as playing back with nothing
        // recorded.
        assertEquals("There is no recording.", Pages.popup());
    }
}
