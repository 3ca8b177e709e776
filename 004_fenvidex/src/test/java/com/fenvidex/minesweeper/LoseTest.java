/*
 * Loses an Easy game on purpose by moving the cursor to a mine and pressing FIRE. It then checks
 * that the board has exploded and the message colour is on screen. It checks that each cell shows
 * bomb pixels exactly when it holds a mine, that bomb.wav is the current sound, and that the main
 * menu no longer offers Resume Game.
 */
package com.fenvidex.minesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenvidex.SoundManager;
import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

/** The first start in its JVM: the sounds' players are cached in a static, and a MIDlet's end closes its players. */
@RunWith(PhoneRunner.class)
public class LoseTest extends Play {

    @Test
    public void loseShowsEveryBombAndGameOverAndPlaysBombWav() throws Exception {
        start(true);
        choose(nav.mainMenu.newGameButton);
        Phone.waitFor("select.wav to end", 10000, () -> !SoundManager.getInstance().playing); // a player's pace
        choose(nav.levelMenu.easyButton);
        Board board = nav.gameScreen.getGameState();
        BoardScreen cells = nav.gameScreen.board;
        int[] mine = cell(board, 1, false);
        moveTo(mine[0], mine[1]);
        Phone.waitFor("select.wav to end", 10000, () -> !SoundManager.getInstance().playing);
        key(Canvas.FIRE);
        assertTrue(board.isExploded());
        assertTrue(count(MESSAGE) > 0);
        int w = cells.cellWidth;
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                // Cells are squares of cellWidth pixels from the board's left and top. For
                // example, with w 20, cell (2, 1) spans left+40 to left+60 across and top+20 to
                // top+40 down.
                int left = cells.getLeft() + x * w, top = cells.getTop() + y * w;
                assertEquals(x + "," + y, board.isMine(x, y) == 1, count(BOMB, left, top, left + w, top + w) > 0);
            }
        }
        assertEquals("/images/bomb.wav", field(SoundManager.getInstance(), "currentSound"));
        Phone.waitFor("bomb.wav to play to its end", 10000, () -> !SoundManager.getInstance().playing);
        // over: the main menu offers no Resume Game
        Phone.press(-6);
        // The menu's items Vector is read by reflection, because only its content shows that
        // Resume Game was dropped after the loss.
        assertFalse(((Vector) field(nav.mainMenu.menu, "items")).contains(nav.mainMenu.resumeButton));
    }
}
