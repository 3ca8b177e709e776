package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;
import com.fenvidex.ui.BaseScreen;
import com.fenvidex.ui.GameCanvas;
import com.fenvidex.ui.MenuEntry;

/** Playing the Easy puzzles of /puzzles.bin by the keys: the rules, the menu in a puzzle, the Solver. */
@RunWith(PhoneRunner.class)
public class PlayTest {

    /** Ends the game (saving its progress) so that the next test starts on its own. */
    @After
    public void quit() {
        if (Phone.running()) {
            TikiRola.quit();
        }
    }

    /** Starts the game and the Easy puzzle n, as a player does. */
    static Board open(int n) {
        // Opening puzzle n relies on the puzzle list starting with its first entry selected, so
        // that n presses of DOWN reach Easy puzzle n.
        Phone.start(TikiRola.class);
        Phone.press(GameCanvas.LEFT_SOFT_KEY);
        Phone.pressAction(Canvas.FIRE);
        for (int i = 0; i < n; i++) {
            Phone.pressAction(Canvas.DOWN);
        }
        Phone.pressAction(Canvas.FIRE);
        // The cast needs the FIRE press to have opened a GameScreen. Any other screen throws
        // ClassCastException here.
        return ((GameScreen) BaseScreen.currentScreen).model;
    }

    /** Presses the keys of U, R, D, L (2, 6, 8, 4), each once the block is still. */
    static void keys(Board board, String moves) {
        for (int i = 0; i < moves.length(); i++) {
            // The key is picked by the letter's place in "URDL". A letter outside it gives index
            // -1 and throws ArrayIndexOutOfBoundsException.
            Phone.press(new int[] {Canvas.KEY_NUM2, Canvas.KEY_NUM6, Canvas.KEY_NUM8, Canvas.KEY_NUM4}["URDL"
                    .indexOf(moves.charAt(i))]);
            // Waiting after every key makes each press start from a block at rest.
            idle(board);
        }
    }

    /**
     * Waits at most 400 × 50 ms = 20 s for the block to stop, then lets the phone settle. A block
     * still moving after that does not fail here; the next assertion decides.
     */
    static void idle(Board board) {
        for (int i = 0; i < 400 && board.moving(); i++) {
            sleep(50);
        }
        Phone.settle();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrown unchecked so the helpers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Chooses the entry of this label in the pop-up menu shown. */
    static void choose(String label) {
        GameCanvas canvas = (GameCanvas) Phone.current();
        int i = 0;
        // The label must be in the menu. Otherwise elementAt runs past the last entry and throws.
        while (!((MenuEntry) canvas.popupItems.elementAt(i)).label.equals(label)) {
            i++;
        }
        // Assumes the menu opens on its first entry, so i presses of DOWN select entry i.
        for (int j = 0; j < i; j++) {
            Phone.pressAction(Canvas.DOWN);
        }
        Phone.pressAction(Canvas.FIRE);
    }

    /** The tutorial (no Solve in its menu) solved by right, down, down, right is kept as completed for the next start. */
    @Test
    public void tutorialCompletedAndKept() {
        Board board = open(0);
        Phone.press(GameCanvas.RIGHT_SOFT_KEY);
        // Four entries: the tutorial's menu has no Solve.
        assertEquals(4, ((GameCanvas) Phone.current()).popupItems.size());
        Phone.press(GameCanvas.RIGHT_SOFT_KEY);
        keys(board, "RDDR");
        assertTrue(board.completed);
        // The title carries the move count: RDDR is 4 moves.
        assertEquals(Strings.get(80) + " " + Strings.get(107) + "4 " + Strings.get(120),
                ((GameCanvas) Phone.current()).popupTitle);
        // Restarting reads the progress back from storage. '2' marks a completed puzzle and '1'
        // the cleared state, so Easy 1 is still not completed.
        Phone.restart(TikiRola.class);
        assertEquals('2', Progress.getLevelState(0, 0));
        assertEquals(4, Progress.getScore(0, 0));
        assertEquals('1', Progress.getLevelState(0, 1));
    }

    /** Obstacles stop a move, water drops the block and the puzzle starts again. */
    @Test
    public void obstacleAndFall() {
        Board board = open(1);
        keys(board, "L");
        assertEquals(0, board.moves);
        keys(board, "D");
        assertEquals(1, board.moves);
        keys(board, "L");
        // Falling into the water starts the puzzle again, so the count is back to 0.
        assertEquals(0, board.moves);
        keys(board, "DRRDRRDD");
        assertTrue(board.completed);
    }

    /** The bridge is water until the block stands on the switch. */
    @Test
    public void switchShowsBridge() {
        Board board = open(2);
        keys(board, "RDRR");
        // Without the switch pressed, RDRR ends in the water, which restarts the puzzle.
        assertEquals(0, board.moves);
        keys(board, "RRRRRR");
        assertTrue(board.completed);
    }

    /** Quicksand holds the block once: back onto it, the block falls. */
    @Test
    public void quicksandSinks() {
        Board board = open(3);
        keys(board, "RLR");
        // Returning onto the quicksand drops the block, so the count restarts at 0.
        assertEquals(0, board.moves);
        keys(board, "RRRDR");
        assertTrue(board.completed);
    }

    /** Upright on a teleport pad the block goes to the other pad, across the water. */
    @Test
    public void teleportCrossesWater() {
        Board board = open(4);
        keys(board, "RRRR");
        assertTrue(board.completed);
    }

    /** The menu in a puzzle: restart asks first, sound off, quit asks first. */
    @Test
    public void menuRestartSoundQuit() throws Exception {
        Board board = open(1);
        keys(board, "D");
        Phone.press(GameCanvas.RIGHT_SOFT_KEY);
        choose(Strings.get(8));
        assertEquals(Strings.get(8) + "?", ((GameCanvas) Phone.current()).popupText);
        // Strings 6 and 5 are the No and Yes of the question. No leaves the one move made.
        choose(Strings.get(6));
        assertEquals(1, board.moves);
        Phone.press(GameCanvas.RIGHT_SOFT_KEY);
        choose(Strings.get(8));
        choose(Strings.get(5));
        assertEquals(0, board.moves);
        // Set directly to 1 so the sound entry is seen turning it to 0, with the music paused back
        // to PREFETCHED.
        Progress.soundMode = 1;
        Phone.press(GameCanvas.RIGHT_SOFT_KEY);
        choose(Strings.get(28));
        assertEquals(0, Progress.soundMode);
        assertEquals(Player.PREFETCHED, MenusTest.music().getState());
        Phone.press(GameCanvas.RIGHT_SOFT_KEY);
        choose(Strings.get(27));
        assertEquals(Player.STARTED, MenusTest.music().getState());
        keys(board, "D");
        assertEquals(1, board.moves);
        Phone.press(GameCanvas.RIGHT_SOFT_KEY);
        choose(Strings.get(11));
        assertEquals(Strings.get(53), ((GameCanvas) Phone.current()).popupText);
        choose(Strings.get(5));
        assertTrue(Phone.ended());
    }

    /** The Solver plays the solution; the right soft key pauses it, and the player can take over. */
    @Test
    public void solverPausesAndHandsOver() {
        Board board = open(1);
        Phone.press(GameCanvas.RIGHT_SOFT_KEY);
        choose(Strings.get(11));
        Phone.press(GameCanvas.RIGHT_SOFT_KEY);
        Phone.press(GameCanvas.RIGHT_SOFT_KEY);
        choose(Strings.get(64));
        choose(Strings.get(5));
        // Waits up to 20 s for the Solver's second move, so the pause comes in the middle of the
        // solution.
        for (int i = 0; i < 400 && board.moves < 2; i++) {
            sleep(50);
        }
        Phone.press(GameCanvas.RIGHT_SOFT_KEY);
        assertEquals(Strings.get(66), ((GameCanvas) Phone.current()).popupText);
        choose(Strings.get(5));
        idle(board);
        int moves = board.moves;
        // After 1.5 s with no change in the count, the Solver has stopped for good once the player
        // takes over.
        sleep(1500);
        assertEquals(moves, board.moves);
        keys(board, "L");
        assertEquals(moves + 1, board.moves);
    }

    /**
     * Left alone the Solver completes the puzzle, which does not count as completed by the player; Solve again after
     * the paused Solver's question was cancelled plays one Solver, the solution as it is.
     */
    @Test
    public void solverCompletesWithoutCredit() {
        Board board = open(1);
        Phone.press(GameCanvas.RIGHT_SOFT_KEY);
        choose(Strings.get(8));
        Phone.press(GameCanvas.RIGHT_SOFT_KEY);
        Phone.press(GameCanvas.RIGHT_SOFT_KEY);
        choose(Strings.get(64));
        choose(Strings.get(5));
        for (int i = 0; i < 400 && board.moves < 2; i++) {
            sleep(50);
        }
        Phone.press(GameCanvas.RIGHT_SOFT_KEY);
        // The second press cancels the paused Solver's question, leaving it as it was.
        Phone.press(GameCanvas.RIGHT_SOFT_KEY);
        idle(board);
        Phone.press(GameCanvas.RIGHT_SOFT_KEY);
        choose(Strings.get(64));
        choose(Strings.get(5));
        // Allows the Solver up to 600 × 50 ms = 30 s to finish.
        for (int i = 0; i < 600 && !board.completed; i++) {
            sleep(50);
        }
        idle(board);
        assertEquals(Strings.get(121), ((GameCanvas) Phone.current()).popupTitle);
        // Still '1': a puzzle completed by the Solver is not saved as completed.
        assertEquals('1', Progress.getLevelState(0, 1));
    }
}
