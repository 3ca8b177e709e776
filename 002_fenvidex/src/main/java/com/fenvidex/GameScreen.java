/*
 * Runs the in-game screen. It owns a BoardScreen controller wrapped around a SpriteContainer, a
 * NeighborCounter passed into each level start, and a SequencePlayer that runs on its own thread
 * while a hint or solve sequence plays. onCommand is the hub: the soft keys go back or open a
 * pause dialog built from shared menu items, and numeric command ids from those dialogs pause or
 * resume the controller's timer, start the sequence, exit or navigate. The flags hintShown,
 * paused, resetRequested and pendingCommand carry state from the opening of a dialog to its later
 * confirm (5) or cancel (6), so the branch a confirm takes depends on which command opened the
 * dialog.
 */
package com.fenvidex;

import java.util.Vector;

import com.fenvidex.ui.MenuListener;
import com.fenvidex.ui.Screen;

import javax.microedition.lcdui.Graphics;

public final class GameScreen extends ThemedScreen implements MenuListener {
    private NeighborCounter rules;
    private SpriteContainer board;
    BoardScreen controller;
    private TikiRola midlet;
    private boolean hintShown;
    private int pendingCommand;
    private boolean resetRequested;
    private boolean paused;
    private int stage;
    private int substage;
    private SequencePlayer ticker;
    private Thread tickerThread;

    /**
     * The viewport comes from the status bar and is then copied into the controller, so the two
     * share it; the ticker created here is replaced each time a sequence is started.
     */
    public GameScreen(TikiRola tikiRola) {
        this.rules = new NeighborCounter(1, 2, 0);
        this.hintShown = false;
        this.resetRequested = false;
        this.paused = false;
        this.stage = 0;
        this.substage = 0;
        this.ticker = new SequencePlayer(this, this);
        this.board = new SpriteContainer();
        this.controller = new BoardScreen(this.board, this);
        this.midlet = tikiRola;
        this.viewport = TikiRola.getStatusBar();
        Screen.font = TikiRola.darkStyle;
        this.setSoftKeys(new String[] { LocaleStrings.getString(0) },
            new String[] { LocaleStrings.getString(1) }, this);
        this.menuOpen = true;
        this.setTitle(null);
        this.controller.initButtons(false);
        this.controller.viewport = this.viewport;
        this.controller.scrollEnabled = false;
        this.addItem(this.controller);
        this.focusItem(this.controller);
    }

    /**
     * Stages 0 to 3 with any substage, and stage 4 only with substage 0, start the level; any
     * other pair skips startLevel but still updates the buttons, records stage and substage, and
     * lays out again.
     */
    public final void setStage(TileMap map, int stage, int substage) {
        this.controller.updateButtons(true, false);
        this.stage = stage;
        this.substage = substage;
        if (stage == 0) {
            this.controller.startLevel(map, this.rules, substage, stage);
        } else if (stage == 1) {
            this.controller.startLevel(map, this.rules, substage, stage);
        } else if (stage == 2) {
            this.controller.startLevel(map, this.rules, substage, stage);
        } else if (stage == 3) {
            this.controller.startLevel(map, this.rules, substage, stage);
        } else if (stage == 4 && substage == 0) {
            this.controller.startLevel(map, this.rules, substage, stage);
        }
        this.layout();
    }

    public final void onCommand(int commandId, String commandName) {
        if (commandName.equals("LEFTSOFTKEY")) {
            TikiRola.goBack();
        } else if (commandName.equals("RIGHTSOFTKEY")) {
            // The right soft key is ignored while the controller shows a hint or text.
            if (this.controller.hintActive || this.controller.showingText) {
                return;
            }
            // While a sequence runs, the first press pauses it and sets resetRequested, so the
            // dialog's later confirm (5) or cancel (6) takes the resetRequested branches below.
            if (this.hintShown && !this.ticker.paused) {
                this.ticker.paused = true;
                this.hintShown = false;
                this.resetRequested = true;
                this.controller.pauseTimer();
                this.controller.updateButtons(false, true);
                TikiRola.showTakeOverDialog();
                return;
            }
            this.controller.updateButtons(false, false);
            this.controller.pauseTimer();
            if (this.hintShown) {
                this.ticker.paused = true;
            }
            Vector buttons = new Vector();
            // The solve item is left out when a sequence is already showing and on the first level
            // (stage 0, substage 0).
            if (!this.hintShown && (this.substage != 0 || this.stage != 0)) {
                buttons.addElement(TikiRola.solveItem);
            }
            buttons.addElement(TikiRola.helpItem);
            buttons.addElement(TikiRola.mainMenuItem);
            buttons.addElement(TikiRola.exitItem);
            TikiRola.showDialog(LocaleStrings.getString(1), buttons);
        } else {
            String message;
            // Command 64 (solve) is refused with a message on stage 4, substage 0 unless
            // cheatUnlocked is set; otherwise paused is set, so the next confirm (5) starts the
            // sequence.
            if (commandId == 64) {
                if (this.stage == 4 && this.substage == 0 && !BoardScreen.cheatUnlocked) {
                    this.hintShown = false;
                    message = LocaleStrings.getString(116);
                    TikiRola.showMessage(message, TikiRola.baseStyle, true);
                    return;
                }
                this.paused = true;
                TikiRola.showSolveDialog();
                this.controller.updateButtons(false, true);
            } else if (commandId == 110) {
                // Command 110 goes back when TikiRola.splashScreen is set, and otherwise opens
                // level select.
                if (TikiRola.splashScreen != null) {
                    TikiRola.goBack();
                } else {
                    this.midlet.openLevelSelect(false);
                }
            } else if (commandId == 95) {
                TikiRola.showMainMenu();
            } else if (commandId == 11) {
                // pendingCommand 11 makes the next confirm (5) exit the app.
                TikiRola.showExitDialog();
                this.pendingCommand = 11;
            } else if (commandId == 5) {
                // A confirm is resolved in this order: pending exit, then pending 118 set by
                // command 129, then pending solve, then pending reset. Only cancel (6) clears
                // pendingCommand; this branch never does.
                if (this.pendingCommand == 11) {
                    TikiRola.exitApp();
                    return;
                } else if (this.pendingCommand == 118) {
                    this.midlet.openMoreGames();
                    this.controller.showResults();
                    this.controller.updateButtons(true, true);
                    return;
                } else if (this.paused) {
                    this.paused = false;
                    this.resetRequested = false;
                    if (this.hintShown) {
                        // A sequence that is already running is told to stop before a new
                        // SequencePlayer and thread replace it.
                        this.ticker.stopRequested = true;
                    }
                    this.controller.hideText();
                    this.hintShown = true;
                    // a solver taken over may not have seen its stop yet: it keeps its own flags
                    this.ticker = new SequencePlayer(this, this);
                    this.ticker.stopRequested = false;
                    this.ticker.paused = false;
                    this.tickerThread = new Thread(this.ticker);
                    this.tickerThread.start();
                    this.controller.updateButtons(false, false);
                    return;
                }
                // A confirm after the pause-from-sequence path stops that sequence, resumes the
                // timer and lets play continue.
                if (this.resetRequested) {
                    this.resetRequested = false;
                    this.ticker.paused = false;
                    this.ticker.stopRequested = true;
                    this.controller.resumeTimer();
                    this.controller.updateButtons(true, false);
                    return;
                }
            } else if (commandId == 6) {
                this.pendingCommand = 0;
                // A cancel after the pause-from-sequence path restores hintShown and unpauses the
                // same ticker, so the sequence carries on from where it stopped.
                if (this.resetRequested) {
                    this.hintShown = true;
                    this.resetRequested = false;
                    this.ticker.paused = false;
                    this.controller.updateButtons(false, false);
                    return;
                }
                // If the player has fallen, the cancel shows the results instead of resuming the
                // timer.
                if (this.controller.fallen) {
                    this.controller.showResults();
                    this.controller.updateButtons(true, true);
                    return;
                }
                this.controller.resumeTimer();
                this.controller.updateButtons(true, false);
                return;
            } else if (commandId == 9) {
                String title = LocaleStrings.getString(60);
                message = LocaleStrings.getString(61);
                this.midlet.openMessage(title, message);
                this.controller.updateButtons(true, false);
                this.controller.pauseTimer();
            } else if (commandId == 8) {
                // Command 8 restarts the current stage with the controller's board and then places
                // the player again.
                this.setStage(this.controller.board, this.stage, this.substage);
                this.controller.placePlayer();
            } else if (commandId == 81) {
                this.controller.showResults();
            } else if (commandId == 114) {
                TikiRola.resumeLevelSelect();
            } else if (commandId == 129) {
                this.pendingCommand = 118;
                TikiRola.showConfirmDialog();
            }
        }
    }

    /**
     * Returns false at once when the current stage's panel still has a '1' among its first
     * level-count cells. Otherwise it moves to the next stage, turns that panel's '0' cells into
     * '1' and returns true, because fillEmptyCells returns a count of zero or more and never -1.
     * With no stage below 4 left (from stage 3), it throws. Example: stage 1 with no '1' in panel
     * 1 fills panel 2 and returns true.
     */
    public final boolean isLevelComplete() {
        int nextStage = this.stage;
        boolean anyEmpty = false;
        while (!anyEmpty) {
            int found = PuzzleStore.findOtherFilled(-1, '1', nextStage);
            if (found != -1) {
                break;
            }
            if (++nextStage >= 4) {
                // thrown unchecked although the method declares no exceptions
                throw rethrow(new Exception("Complete"));
            }
            found = PuzzleStore.fillEmptyCells(nextStage, -1);
            if (found != -1) {
                anyEmpty = true;
            }
        }
        return anyEmpty;
    }

    /**
     * The string is picked by stage+1: stage 0 uses string 77, stage 1 uses 78, stage 2 uses 79,
     * and stages 3 and 4 fall to the default empty string.
     */
    public final String getStageTitle() {
        final String levelPrefix = LocaleStrings.getString(80);
        switch (this.stage + 1) {
            case 0:
                return levelPrefix + " " + LocaleStrings.getString(76);
            case 1:
                return levelPrefix + " " + LocaleStrings.getString(77);
            case 2:
                return levelPrefix + " " + LocaleStrings.getString(78);
            case 3:
                return levelPrefix + " " + LocaleStrings.getString(79);
            default:
                return "";
        }
    }

    /**
     * Works like cancel (6) without the resetRequested branch: a fallen player gets the results,
     * otherwise the timer resumes and a showing sequence is unpaused. The buttons are updated the
     * same way in both cases.
     */
    public final void onCancel() {
        if (this.controller.fallen) {
            this.controller.showResults();
        } else {
            this.controller.resumeTimer();
            if (this.hintShown) {
                this.ticker.paused = false;
            }
        }
        this.controller.updateButtons(true, false);
    }

    /**
     * While a sequence runs unpaused, keys skip the base handling, and only the right soft key
     * (-7) reaches onCommand to open the pause menu. A failing getGameAction falls back to action
     * 0.
     */
    public final void keyPressed(int keyCode) {
        if (this.hintShown && !this.ticker.paused) {
            final String keyStr = keyCode + "";
            int action = 0;
            try {
                action = this.host.getGameAction(keyCode);
            } catch (Exception e) {
                action = 0;
            }
            if (keyStr.equals("-6") || keyStr.equals("${key.softleft.alt}")
                    || keyStr.equals("-7") || keyStr.equals("${key.softright.alt}")) {
                action = 0;
            }
            final String touchFlag = "${pointer}";
            if (touchFlag.equals("1")) {
                action = 9999;
            }
            final String actionText = action + "";
            if (actionText.equals("-7") || actionText.equals("${key.softright.alt}")
                    || keyStr.equals("-7") || keyStr.equals("${key.softright.alt}")) {
                if (this.menuOpen) {
                    this.onCommand(-1, "RIGHTSOFTKEY");
                }
            }
        } else {
            super.keyPressed(keyCode);
        }
    }

    public final void onShow() {
        this.controller.resumeTimer();
    }

    public final void paintSoftKeys(Graphics g) {
    }

    /**
     * Only the current tickerThread can clear hintShown, so an old SequencePlayer still running
     * after replacement cannot turn off the newer sequence's flag. It always returns false.
     */
    static boolean clearHintMode(GameScreen instance, boolean value) {
        if (Thread.currentThread() == instance.tickerThread) {
            instance.hintShown = false;
        }
        return false;
    }

    /**
     * The unchecked cast to T lets a checked exception leave a method that does not declare it;
     * the RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
