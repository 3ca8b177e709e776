package com.fenvidex;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import com.fenvidex.phone.Phone;

/** The pop-up the tests read, and waiting for one that a page's thread shows. */
final class Pages {

    static String popup() {
        // Lets the phone finish pending work first, so the pop-up read is the current one.
        Phone.settle();
        return BasePage.popup();
    }

    static void waitFor(String popup) throws InterruptedException {
        // This polls for up to 10 s; the assert then reports the pop-up actually shown.
        Phone.waitFor(popup, 10000, () -> popup.equals(popup()));
        assertEquals(popup, popup());
    }

    /** FIRE, which ends the MIDlet (the emulator may do so after the key returns). */
    static void fireToEnd() throws InterruptedException {
        // The key code is sent directly, and ended is checked only after the press returns.
        Phone.pressButton(((Canvas) Phone.current()).getKeyCode(Canvas.FIRE));
        assertTrue(Phone.ended());
    }
}
