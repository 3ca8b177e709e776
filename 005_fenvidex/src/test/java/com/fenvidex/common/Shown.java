package com.fenvidex.common;

import javax.microedition.lcdui.Canvas;

import com.fenvidex.phone.Phone;

/** Test helper: what the kit shows on the phone's screen, and the user's ways through it. */
public final class Shown {

    private Shown() {
    }

    public static Screen page() {
        // Settle first, so the page read reflects the keys pressed just before.
        Phone.settle();
        return AnimatedCanvas.currentScreen;
    }

    public static String title() {
        return page().title;
    }

    /** The text of the message box shown, the title of the menu shown, or null. */
    public static String alert() {
        AlertScreen alert = page().display.inputHandler;
        if (!alert.isShown()) {
            return null;
        }
        // A menu reports its caption and a message its body text.
        return alert.listMode ? alert.alertPanel.caption : alert.alertPanel.body.displayText;
    }

    /** Waits up to ms for a message or menu that starts with text; false if none came. */
    public static boolean waitFor(String text, long ms) throws InterruptedException {
        // Polls every 50 ms; matching on the start lets callers leave off a changing count such as
        // the seconds left.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            String shown = alert();
            if (shown != null && shown.startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    /** Moves down the menu shown, or the page, to the item and fires it. */
    public static void choose(Widget item) {
        // At most 10 DOWN presses; FIRE goes to whatever holds the focus even if the item never
        // got it.
        for (int i = 0; i < 10 && !item.isFocused(); i++) {
            Phone.pressAction(Canvas.DOWN);
        }
        Phone.pressAction(Canvas.FIRE);
    }
}
