/*
 * Runs one puzzle board inside a soft-key screen and routes every menu command and key press for
 * it. The constructor builds the Board model and makes it the screen's only item. render loads a
 * TileGrid into it, and onCommand drives pause, resume, restart, sound and quit through the
 * Board's pause, resume, restart and setState calls. A demo runs on a separate thread over a
 * shared AutoPlayer. Its stopped and suspended flags, together with solving, demoStopped,
 * solveAsked and question, decide what command 5, command 6 or onResume does next.
 */
package com.fenvidex;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.fenvidex.ui.BaseScreen;
import com.fenvidex.ui.GameCanvas;
import com.fenvidex.ui.MenuListener;

public final class GameScreen extends BaseScreen implements MenuListener {
    private TileNeighborhood neighborhood;
    private GameState state;
    Board model;
    private TikiRola game;
    private boolean solving;
    /**
     * Pending prompt: 11 after the quit prompt, 118 after the restart prompt, 0 when none; command
     * 5 acts on it and command 6 clears it.
     */
    private int question;
    private boolean solveAsked;
    private boolean demoStopped;
    /**
     * Holds render's objectId argument, while level holds render's stage argument; the pair
     * chooses the menu contents and whether a demo is offered.
     */
    private int stage;
    private int level;
    private AutoPlayer autoPlayer;
    private Thread autoPlayerThread;

    public GameScreen(TikiRola game) {
        neighborhood = new TileNeighborhood(1, 2, 0);
        solving = false;
        solveAsked = false;
        demoStopped = false;
        stage = 0;
        level = 0;
        autoPlayer = new AutoPlayer(this, this);
        state = new GameState();
        // The Board receives the shared state and this screen, so state must exist first, and the
        // Board must exist before the settings below.
        model = new Board(state, this);
        this.game = game;
        super.screen = TikiRola.getScreenArea();
        GameCanvas.context = TikiRola.context;
        super.setSoftKeys(new String[]{Strings.get(0)}, new String[]{Strings.get(1)}, this);
        super.commandsEnabled = true;
        super.setTitle(null);
        model.setFocusable(false);
        // The model copies the screen area assigned just above, so that assignment has to come
        // first.
        model.screen = super.screen;
        model.bordered = false;
        super.addItem(model);
        super.setFocus(model);
    }

    /**
     * Stores objectId into stage and the stage argument into level, then loads the grid for
     * objectId 0 to 3, and for 4 only when the stage argument is 0. Any other value leaves the
     * board unloaded but still refreshes; render(g, 4, 1) records stage 4, level 1 and loads
     * nothing.
     */
    public final void render(TileGrid g, int objectId, int stage) {
        model.setState(true, false);
        this.stage = objectId;
        this.level = stage;
        if (objectId == 0) {
            model.load(g, neighborhood, stage, objectId);
        } else if (objectId == 1) {
            model.load(g, neighborhood, stage, objectId);
        } else if (objectId == 2) {
            model.load(g, neighborhood, stage, objectId);
        } else if (objectId == 3) {
            model.load(g, neighborhood, stage, objectId);
        } else if (objectId == 4 && stage == 0) {
            model.load(g, neighborhood, stage, objectId);
        }
        super.refresh();
    }

    public final void onCommand(int id, String command) {
        Vector v;
        // The left soft key always leaves the screen, even while the Board is busy.
        if (command.equals("LEFTSOFTKEY")) {
            TikiRola.goBack();
        } else if (command.equals("RIGHTSOFTKEY")) {
            // Right soft key presses are dropped while the Board is busy or locked.
            if (!model.busy && !model.locked) {
                // A running demo is only suspended here and marked demoStopped, so a later command
                // 5 or 6 knows to resume it; the normal menu is not built.
                if (solving && !autoPlayer.suspended) {
                    autoPlayer.suspended = true;
                    solving = false;
                    demoStopped = true;
                    model.pause();
                    model.setState(false, true);
                    TikiRola.showDemoMenu();
                    return;
                }
                model.setState(false, false);
                model.pause();
                if (solving) autoPlayer.suspended = true;
                v = new Vector();
                // The level entry is left out during a demo and on level 0 of stage 0.
                if (!solving && !(level == 0 && stage == 0))
                    v.addElement(TikiRola.levelItem);
                // soundMode 1 offers the switch-off entry; any other value offers the switch-on
                // entry.
                if (Progress.soundMode == 1)
                    v.addElement(TikiRola.soundOffItem);
                else
                    v.addElement(TikiRola.soundOnItem);
                v.addElement(TikiRola.restartItem);
                v.addElement(TikiRola.helpItem);
                v.addElement(TikiRola.quitItem);
                TikiRola.showMenu(Strings.get(1), v);
            }
        } else if (id == 64) {
            // Stage 4 level 0 offers no demo unless Board.demoAvailable is set; a message is shown
            // instead.
            if (stage == 4 && level == 0 && !Board.demoAvailable) {
                solving = false;
                TikiRola.showMessage(Strings.get(116), TikiRola.messageFont, true);
                return;
            }
            // solveAsked marks the demo prompt as pending so that command 5 starts the demo.
            solveAsked = true;
            TikiRola.askStartDemo();
            model.setState(false, true);
        } else if (id == 110) {
            if (TikiRola.previousMenu != null) {
                TikiRola.goBack();
            } else {
                game.openMainMenu(false);
            }
        } else if (id == 95) {
            TikiRola.showHelp();
        } else if (id == 11) {
            TikiRola.askQuit();
            question = 11;
        } else if (id == 5) {
            // Checked in order: quit prompt, restart prompt, demo prompt, then a paused demo. A
            // set question wins over solveAsked.
            if (question == 11) {
                TikiRola.quit();
            } else if (question == 118) {
                question = 0;
                game.resetLevel();
                model.restart();
                model.setState(true, true);
            } else if (solveAsked) {
                solveAsked = false;
                demoStopped = false;
                // The previous AutoPlayer thread is told to stop and joined, so it has ended
                // before the board is prepared. An interrupt during the join is ignored.
                autoPlayer.stopped = true;
                if (autoPlayerThread != null) {
                    try {
                        autoPlayerThread.join();
                    } catch (InterruptedException e) {
                    }
                }
                model.prepareDemo();
                solving = true;
                // The flags are cleared only after the join. A new Thread is made because a
                // finished Thread cannot be started again.
                autoPlayer.stopped = false;
                autoPlayer.suspended = false;
                autoPlayerThread = new Thread(autoPlayer);
                autoPlayerThread.start();
                model.setState(false, false);
            } else if (demoStopped) {
                demoStopped = false;
                autoPlayer.suspended = false;
                autoPlayer.stopped = true;
                model.resume();
                model.setState(true, false);
            }
        } else if (id == 6) {
            question = 0;
            // From the demo pause menu this continues the demo; otherwise a completed board
            // restarts and an unfinished one resumes.
            if (demoStopped) {
                solving = true;
                demoStopped = false;
                autoPlayer.suspended = false;
                model.setState(false, false);
            } else if (model.completed) {
                model.restart();
                model.setState(true, true);
            } else {
                model.resume();
                model.setState(true, false);
            }
        } else if (id == 9) {
            game.showText(Strings.get(60), Strings.get(61));
            model.setState(true, false);
            model.pause();
        } else if (id == 8) {
            // Reloads the current grid with the stored stage and level, passed in the argument
            // order render expects.
            render(model.grid, stage, level);
            model.redraw();
        } else if (id == 81) {
            model.restart();
        } else if (id == 27) {
            TikiRola.soundOn();
            TikiRola.playMusic();
            model.resume();
            model.setState(true, false);
        } else if (id == 28) {
            TikiRola.soundOff();
            model.resume();
            model.setState(true, false);
        } else if (id == 114) {
            TikiRola.showOptions();
        } else if (id == 129) {
            question = 118;
            TikiRola.askRestart();
        }
    }

    /**
     * Returns false while Progress.findLevel(0, '1', stage) finds a level. When it returns -1, an
     * Exception with message Complete is thrown whether or not the next stage number reaches 4.
     */
    public final boolean checkComplete() throws Exception {
        int stage = this.stage;
        if (Progress.findLevel(0, '1', stage) == -1) {
            if (++stage >= 4) {
                throw new Exception("Complete");
            }
            throw new Exception("Complete");
        }
        return false;
    }

    /**
     * A completed board restarts; otherwise the board resumes and a demo that was running
     * continues. question is cleared either way.
     */
    public final void onResume() {
        question = 0;
        if (model.completed) {
            model.restart();
        } else {
            model.resume();
            if (solving) {
                autoPlayer.suspended = false;
            }
        }
        model.setState(true, false);
    }

    public final void onKey(int keyCode) {
        String code;
        int action = 0;
        // While the demo runs, keys are not passed to the base screen. Only key code -7, compared
        // as text, reaches onCommand as RIGHTSOFTKEY, and only when commands are enabled.
        if (solving && !autoPlayer.suspended) {
            code = keyCode + "";
            try {
                action = canvas.getGameAction(keyCode);
            } catch (Exception e) {
            }
            String key = keyCode + "";
            if (key.equals("-6") || key.equals("${key.softleft.alt}") || key.equals("-7") || key.equals("${key.softright.alt}"))
                action = 0;
            if ("${pointer}".equals("1")) action = 9999;
            key = action + "";
            if (key.equals("-7") || key.equals("${key.softright.alt}") || code.equals("-7") || code.equals("${key.softright.alt}")) {
                if (super.commandsEnabled) {
                    onCommand(-1, "RIGHTSOFTKEY");
                }
            }
        } else {
            super.onKey(keyCode);
        }
    }

    public final void onShow() {
        model.resume();
    }

    public final void paint(Graphics g) {
    }

    /** Marks the demo as no longer running. */
    static boolean stopDemo(GameScreen screen, boolean running) {
        // Clears solving whatever running is, and always returns false.
        screen.solving = false;
        return false;
    }
}
