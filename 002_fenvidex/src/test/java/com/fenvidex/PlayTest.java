package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

@RunWith(PhoneRunner.class)
public class PlayTest extends Tiki {

    /** Job 6: the tutorial (puzzle 0 of Easy) takes only the moves its arrows show; keys 2/4/6/8 and the arrows roll,
     *  and neither rolls the block once it stands on the exit. */
    @Test
    public void tutorialRollsToTheExit() {
        start(true);
        BoardScreen board = play(0, 0);
        // Facing 0 is upright.
        assertEquals("0,0,0", block());
        // Up is not one of the tutorial's moves: the block stays and no move is counted.
        roll("U");
        assertEquals("0,0,0|0", block() + "|" + num(board, "moveCount"));
        // Right from upright lays the block along the row, anchored at column 1 (facing 1).
        roll("R");
        assertEquals("1,0,1", block());
        // The arrow and key 8 both roll down; two downs along the row leave it at row 2 after
        // three moves.
        Phone.pressAction(Canvas.DOWN);
        idle();
        roll("D");
        assertEquals("1,2,1|3", block() + "|" + num(board, "moveCount"));
        // Right while lying along a row stands it up two columns on, at column 3 on the exit.
        Phone.pressAction(Canvas.RIGHT);
        Phone.press(Canvas.KEY_NUM6); // on the exit the keys 2/4/6/8 roll no more, as the arrows don't
        Phone.waitFor("the puzzle's stats", 30000, () -> dialog() != null);
        assertEquals("3,2,0", block());
        assertTrue(said(), said().startsWith(str(88) + "||" + str(107) + "4|" + str(109) + "00:0"));
        // '2' marks the tutorial completed.
        assertEquals('2', PuzzleStore.getCell(0, 0));
    }

    /** Rolling onto a rock is refused and not counted; over the water the block falls and the puzzle restarts. */
    @Test
    public void rocksBlockWaterRestarts() {
        start(true);
        BoardScreen board = play(0, 1);
        // Left runs into a rock: the block stays on its start and the count stays 0.
        roll("L");
        assertEquals("1,1,0|0", block() + "|" + num(board, "moveCount"));
        roll("DR");
        assertEquals("2,2,2|2", block() + "|" + num(board, "moveCount"));
        // Down goes over the water: block and count are back at the puzzle's start.
        roll("D");
        assertEquals("1,1,0|0", block() + "|" + num(board, "moveCount"));
    }

    /** Upright on the switch the hidden bridge shows and holds the block. */
    @Test
    public void switchShowsTheBridge() {
        start(true);
        BoardScreen board = play(0, 2);
        // Tile 0 is water: the bridge stays hidden until the switch.
        assertEquals(0, board.board.getTile(6, 1));
        roll("RR");
        assertEquals("4,1,0", block());
        // 31 is the bridge, now shown.
        assertEquals(31, board.board.getTile(6, 1));
        assertTrue(((SpriteFrame[][]) field(board, "tiles"))[1][6].sprite.isVisible());
        roll("RRR");
        assertEquals("8,1,1", block());
        roll("R");
        Phone.waitFor("the puzzle's stats", 30000, () -> dialog() != null);
        choose(str(81));
        choose(str(95));
        // Playing it again runs play()'s check that its texts end above the soft keys.
        play(0, 2); // its texts again, with the personal best and the perfect score
    }

    /** Quicksand holds the block once, then sinks to water. */
    @Test
    public void quicksandSinks() {
        start(true);
        BoardScreen board = play(0, 3);
        // Right puts the block on quicksand, tile 33 while held.
        roll("R");
        assertEquals(33, board.board.getTile(3, 1));
        roll("L");
        // Once left, the quicksand turns to water (0) after a few frames.
        Phone.waitFor("the sand sinks", 30000, () -> board.board.getTile(3, 1) == 0);
        roll("R");
        // Rolling back onto the sunk cell drops the block: start again, count 0.
        assertEquals("1,1,0|0", block() + "|" + num(board, "moveCount"));
    }

    /** Upright on a teleport pad the block moves to the other pad. */
    @Test
    public void teleportMovesToTheOtherPad() {
        start(true);
        play(0, 4);
        // Upright on a pad, the block lands on the other pad at column 9.
        roll("RR");
        assertEquals("9,1,0", block());
        roll("RR");
        Phone.waitFor("the puzzle's stats", 30000, () -> dialog() != null);
    }
}
