/*
 * Tests the recorder page in the emulator. It cancels a countdown and checks that no thread threw,
 * records about 3 s, saves, restarts, deletes and restarts again. After each Phone.restart,
 * RecorderPage.recordedData is checked to see whether the saved recording came back.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

import com.fenvidex.common.Shown;
import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

/** Job 3: record up to 3 s, play it back, save it (kept across restarts as sound 0), delete it. */
@RunWith(PhoneRunner.class)
public class RecorderTest {

    /**
     * From the home screen, two DOWNs reach the third entry, which StartTest also shows is the
     * recorder.
     */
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

        // cancelled in the countdown's last second: the recording thread ends without an error (the emulator logs
        // what a MIDlet's thread throws)
        final Vector thrown = new Vector();
        // Collects each throwable the emulator logs while this appender is attached.
        LoggerAppender appender = new LoggerAppender() {
            public void append(LoggingEvent event) {
                if (event.getThrowable() != null) {
                    thrown.addElement(event.getThrowable());
                }
            }
        };
        Logger.addAppender(appender);
        Phone.pressAction(Canvas.FIRE);
        // The trailing space matches the count at 1 and not at a number that starts with 1, such
        // as 12.
        assertTrue(Shown.waitFor("Recording: 1 ", 5000));
        Phone.press(-7);
        assertEquals("Hay nam chat mong. Chuan bi danh ram nao", Shown.alert());
        // Gives the cancelled recording thread time to end and log anything it throws before the
        // appender is removed.
        Thread.sleep(1500);
        Logger.removeAppender(appender);
        // An empty Vector prints as "[]".
        assertEquals("[]", thrown.toString());
        Phone.press(-7);

        Phone.pressAction(Canvas.FIRE);
        assertTrue(Shown.waitFor("Recording: ", 5000));
        assertTrue(Shown.waitFor("Recording finished", 10000));
        int length = RecorderPage.recordedData.length;
        assertTrue("a WAV of about 3 s: " + length, length > 40000);

        Phone.press(-7);
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        // No alert means the chosen item did not open a menu or message.
        assertEquals(null, Shown.alert());
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        assertEquals("Recording saved.", Shown.alert());

        Phone.restart(Farter.class);
        // The same length after a restart shows that the saved recording was loaded back.
        assertEquals(length, RecorderPage.recordedData.length);
        openRecorder();
        Phone.pressAction(Canvas.UP);
        Phone.pressAction(Canvas.FIRE);
        assertEquals("Recording deleted.", Shown.alert());

        Phone.restart(Farter.class);
        // Zero, not a null array, once the recording is deleted.
        assertEquals(0, RecorderPage.recordedData.length);
        openRecorder();
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        assertTrue(Shown.waitFor("There is no recording.", 5000));
    }
}
