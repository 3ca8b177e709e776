/*
 * Sets up the fart timer by key presses, with sound 2 and a typed delay, then starts it. The tests
 * check the countdown text, that playing starts only at the end, that cancelling stops the
 * countdown, and that a cleared delay still finishes.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenvidex.common.Shown;
import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

/** Job 2: the fart timer counts down and plays the chosen sound; cancel stops it; an empty delay counts as none. */
@RunWith(PhoneRunner.class)
public class TimerTest {

    /** Opens the timer page, chooses sound 2 and types the delay (the field holds "15" at first). */
    private static FartTimerForm setTimer(String delay) {
        Farter farter = (Farter) Phone.start(Farter.class);
        // FIRE opens the first home entry, the timer page.
        Phone.pressAction(Canvas.FIRE);
        Phone.paint();
        // This key sequence opens the sound picker and selects index 2, which the assert confirms.
        Phone.pressAction(Canvas.UP);
        Phone.pressAction(Canvas.UP);
        Phone.pressAction(Canvas.FIRE);
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        assertEquals(2, farter.timerPage.choiceList.getSelectedIndex());
        Phone.pressAction(Canvas.DOWN);
        // Two '#' presses delete the two digits of the initial "15" before the new delay is typed.
        Phone.press(Canvas.KEY_POUND);
        Phone.press(Canvas.KEY_POUND);
        for (int i = 0; i < delay.length(); i++) {
            Phone.press(delay.charAt(i));
        }
        // Leaves focus below the delay field; the tests then go UP twice to reach the sound
        // picker, or press FIRE to start.
        Phone.pressAction(Canvas.DOWN);
        return farter.timerPage;
    }

    @Test
    public void countsDownThenPlaysTheChosenSound() throws InterruptedException {
        FartTimerForm page = setTimer("2");
        // keys 0 and 1 hold no letters: the sound picker keeps its choice
        Phone.pressAction(Canvas.UP);
        Phone.pressAction(Canvas.UP);
        Phone.press(Canvas.KEY_NUM1);
        Phone.press(Canvas.KEY_NUM0);
        assertEquals(2, page.choiceList.getSelectedIndex());
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        // During the 2 s countdown no player exists yet; it is created only when the finish
        // message appears.
        assertTrue(Shown.waitFor("Tieng ram tiep theo se duoc phat:\n'Bum bum', con lai ", 5000));
        assertNull(Farter.soundLibrary.player);
        assertTrue(Shown.waitFor("Hoan thanh nghiem vu!", 10000));
        assertNotNull(Farter.soundLibrary.player);
        Phone.paint();
    }

    @Test
    public void cancelStopsTheCountdownAndAnEmptyDelayPlaysAtOnce() throws InterruptedException {
        // 33 s is long enough to cancel well before the countdown ends.
        setTimer("33");
        Phone.pressAction(Canvas.FIRE);
        assertTrue(Shown.waitFor("Tieng ram tiep theo se duoc phat:\n'Bum bum', con lai 33 ", 5000));
        Phone.press(-7);
        assertEquals("Hay giu chat mong nhe. Danh ram thoi", Shown.alert());
        // No countdown text appears for 4 s after the cancel.
        assertFalse(Shown.waitFor("Tieng ram", 4000));

        Phone.press(-7);
        Phone.pressAction(Canvas.UP);
        // After one '#' in the delay field, starting again must reach the finish message within 10
        // s, which a 33 s countdown could not do.
        Phone.press(Canvas.KEY_POUND);
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        assertTrue(Shown.waitFor("Hoan thanh nghiem vu!", 10000));
    }
}
