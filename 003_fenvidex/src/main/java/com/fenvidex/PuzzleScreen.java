/*
 * Runs one puzzle on a Board and handles its menu and its end. setPuzzle stores the puzzle, its
 * set (4 for the bonus puzzle) and its stage, sets the title and starts the board. Keys go to the
 * board unless they are soft keys or the solver is running. finished records the result through
 * Settings and shows the stats, and showResults runs on command 81. `asked` pairs each Yes/No
 * answer with its question, as on the menu screen.
 */
package com.fenvidex;

import com.fenvidex.ui.Screen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The game screen: the board, its menu (solve, help, main menu, exit) and the results of a puzzle.
 */
public final class PuzzleScreen extends Screen {

    public Board board;

    private TikiRola game;
    private Puzzle puzzle;
    private int type;
    private int stage;

    /** The text of the Yes/No pop-up shown. */
    private int asked = 0;

    /** True if the set was complete before this puzzle was. */
    private boolean wasComplete;

    public PuzzleScreen(TikiRola game) {
        this.game = game;
        area = TikiRola.getTitleScreen();
        board = new Board(this);
        animated = true;
        leftKey = Text.get(0);
        rightKey = Text.get(1);
    }

    public final void setPuzzle(Puzzle newPuzzle, int newType, int stageNbr) {
        puzzle = newPuzzle;
        type = newType;
        stage = stageNbr;
        // The bonus puzzle and Easy stage 0 have titles of their own. Otherwise the title is the
        // set name plus a number counted as on LevelScreen: Easy uses the stage, other sets stage
        // + 1.
        title = type == 4 ? Text.get(114) : type == 0 && stage == 0 ? Text.get(21)
                : Text.get(68 + type) + " " + (type == 0 ? stage : stage + 1);
        board.start(puzzle);
    }

    public final void restore() {
        board.resume();
    }

    public final void paint(Graphics g) {
        area.title = title;
        area.paint(g);
        board.paint(g, area);
        paintKeys(g);
    }

    public final void keyPressed(int keyCode, int action) {
        // While the solver runs unpaused, any key pauses it and asks whether to take over; the
        // answer returns through command with question 66.
        if (board.solving && !board.solverPaused) {
            // any key pauses the solver
            board.solverPaused = true;
            asked = 66;
            TikiRola.askTakeOver();
        } else if (keyCode == LEFT || keyCode == RIGHT) {
            command(keyCode);
        } else {
            board.keyPressed(keyCode, action);
        }
    }

    public final void command(int id) {
        int question = asked;
        asked = 0;
        if (id == LEFT) {
            TikiRola.goBack();
        } else if (id == RIGHT && !board.busy()) {
            board.pause();
            Vector choices = new Vector();
            if (type != 0 || stage != 0) {
                choices.addElement(TikiRola.iconSolve);
            }
            choices.addElement(TikiRola.iconHelp);
            choices.addElement(TikiRola.iconMainMenu);
            choices.addElement(TikiRola.iconExit);
            TikiRola.showList(Text.get(1), choices);
        } else if (id == 64) {
            // The bonus puzzle cannot be solved for the player; a message is shown instead of the
            // question.
            if (type == 4) {
                TikiRola.showMessage(Text.get(116), TikiRola.smallFont, true);
            } else {
                asked = 65;
                TikiRola.askSolve();
            }
        } else if (id == 9) {
            game.showMessageScreen(Text.get(60), Text.get(61));
        } else if (id == 95) {
            TikiRola.showMainMenu();
        } else if (id == 11) {
            asked = 53;
            TikiRola.askExit();
        } else if (id == 5 && question == 53) {
            TikiRola.quit();
        } else if (id == 5 && question == 65) {
            board.solve();
        } else if (id == 5 && question == 66) {
            // take over from the solver
            board.solving = false;
            board.solverPaused = false;
        } else if (question == 66) {
            board.solverPaused = false;
        } else if (id == 81) {
            showResults();
        } else if (id == 110) {
            TikiRola.goBack();
        } else if (id == 8) {
            // Play again clears the board's messages, then restarts the same puzzle.
            board.setMessages(new Vector(), false);
            board.start(puzzle);
        } else if (id == 114) {
            TikiRola.showLevelSelect();
        } else if (question == 53 && board.done) {
            // No or Cancel to Exit on the finished puzzle: its results again
            showResults();
        } else {
            // Any other command, such as a closed menu, resumes the board.
            board.resume();
        }
    }

    /** The block is in the exit: record the puzzle and show its stats. */
    final void finished() {
        String[] lines = {Text.get(82), Text.get(113)};
        String movesNote = null;
        String timeNote = null;
        // This is read before Settings.complete marks the puzzle, so showResults can tell whether
        // this puzzle finished the set. The bonus puzzle counts as complete, so it never triggers
        // an unlock message.
        wasComplete = type == 4 || Settings.isComplete(type);
        // A puzzle finished by the solver keeps the plain lines and records no bests or hints.
        if (!board.solved) {
            lines = new String[] {Text.get(107) + board.moves, Text.get(109) + Numbers.format(board.time)};
            // news holds 1 for a new best time plus 2 for new fewest moves, so 3 means both.
            int news = Settings.complete(type, stage, board.time, board.moves);
            if ((news & 2) != 0) {
                // New fewest moves equal to the solution length, which is the perfect score, get a
                // note of their own.
                movesNote = board.moves == puzzle.solution.length ? Text.get(120) : Text.get(86);
            }
            if ((news & 1) != 0) {
                timeNote = Text.get(83);
            }
            // The |= keeps each hint flag at 1 once set, and sets it when this puzzle holds tile
            // 30, 32 or 40.
            Settings.tileHint30 |= puzzle.hasTile(30) ? 1 : 0;
            Settings.tileHint32 |= puzzle.hasTile(32) ? 1 : 0;
            Settings.tileHint40 |= puzzle.hasTile(40) ? 1 : 0;
        }
        Vector choices = new Vector();
        choices.addElement(TikiRola.iconNext);
        TikiRola.showButtons(Text.get(88), lines, choices, movesNote, timeNote);
    }

    /** What the completed puzzle unlocked, and where to go on. */
    private void showResults() {
        String message = null;
        Vector choices = new Vector();
        if (board.solved) {
            message = Text.get(121);
        } else if (type == 4) {
            message = Text.get(117);
        } else if (!wasComplete && Settings.isComplete(type)) {
            if (type < 3) {
                message = Text.get(80) + " " + Text.get(77 + type);
            } else if (Settings.bonus == 0) {
                message = Text.get(29);
                Settings.bonus = 1;
                choices.addElement(TikiRola.iconBonus);
            }
        }
        // The bonus puzzle offers no new puzzle choice.
        if (type != 4) {
            choices.addElement(TikiRola.iconNewPuzzle);
        }
        choices.addElement(TikiRola.iconPlayAgain);
        choices.addElement(TikiRola.iconMainMenu);
        choices.addElement(TikiRola.iconExit);
        TikiRola.showList(title + " " + Text.get(89), message, choices, false);
    }
}
