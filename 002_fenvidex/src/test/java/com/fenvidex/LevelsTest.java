/*
 * Drives the skill-level menu through the phone emulation, writing progress straight into
 * PuzzleStore between key presses. Locks, completed marks and trophies are found by painting each
 * button into an image and looking for the mark's colour. List labels and titles are compared with
 * the localized strings.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;
import com.fenvidex.ui.ScrollingComponent;
import com.fenvidex.ui.Widget;

@RunWith(PhoneRunner.class)
public class LevelsTest extends Tiki {

    /** Job 5: a skill level opens once the one before it is complete; its puzzle list; the bonus opens directly. */
    @Test
    public void locksPuzzleListsAndBonus() {
        start(true);
        choose(str(15));
        assertEquals(str(130), title());
        assertEquals(str(68) + "|" + str(69) + "|" + str(70) + "|" + str(71) + "|", items());
        // Only Easy is open on a fresh start, so every later level paints the lock colour.
        assertEquals("false|true|true|true", marks(0xA9A9A9)); // the lock
        choose(str(69));
        assertTrue(said().contains(str(111) + " " + str(68) + " " + str(112)));
        Phone.press(-7);
        PuzzleStore.setCell(0, '2', 1);
        PuzzleStore.updateBestMoves(0, 1, 8); // Easy 1 in its perfect count
        PuzzleStore.setCell(0, '2', 2);
        PuzzleStore.updateBestMoves(0, 2, 9); // Easy 2 in more than its 6
        choose(str(68));
        assertEquals(str(21) + "|Easy 1|Easy 2|Easy 3|Easy 4|", items());
        // The tutorial row and Easy 3 and 4 have no completed cell, so only Easy 1 and Easy 2 show
        // the green mark.
        assertEquals("false|true|true|false|false", marks(0x32CD32)); // completed
        assertEquals("false|true|false|false|false", marks(0xFFD700)); // the trophy

        // Completing all five Easy cells opens Medium. Going back with -6 repaints the level list
        // with only Hard and Fiendish still locked.
        for (int i = 0; i < 5; i++) {
            PuzzleStore.setCell(0, '2', i);
        }
        Phone.press(-6);
        assertEquals("false|false|true|true", marks(0xA9A9A9));
        choose(str(69));
        assertEquals(str(69) + " " + str(13), title());
        assertEquals("Medium 1|Medium 2|Medium 3|", items());
        Phone.press(-6);
        // Hard is still locked, so choosing it brings up a dialog instead of a list.
        choose(str(70));
        assertTrue(dialog() != null);
        Phone.press(-7);

        // Once three puzzles are done in each of Medium, Hard and Fiendish, the bonus entry
        // appears after Fiendish in the level list.
        for (int set = 1; set < 4; set++) {
            for (int i = 0; i < 3; i++) {
                PuzzleStore.setCell(set, '2', i);
            }
        }
        Phone.press(-6);
        choose(str(15));
        assertTrue(items().endsWith(str(71) + "|" + str(115) + "|"));
        choose(str(115));
        // Both the game screen and its board title are polled for up to 30 seconds while the bonus
        // loads.
        Phone.waitFor("the bonus puzzle", 30000, () -> screen() instanceof GameScreen);
        Phone.waitFor("the bonus title", 30000, () -> str(114).equals(field(board(), "titleText")));
        assertEquals(15, board().board.getColumns());
    }

    /** For each button of the list, whether it paints the colour (a mark's) on itself. */
    private static String marks(int rgb) {
        // Each button is painted alone into an image of its own size, translated so that its
        // screen position lands at the image's origin.
        Vector buttons = ((ScrollingComponent) field(screen(), "list")).getChildren();
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < buttons.size(); i++) {
            Widget b = (Widget) buttons.elementAt(i);
            int w = b.getWidth(), h = b.getHeight(); // read once: the list may lay itself out meanwhile
            Image shot = Image.createImage(w, h);
            Graphics g = shot.getGraphics();
            g.translate(-b.getX(), -b.getY());
            b.setDirty(true);
            b.paint(g);
            int[] px = new int[w * h];
            // getRGB gives ARGB values and the mask drops the alpha byte. An opaque 0xFFFFD700
            // pixel therefore matches the trophy colour 0xFFD700, and a single matching pixel is
            // enough.
            shot.getRGB(px, 0, w, 0, 0, w, h);
            boolean shown = false;
            for (int j = 0; j < px.length; j++) {
                shown |= (px[j] & 0xFFFFFF) == rgb;
            }
            s.append(i == 0 ? "" : "|").append(shown);
        }
        return s.toString();
    }
}
