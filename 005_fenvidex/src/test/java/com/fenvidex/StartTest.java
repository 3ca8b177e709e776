/*
 * Opens each of the three home entries in turn. On each page it checks the title, opens Help from
 * Options and comes back, moves focus to Exit and closes the menu without choosing. It then tests
 * the exit confirmation, first with no and then with yes.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenvidex.common.Label;
import com.fenvidex.common.Screen;
import com.fenvidex.common.Shown;
import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

/** Job 1: the first screen opens each page; each page's Options menu gives Help and Exit. */
@RunWith(PhoneRunner.class)
public class StartTest {

    @Test
    public void firstScreenOpensEachPageWithHelpAndExit() {
        Farter farter = (Farter) Phone.start(Farter.class);
        assertSame(Farter.home, Shown.page());
        Phone.paint();
        // The arrays follow the home list from top to bottom; from the second entry on, one DOWN
        // moves from the last page opened to the next one.
        Screen[] pages = {farter.timerPage, Farter.remotePage, farter.recorderPage};
        String[] titles = {"Hen gio danh ram", "Thiet bi dieu khien tu xa", "Record your own"};
        for (int i = 0; i < pages.length; i++) {
            if (i > 0) {
                Phone.pressAction(Canvas.DOWN);
            }
            Phone.pressAction(Canvas.FIRE);
            assertSame(titles[i], pages[i], Shown.page());
            assertEquals(titles[i], Shown.title());
            Phone.paint();

            // This key opens the "Tuy chon" menu; -6 then leaves Help and returns to the page.
            Phone.press(-7);
            assertEquals("Tuy chon", Shown.alert());
            Shown.choose(Farter.helpItem);
            assertEquals("Tro giup Fart-o-Matic", Shown.title());
            Phone.press(-6);
            assertSame(pages[i], Shown.page());
            Phone.press(-7);
            assertTrue(pressDownTo(Farter.exitItem));
            // Pressing the menu key again closes the menu without choosing, so no alert remains.
            Phone.press(-7);
            assertEquals(null, Shown.alert());

            Phone.press(-6);
            assertSame(Farter.home, Shown.page());
        }

        // DOWN from the last entry reaches the timer page again, so focus wraps from the bottom of
        // the list to the top.
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        assertSame(farter.timerPage, Shown.page());
        Phone.press(-7);
        Shown.choose(Farter.exitItem);
        assertEquals("Thoat Fart-o-Matic?", Shown.alert());
        Shown.choose(Farter.noItem);
        assertTrue(Phone.running());
        Phone.press(-7);
        Shown.choose(Farter.exitItem);
        Shown.choose(Farter.yesItem);
        assertTrue(Phone.ended());
    }

    /**
     * Presses DOWN at most 3 times and reports whether the item got focus.
     */
    private static boolean pressDownTo(Label item) {
        for (int i = 0; i < 3 && !item.isFocused(); i++) {
            Phone.pressAction(Canvas.DOWN);
        }
        return item.isFocused();
    }
}
