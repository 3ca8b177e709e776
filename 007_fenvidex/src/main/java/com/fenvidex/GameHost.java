package com.fenvidex;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game screen: holds the board (view) and answers its commands: Back, the Options menu (solve, play again,
 * another puzzle, help, main menu, exit; Cancel goes on playing), the results dialog and the menu after it, and the
 * Yes/No pop-ups. The solver plays the puzzle's solution move by move; any key pauses it.
 */
public final class GameHost extends BaseScreen implements Runnable {
    /** Key actions of the moves 0 up, 1 right, 2 down, 3 left. */
    private static final int[] MOVE_ACTIONS = {Canvas.UP, Canvas.RIGHT, Canvas.DOWN, Canvas.LEFT};

    public GameScreen view;
    private TikiRola game;
    private MoveChecker rules = new MoveChecker();
    private Puzzle puzzle;
    private int set;
    private int index;
    /** The command a Yes/No pop-up answers: 11 exit, 64 solve, 66 take over from the solver. */
    private int pending;
    /**
     * This is true from the start of the solver until its thread ends.
     */
    private boolean solving;
    /**
     * A key pressed during solving sets this; the solver waits while it is true.
     */
    private boolean solverPaused;
    /**
     * This tells the solver thread to end at its next step.
     */
    private boolean solverStopped;

    public GameHost(TikiRola game) {
        this.game = game;
        setCommands(new String[] {Strings.get(0)}, new String[] {Strings.get(1)}, this);
        view = new GameScreen(new SpriteGroup(), this);
        addItem(view);
    }

    public void setPuzzle(Puzzle puzzle, int set, int index) {
        this.puzzle = puzzle;
        this.set = set;
        this.index = index;
        view.setLevel(puzzle, rules, index, set);
    }

    /** The board draws its own soft keys. */
    public void paintSoftKeyDecor(Graphics g) {
    }

    /** Keeps the progress. */
    public void saveState() {
        Settings.save();
    }

    public void keyPressed(int keyCode) {
        // While the solver plays, any key only pauses it and asks about taking over. The key
        // itself is not passed on.
        if (solving && !solverPaused) {
            solverPaused = true;
            view.pauseTimer();
            view.setButtons(false, true);
            pending = 66;
            TikiRola.confirmTakeOver();
        } else if (keyCode == -6 || keyCode == -7) {
            super.keyPressed(keyCode);
        } else {
            int action = 0;
            try {
                // getGameAction throws for codes with no game action; action then stays 0.
                action = canvas.getGameAction(keyCode);
            } catch (IllegalArgumentException e) {
            }
            view.keyPressed(keyCode, action);
        }
    }

    public void itemSelected(int id, String name) {
        if ("LEFTSOFTKEY".equals(name)) {
            // Every way off the board stops the solver, so its thread ends.
            solverStopped = true;
            TikiRola.goBack();
        } else if ("RIGHTSOFTKEY".equals(name)) {
            // Options are not offered while a tutorial, messages or a blocked board is showing.
            if (!view.tutorialActive && !view.hasMessages && !view.blocked) {
                showOptions();
            }
        } else if (id == 81) {
            view.openMenu();
        } else if (id == 95) {
            solverStopped = true;
            TikiRola.showMainMenu();
        } else if (id == 8) {
            restart();
        } else if (id == 110) {
            solverStopped = true;
            TikiRola.goBack();
        } else if (id == 9) {
            game.showText(Strings.get(61), Strings.get(60));
        } else if (id == 11) {
            pending = 11;
            TikiRola.confirmExit();
        } else if (id == 64) {
            // Set 4 can only be solved once the cheat is unlocked; until then a text is shown
            // instead.
            if (set == 4 && !GameScreen.cheatUnlocked) {
                TikiRola.showText(Strings.get(116), TikiRola.textFont, true);
            } else {
                pending = 64;
                TikiRola.confirmSolve();
            }
        } else if (id == 5 && pending == 11) {
            TikiRola.exitApp();
        } else if (id == 5 && pending == 64) {
            solving = true;
            solverPaused = false;
            solverStopped = false;
            // The solver runs on its own thread so the key handler returns at once.
            new Thread(this).start();
        } else if (id == 5 && pending == 66) {
            // Taking over ends the solver and play goes on from the current board.
            solverStopped = true;
            resume();
        } else if (id == 6 && pending == 66) {
            // Not taking over unpauses the solver. The timer runs again, with both buttons off.
            solverPaused = false;
            view.resumeTimer();
            view.setButtons(false, false);
        } else if (id == 6) {
            resume();
        }
    }

    public void cancel() {
        resume();
    }

    public void onReturn() {
        resume();
    }

    /** Back to the board: play goes on, or a completed puzzle shows its menu again. */
    private void resume() {
        // Clearing pending stops a later 5 or 6 from acting on an old question.
        pending = 0;
        if (view.blocked) {
            view.openMenu();
        } else {
            view.resumeTimer();
            view.setButtons(true, false);
        }
    }

    private void showOptions() {
        view.pauseTimer();
        view.setButtons(false, false);
        Vector items = new Vector();
        // The first puzzle of set 0 offers no Solve.
        if (set != 0 || index != 0) {
            items.addElement(TikiRola.iconSolve);
        }
        items.addElement(TikiRola.iconPlayAgain);
        items.addElement(TikiRola.iconNewPuzzle);
        items.addElement(TikiRola.iconHelp);
        items.addElement(TikiRola.iconMainMenu);
        items.addElement(TikiRola.iconExit);
        TikiRola.showGameMessage(Strings.get(1), items);
    }

    private void restart() {
        // Any solver still running ends at its next step.
        solverStopped = true;
        view.setLevel(puzzle, rules, index, set);
        view.startLevel();
        view.setButtons(true, false);
    }

    /** The solver: plays the solution from the start; the result is not recorded. */
    public void run() {
        // The reset and each solver move hold the canvas lock, so they never interleave.
        synchronized (canvas) {
            restart();
            // restart sets solverStopped, so it is cleared here or the loop would end at once.
            solverStopped = false;
            // Marking the board failed means a solved result is not recorded.
            view.failed = true;
            view.setButtons(false, false);
        }
        byte[] moves = puzzle.solution;
        // i only moves on when a move is sent; waiting passes leave it as it is.
        for (int i = 0; i < moves.length && !solverStopped;) {
            try {
                // There are 400 ms between solver steps.
                Thread.sleep(400);
            } catch (InterruptedException e) {
            }
            synchronized (canvas) {
                // The solver waits while paused or while a slide, spin or teleport runs; the loop
                // checks solverStopped again.
                if (solverPaused || solverStopped || view.slideTimer > 0 || view.spinTimer > 0
                        || view.teleportTimer > 0) {
                    continue;
                }
                if (view.hasMessages) {
                    // Open messages are dismissed before the move is sent.
                    view.dismissMessages();
                }
                // Each solution byte (0 to 3) picks its key action; key code 0 stands for no real
                // key.
                view.keyPressed(0, MOVE_ACTIONS[moves[i++]]);
            }
        }
        // This is cleared whether the solution finished or was stopped.
        solving = false;
    }
}
