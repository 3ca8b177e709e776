/*
 * Tests Board on its own, without a screen. Win detection is checked by flagging the mines,
 * adjacent counts against a recount of the mines, the opening of the neighbours of an empty cell,
 * and the explosion on a mine. Mines are placed at random, so every test first reads their
 * positions with isMine or Play.cell before choosing cells.
 */
package com.fenvidex.minesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenvidex.phone.PhoneRunner;

/** Board's rules; each board lays its mines at random, so the tests look where they are. */
@RunWith(PhoneRunner.class)
public class BoardTest {

    @Test
    public void solvedOnlyWhenTheFlagsAreTheMines() {
        // This flags every mine and remembers the last safe cell seen. A board counts as solved
        // only when the flags are exactly the mines: one extra flag gives flagCount of mineTotal +
        // 1 and no solve, and removing that flag solves it again.
        Board board = new Board(1, 172, 162);
        int[] safe = null;
        for (int x = 0; x < board.getRows(); x++) {
            for (int y = 0; y < board.getCols(); y++) {
                if (board.isMine(x, y) == 1) {
                    board.toggleMark(x, y);
                } else {
                    safe = new int[] {x, y};
                }
            }
        }
        assertTrue(board.isSolved());
        board.toggleMark(safe[0], safe[1]);
        assertEquals(board.mineTotal + 1, board.flagCount);
        assertFalse(board.isSolved());
        board.toggleMark(safe[0], safe[1]);
        assertTrue(board.isSolved());
    }

    @Test
    public void countsAndOpeningFollowTheMines() {
        Board board = new Board(3, 172, 162);
        int mines = 0;
        // Level 3 is taken as 13 by 13 (indices 0 to 12). Each cell's neighbours are recounted
        // with the range clipped at the edges, so a corner cell checks 3 neighbours and an inner
        // cell checks 8.
        for (int x = 0; x < 13; x++) {
            for (int y = 0; y < 13; y++) {
                mines += board.isMine(x, y);
                int around = 0;
                for (int i = Math.max(0, x - 1); i <= Math.min(12, x + 1); i++) {
                    for (int j = Math.max(0, y - 1); j <= Math.min(12, y + 1); j++) {
                        around += (i != x || j != y) ? board.isMine(i, j) : 0;
                    }
                }
                assertEquals(x + "," + y, around, board.getAdjacentCount(x, y));
            }
        }
        assertEquals(board.mineTotal, mines);
        // an empty cell opens all around it but a flagged cell; a mine explodes
        board = new Board(0, 172, 162);
        int[] empty = Play.cell(board, 0, true);
        // The flagged neighbour is left of the empty cell, or right of it when the cell is in
        // column 0. The reveal must skip it even though all other neighbours open.
        int fx = empty[0] > 0 ? empty[0] - 1 : 1;
        board.toggleMark(fx, empty[1]);
        board.reveal(empty[0], empty[1]);
        assertEquals(0, board.isRevealed(fx, empty[1]));
        // A level 0 board is 5 by 5 (indices 0 to 4). Every cell of the clipped 3 by 3 block is
        // open except the flagged one.
        for (int x = Math.max(0, empty[0] - 1); x <= Math.min(4, empty[0] + 1); x++) {
            for (int y = Math.max(0, empty[1] - 1); y <= Math.min(4, empty[1] + 1); y++) {
                assertEquals(x + "," + y, x != fx || y != empty[1] ? 1 : 0, board.isRevealed(x, y));
            }
        }
        assertFalse(board.isExploded());
        int[] mine = Play.cell(board, 1, false);
        board.reveal(mine[0], mine[1]);
        assertTrue(board.isExploded());
    }
}
