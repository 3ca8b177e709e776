package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenvidex.common.Shown;
import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

/** Job 3: record up to 3 s, play it back, save it (kept across restarts as sound 0), delete it. */
@RunWith(PhoneRunner.class)
public class RecorderTest {

    private static void openRecorder() {
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        assertEquals("Record your own", Shown.title());
        Phone.paint();
    }

    @Test
    public void recordPlaySaveRestartDelete() throws InterruptedException {
        Phone.start(Farter.class);
        openRecorder();
        Phone.pressAction(Canvas.FIRE);
        assertTrue(Shown.waitFor("Recording: ", 5000));
        assertTrue(Shown.waitFor("Recording finished", 10000));
        int length = RecorderPage.recordedData.length;
        assertTrue("a WAV of about 3 s: " + length, length > 40000);

        Phone.press(-7);
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        assertEquals(null, Shown.alert());
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        assertEquals("Recording saved.", Shown.alert());

        Phone.restart(Farter.class);
        assertEquals(length, RecorderPage.recordedData.length);
        openRecorder();
        Phone.pressAction(Canvas.UP);
        Phone.pressAction(Canvas.FIRE);
        assertEquals("Recording deleted.", Shown.alert());

        Phone.restart(Farter.class);
        assertEquals(0, RecorderPage.recordedData.length);
        openRecorder();
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        assertTrue(Shown.waitFor("There is no recording.", 5000));
    }
}
