/*
 * Drives the main menu and its pages through the Play helpers. It checks each difficulty's board
 * size and mine count, an Easy board on a narrowed display, and the clock stopping on the menu and
 * running on resume. It also checks the sound option kept in RMS, help paging measured by counting
 * screen pixels, and Exit ending the MIDlet. Each test calls start(true), except where
 * start(false) restarts with RMS kept.
 */
package com.fenvidex.minesweeper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import com.fenvidex.BitmapFont;
import com.fenvidex.OptionStore;
import com.fenvidex.TextBox;
import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

@RunWith(PhoneRunner.class)
public class MenuTest extends Play {

    @Test
    public void eachLevelStartsItsBoardAlsoAfterAnother() throws Exception {
        start(true);
        // The fifth entry repeats level 0 (i % 4 gives 0), to check that a level started after
        // another one still gets its own board. The expected boards are 5x5 with 2 mines, 7x7 with
        // 10, 9x9 with 22 and 13x13 with 32.
        int[] size = {5, 7, 9, 13, 5};
        int[] mines = {2, 10, 22, 32, 2};
        for (int i = 0; i < size.length; i++) {
            Board board = newGame(i % 4);
            assertSame(nav.gameScreen.screen, Phone.current());
            assertEquals(size[i] + "x" + size[i] + " " + mines[i], board.getRows() + "x" + board.getCols() + " " + board.mineTotal);
            // Every cell is marked dirty so the paint draws them all and uses the cell image for
            // this size.
            nav.gameScreen.screen.markAllDirty();
            Phone.paint(); // each cell size has its cell image
            Phone.press(-6);
        }
    }

    @Test
    public void aNarrowScreensEasyBoardShowsItsCells() throws Exception {
        start(true);
        choose(nav.mainMenu.newGameButton);
        // the game screen fits its board to the screen's width: 128 px, as on a 128x160 phone, gives 3 cells of 41 px
        Rectangle screen = ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayPaintable();
        // The paintable width is changed only while the level is chosen, when the board is fitted.
        // The finally block puts it back even if choose throws, so the other tests keep the real
        // width.
        int width = screen.width;
        screen.width = 128;
        try {
            choose(nav.levelMenu.easyButton);
        } finally {
            screen.width = width;
        }
        assertEquals(41, nav.gameScreen.board.cellWidth);
        nav.gameScreen.screen.markAllDirty();
        Phone.paint();
        // 37 px less 1 px of bevel on each side leaves 35 × 35 = 1225 grey pixels per cell, and
        // nine cells give 11025.
        assertEquals(9 * 35 * 35, count(0xffbbbbbb)); // the largest cell image, 37 px with its 1 px bevel, in each cell
    }

    @Test
    public void mainMenuThenResumeGameWithItsTime() throws Exception {
        start(true);
        Board board = newGame(2);
        GameScreen game = nav.gameScreen;
        // The clock must have counted at least one second first, so that a clock that had not yet
        // started cannot pass for a stopped one.
        Phone.waitFor("a second", 10000, () -> game.getSeconds() > 0);
        Phone.press(-6);
        assertSame(nav.mainMenu.menu, Phone.current());
        int time = game.getSeconds();
        Thread.sleep(1100);
        // After 1.1 s on the menu the seconds are unchanged, so the clock does not run while the
        // menu is shown.
        assertEquals(time, game.getSeconds());
        choose(nav.mainMenu.resumeButton);
        assertSame(game.screen, Phone.current());
        assertSame(board, game.getGameState());
        Phone.waitFor("the time to go on", 10000, () -> game.getSeconds() > time);
    }

    @Test
    public void soundOnOffIsKept() throws Exception {
        start(true);
        choose(nav.mainMenu.soundButton);
        // Option 5 holds the sound setting as "0" or "1". The restart keeps RMS, so off is read
        // back and shows in the button's label.
        assertEquals("0", OptionStore.loadOption(5));
        start(false);
        assertFalse(nav.soundOn);
        assertTrue(nav.mainMenu.soundButton.toString().startsWith("Sound: Off "));
        choose(nav.mainMenu.soundButton);
        assertTrue(nav.soundOn);
        assertEquals("1", OptionStore.loadOption(5));
    }

    @Test
    public void helpPagesWithUpAndDown() throws Exception {
        start(true);
        choose(nav.mainMenu.helpButton);
        assertSame(nav.helpScreen.menu, Phone.current());
        int[] first = {count(0xff000000), count(0xffffffff)}; // the text's and its page's pixels
        key(Canvas.DOWN);
        int[] second = {count(0xff000000), count(0xffffffff)};
        // A new page must change both the black and the white pixel counts, and UP must give back
        // exactly the first page's counts.
        assertFalse(first[0] == second[0] || first[1] == second[1]);
        key(Canvas.UP);
        assertArrayEquals(first, new int[] {count(0xff000000), count(0xffffffff)});
        key(Canvas.DOWN);
        key(Canvas.DOWN); // page 3 starts with the tail of "questions/problems", split at the end of page 2
        TextBox text = nav.helpScreen.helpText;
        // The expected first line of page 3 is drawn with the help box's own font on a 176 × 10
        // image, and its black pixels are counted. That count must equal the black pixels in the
        // box's first text row, which starts 2 px in from its left and top and is 10 px tall.
        Image line = Image.createImage(176, 10);
        ((BitmapFont) field(text, "textFont")).drawString("ems email us at", line.getGraphics(), 0, 0);
        int[] glyphs = new int[176 * 10];
        line.getRGB(glyphs, 0, 176, 0, 0, 176, 10);
        int ink = 0;
        for (int i = 0; i < glyphs.length; i++) ink += glyphs[i] == 0xff000000 ? 1 : 0;
        assertEquals(ink, count(0xff000000, text.getLeft() + 2, text.getTop() + 2, text.getLeft() + text.getWidth() - 5, text.getTop() + 12));
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        start(true);
        choose(nav.mainMenu.exitButton);
        assertTrue(Phone.ended());
    }
}
