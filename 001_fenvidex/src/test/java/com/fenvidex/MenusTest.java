package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;
import com.fenvidex.ui.BaseScreen;
import com.fenvidex.ui.GameCanvas;
import com.fenvidex.ui.ItemList;
import com.fenvidex.ui.MenuEntry;

/** The screens around the puzzles: sound question (options), skill levels (trial), puzzle list, help text. */
@RunWith(PhoneRunner.class)
public class MenusTest {

    /** Ends the game (saving its progress) so that the next test starts on its own. */
    @After
    public void quit() {
        // The game is quit only if running, since a test can end before it starts.
        if (Phone.running()) {
            TikiRola.quit();
        }
    }

    static GameCanvas canvas() {
        return (GameCanvas) Phone.current();
    }

    /** The sound question: sound on (the music, /music.wav, is in the PlayerPool and plays), sound off. */
    @Test
    public void optionsSwitchSoundAndMusic() throws Exception {
        Phone.start(TikiRola.class);
        assertTrue(BaseScreen.currentScreen instanceof OptionsMenu);
        // Fire chooses the first entry, sound on.
        Phone.pressAction(Canvas.FIRE);
        assertEquals(Strings.get(41), canvas().popupText);
        assertEquals(1, Progress.soundMode);
        assertEquals(Player.STARTED, music().getState());
        // The first fire closes the message; down and fire then choose the second entry, sound
        // off.
        Phone.pressAction(Canvas.FIRE);
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        assertEquals(Strings.get(42), canvas().popupText);
        assertEquals(0, Progress.soundMode);
        // With sound off the player is stopped, which leaves it prefetched, not closed.
        assertEquals(Player.PREFETCHED, music().getState());
    }

    /**
     * The private pool is read by reflection; its first player is taken to be the music.
     */
    static Player music() throws Exception {
        Field pool = TikiRola.class.getDeclaredField("pool");
        pool.setAccessible(true);
        Field players = PlayerPool.class.getDeclaredField("players");
        players.setAccessible(true);
        return ((Player[]) players.get(pool.get(null)))[0];
    }

    /** The trial keeps Medium, Hard and Fiendish locked, even with every Easy puzzle completed. */
    @Test
    public void worldChooserKeepsTrialLocks() {
        Phone.start(TikiRola.class);
        Phone.press(GameCanvas.LEFT_SOFT_KEY);
        assertTrue(BaseScreen.currentScreen instanceof MainMenuScreen);
        // This pixel of entry 1's right-hand icon is checked before any Easy puzzle is completed.
        assertEquals(0xA9A9A9, pixel(1, false));
        for (int i = 0; i < LevelIndex.worldOneCount; i++) {
            Progress.complete(0, i, 9);
        }
        Phone.press(GameCanvas.LEFT_SOFT_KEY);
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        assertEquals(Strings.get(126), canvas().popupText);
        // KEY_NUM1 is neither fire nor the left soft key, so the message closing shows that any
        // key closes it.
        Phone.press(Canvas.KEY_NUM1);
        assertFalse(canvas().isPopupShown());
        // Up goes back to the first entry, which still opens.
        Phone.pressAction(Canvas.UP);
        Phone.pressAction(Canvas.FIRE);
        assertTrue(BaseScreen.currentScreen instanceof LevelSelectScreen);
    }

    /** The colour inside an icon of the list's entry: on the left (complete), on the right (a lock, a trophy). */
    static int pixel(int entry, boolean left) {
        // The same height a MenuEntry takes: its font's height plus entryStyle as padding on both
        // sides.
        int h = TikiRola.textFont.getHeight() + 2 * TikiRola.entryStyle;
        // defaultFont height + 6 is a TitleItem's height, and listStyle / 2 is the half gap
        // ItemList leaves above its first row. Each row takes an entry's height plus the gap.
        int top = 45 + TikiRola.defaultFont.getHeight() + 6 + 10 + TikiRola.listStyle / 2
                + entry * (h + TikiRola.listStyle);
        int[] rgb = new int[1];
        Phone.paint().getRGB(rgb, 0, 1, left ? 17 + 7 + 2 : 17 + 206 - 21 + 2, top + (h - 14) / 2 + 2, 1, 1);
        // Alpha is dropped so the value compares with 0xRRGGBB colours.
        return rgb[0] & 0xFFFFFF;
    }

    /** The Easy list starts with the tutorial; a puzzle completed in its perfect count gets a trophy. */
    @Test
    public void puzzleListShowsTutorialAndTrophy() throws Exception {
        Phone.start(TikiRola.class);
        Phone.press(GameCanvas.LEFT_SOFT_KEY);
        Phone.pressAction(Canvas.FIRE);
        LevelSelectScreen list = (LevelSelectScreen) BaseScreen.currentScreen;
        Field menu = LevelSelectScreen.class.getDeclaredField("menu");
        menu.setAccessible(true);
        Vector entries = ((ItemList) menu.get(list)).getItems();
        assertEquals(LevelIndex.worldOneCount, entries.size());
        assertEquals(Strings.get(21), ((MenuEntry) entries.elementAt(0)).label);
        // Before the puzzle is completed, neither icon has the colour it takes once completed.
        assertTrue(pixel(0, true) != 0x32CD32 && pixel(0, false) != 0xFFD700);
        Phone.pressAction(Canvas.FIRE);
        // These keys solve the tutorial, in few enough moves for the trophy checked below.
        PlayTest.keys(((GameScreen) BaseScreen.currentScreen).model, "RDDR");
        Phone.pressAction(Canvas.FIRE);
        // Finishing a puzzle returns to the same list object, not a rebuilt one.
        assertTrue(BaseScreen.currentScreen == list);
        assertEquals(0x32CD32, pixel(0, true));
        assertEquals(0xFFD700, pixel(0, false));
    }

    /** Help in a puzzle's menu shows the help text; back in the puzzle the keys roll the block again. */
    @Test
    public void helpTextAndBack() {
        Board board = PlayTest.open(1);
        Phone.press(GameCanvas.RIGHT_SOFT_KEY);
        PlayTest.choose(Strings.get(9));
        assertTrue(BaseScreen.currentScreen instanceof TextScreen);
        // Down in the help text only scrolls it; the left soft key then goes back.
        Phone.pressAction(Canvas.DOWN);
        Phone.press(GameCanvas.LEFT_SOFT_KEY);
        PlayTest.keys(board, "D");
        // A single counted move shows the keys reach the puzzle again, not the help screen.
        assertEquals(1, board.moves);
    }
}
