/*
 * Drives the app through the emulated phone. From the first page it opens the SMS page and picks
 * Hide from its options, which shows a blank information page until the -6 key brings back the
 * very same first page. It then goes through the same steps to the other choice, which turns
 * hidden mode off and says so in a pop-up.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

@RunWith(PhoneRunner.class)
public class HideTest {

    @Test
    public void hideShowsBlankPageWhoseLeftSoftKeyComesBack() {
        Farter farter = (Farter) Phone.start(Farter.class);
        Displayable first = Phone.current();
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        Phone.press(-7);
        Phone.pressAction(Canvas.FIRE); // Hide
        // Farter.hidden is a static field, so the class is checked, not the instance that was
        // started.
        assertTrue(Farter.hidden);
        assertTrue(Phone.current() instanceof InfoPage);
        Phone.paint();
        Phone.press(-6);
        assertSame(first, Phone.current());

        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        assertSame(farter.smsPage, Phone.current());
        Phone.press(-7);
        Phone.pressAction(Canvas.FIRE); // Don't Hide
        assertFalse(Farter.hidden);
        assertEquals("Hidden mode is OFF.", Pages.popup());
    }
}
