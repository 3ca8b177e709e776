/*
 * Checks that the first screen is the demo alert saying 10 games remain. Dismissing it through the
 * MIDlet's own commandAction shows the main menu, which is then painted.
 */
package com.fenvidex.minesweeper;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

@RunWith(PhoneRunner.class)
public class StartTest {

    @Test
    public void demoAlertThenMainMenu() {
        MineSweeper game = (MineSweeper) Phone.start(MineSweeper.class);
        Alert alert = (Alert) Phone.current();
        assertTrue(alert.getString(), alert.getString().endsWith("You have 10 remaining."));

        game.commandAction(Alert.DISMISS_COMMAND, alert);
        assertSame(game.gameController.mainMenu.menu, Phone.current());
        Phone.paint();
    }
}
