/*
 * Walks the first page's two entries and the options menu on each page: help, going back, and
 * exit. The second test shows that exiting from the recorder page ends the MIDlet without asking.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

@RunWith(PhoneRunner.class)
public class StartTest {

    @Test
    public void firstPageOpensEachPageWhoseOptionsGiveHelpAndExit() throws InterruptedException {
        Farter farter = (Farter) Phone.start(Farter.class);
        Displayable first = Phone.current();
        Phone.paint();
        Phone.pressAction(Canvas.FIRE);
        assertSame(farter.recorderPage, Phone.current());
        Phone.paint();
        Phone.press(-7);
        // The -7 key opens the pop-up titled Options, and FIRE takes its first entry, a help page
        // that is not the recorder page.
        assertEquals("Options", Pages.popup());
        Phone.paint();
        Phone.pressAction(Canvas.FIRE);
        Displayable help = Phone.current();
        assertNotSame(farter.recorderPage, help);
        Phone.paint();
        // Each -6 goes back one page: from help to the recorder page, then to the first page.
        Phone.press(-6);
        assertSame(farter.recorderPage, Phone.current());
        Phone.press(-6);
        assertSame(first, Phone.current());

        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        assertSame(farter.smsPage, Phone.current());
        Phone.paint();
        Phone.press(-7);
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        assertEquals("Exit Fart-o-Matic?", Pages.popup());
        // The second answer to the exit question closes the pop-up and leaves the MIDlet running.
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        assertNull(Pages.popup());
        assertTrue(Phone.running());
        Phone.press(-7);
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        Pages.fireToEnd();
    }

    @Test
    public void recorderExitEndsAtOnce() throws InterruptedException {
        Phone.start(Farter.class);
        Phone.pressAction(Canvas.FIRE);
        Phone.press(-7);
        Phone.pressAction(Canvas.DOWN);
        Pages.fireToEnd();
    }
}
