package com.fenvidex;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;

import com.fenvidex.ui.BaseScreen;
import com.fenvidex.ui.Callback;
import com.fenvidex.ui.GameCanvas;
import com.fenvidex.ui.Item;
import com.fenvidex.ui.MenuEntry;
import com.fenvidex.ui.TextWidget;
import com.fenvidex.ui.TitleItem;

/** The Tiki-Rola MIDlet (trial): creates the canvas and the screens and moves between them. */
public class TikiRola extends MIDlet {
    public static MIDlet context;
    /** Fonts: titles and soft keys, texts, messages. */
    public static Callback defaultFont;
    public static Callback textFont;
    public static Callback messageFont;
    /** The space above and below a button's label, and between two entries of a list. */
    public static int entryStyle = 6;
    public static int listStyle = 4;
    /** The index of /puzzles.bin. */
    public static LevelIndex levels;
    /** The puzzle list a puzzle was started from (null for the bonus puzzle). */
    public static BaseScreen previousMenu;
    /** The entries of the menu in a puzzle. */
    public static MenuEntry levelItem;
    public static MenuEntry soundOnItem;
    public static MenuEntry soundOffItem;
    public static MenuEntry restartItem;
    public static MenuEntry helpItem;
    public static MenuEntry quitItem;
    private static MenuEntry yesItem;
    private static MenuEntry noItem;
    private static TitleScreen screenArea;
    private static TikiRola instance;
    private static GameCanvas canvas;
    /**
     * Screens left by a push, newest on top; goBack pops them.
     */
    private static Stack stack;
    private static PlayerPool pool;
    private MainMenuScreen mainMenu;
    private LevelSelectScreen levelScreen;
    private GameScreen gameScreen;
    private TextScreen textScreen;
    private OptionsMenu options;
    private int world;
    private int level;
    private boolean started;

    public TikiRola() {
        instance = this;
        context = this;
        stack = new Stack();
        previousMenu = null;
        defaultFont = new Callback(Font.SIZE_MEDIUM, Font.STYLE_BOLD, 0xFFFFFF);
        textFont = new Callback(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0xFFFFFF);
        messageFont = new Callback(Font.SIZE_MEDIUM, Font.STYLE_PLAIN, 0xFFFF80);
        GameCanvas.context = context;
        GameCanvas.defaultFont = defaultFont;
        canvas = new GameCanvas();
        // The puzzle index is read once, here; if reading fails, levels stays null.
        try {
            levels = new LevelIndex(new DataInputStream("".getClass().getResourceAsStream("/puzzles.bin")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        pool = new PlayerPool(6);
        try {
            pool.addMedia(new MediaSource("/music.wav", "audio/x-wav", 0), 0);
        } catch (MediaException e) {
            e.printStackTrace();
        }
        // A button's id is the command it sends; here it is mostly the id of its label.
        // restartItem uses 129 with the label of 8.
        levelItem = createButton(64, Strings.get(64));
        soundOnItem = createButton(27, Strings.get(27));
        soundOffItem = createButton(28, Strings.get(28));
        restartItem = createButton(129, Strings.get(8));
        helpItem = createButton(9, Strings.get(9));
        quitItem = createButton(11, Strings.get(11));
        yesItem = createButton(5, Strings.get(5));
        noItem = createButton(6, Strings.get(6));
    }

    /** The first start reads the progress and shows the skill levels with the sound question over them. */
    public void startApp() {
        // Progress is loaded before the first menu is built, because its entries read the puzzle
        // states. The sound question is pushed over the skill levels, so Back returns to them.
        if (!started) {
            started = true;
            Progress.load();
            openMainMenu(false);
            showOptions();
        }
        // Every start, first or after pauseApp, restarts the canvas, lets a puzzle take keys again
        // and resumes the music.
        canvas.start();
        if (gameScreen != null) {
            gameScreen.model.resume();
        }
        playMusic();
    }

    public void pauseApp() {
        // Progress is saved whenever the app is paused. The music stops and the puzzle takes no
        // keys until startApp.
        Progress.save();
        pool.stopPlayer(0);
        canvas.stop();
        if (gameScreen != null) {
            gameScreen.model.pause();
        }
    }

    public void destroyApp(boolean unconditional) {
        Progress.save();
        canvas.stop();
        pool.close();
    }

    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    /** The panel of every screen: a 240 px wide build, its area 226 x 245 below the title bar. */
    public static TitleScreen getScreenArea() {
        if (screenArea == null) {
            // Built once and shared by all screens.
            screenArea = new TitleScreen(0, 0xE4E4E4, 7, 0, 226, 0);
            screenArea.setup(2, 2, 215, 36, defaultFont);
        }
        return screenArea;
    }

    private static void showScreen(BaseScreen screen, boolean push) {
        // Pushing the current screen lets goBack return to it; when there is no screen yet,
        // nothing is pushed.
        if (push && canvas.getScreen() != null) {
            stack.push(canvas.getScreen());
        }
        canvas.setScreen(screen);
    }

    /** Back to the screen before this one (the skill levels when there is none). */
    public static void goBack() {
        // With an empty stack, Back falls back to the skill levels as the first screen.
        if (stack.empty()) {
            instance.openMainMenu(false);
            return;
        }
        showScreen((BaseScreen) stack.pop(), false);
    }

    public static void refreshDisplay() {
        if (canvas != null) {
            canvas.repaint();
        }
    }

    /** The skill levels (worlds); without push it becomes the first screen. */
    public final void openMainMenu(boolean push) {
        if (mainMenu == null) {
            mainMenu = new MainMenuScreen(this);
        } else {
            mainMenu.reloadMenu();
        }
        if (!push) {
            // Without push the skill levels become the root: every screen on the stack is dropped.
            stack.removeAllElements();
        }
        showScreen(mainMenu, push);
    }

    /** The puzzle list of a world; world 4 starts the bonus puzzle. */
    public final void showWorld(int world, boolean push) {
        if (world == 4) {
            startLevel(4, 0, Progress.getLevelNumber(4, 0), Progress.getScore(4, 0));
            return;
        }
        // One puzzle list is made and reused, with its world set on each visit.
        if (levelScreen == null) {
            levelScreen = new LevelSelectScreen(this, world);
        }
        levelScreen.setWorld(world);
        levelScreen.buildMenu(false);
        showScreen(levelScreen, push);
    }

    /**
     * Starts a puzzle. number (its place in /puzzles.bin) and best (the player's fewest moves) are not needed:
     * the puzzle holds its perfect move count, the list shows the trophy.
     */
    public final void startLevel(int world, int level, int number, int best) {
        this.world = world;
        this.level = level;
        // The bonus puzzle has no list to return to.
        previousMenu = world == 4 ? null : levelScreen;
        // A new GameScreen is made for every puzzle started.
        gameScreen = new GameScreen(this);
        gameScreen.render(loadLevel(), world, level);
        showScreen(gameScreen, true);
    }

    private TileGrid loadLevel() {
        try {
            // /puzzles.bin is opened anew for each load and read from its start. An IOException
            // gives null.
            return levels.loadLevel(new DataInputStream("".getClass().getResourceAsStream("/puzzles.bin")), world, level);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Reads the puzzle played again from /puzzles.bin. */
    public final void resetLevel() {
        // Reloads the puzzle from /puzzles.bin rather than reusing the grid already played.
        gameScreen.render(loadLevel(), world, level);
    }

    /** The text screen. */
    public final void showText(String text, String title) {
        // One text screen is made and reused.
        if (textScreen == null) {
            textScreen = new TextScreen(text, title);
        } else {
            textScreen.setText(text, title);
        }
        showScreen(textScreen, true);
    }

    public static void showHelp() {
        instance.showText(Strings.get(60), Strings.get(61));
    }

    public static void showOptions() {
        if (instance.options == null) {
            instance.options = new OptionsMenu(instance);
        }
        showScreen(instance.options, true);
    }

    /** A message over the screen; closed by a key (any key when anyKey). */
    public static void showMessage(String message, Callback font, boolean anyKey) {
        canvas.showPopup(null, message, null, font, anyKey);
    }

    /** A pop-up menu of these entries over the screen. */
    public static void showMenu(String title, Vector items) {
        canvas.showPopup(title, null, items, textFont, false);
    }

    /**
     * The Yes and No entries (ids 5 and 6) are shared by every question.
     */
    private static void ask(String question) {
        Vector v = new Vector();
        v.addElement(yesItem);
        v.addElement(noItem);
        canvas.showPopup(null, question, v, messageFont, false);
    }

    public static void showDemoMenu() {
        ask(Strings.get(66));
    }

    public static void askStartDemo() {
        ask(Strings.get(65));
    }

    public static void askQuit() {
        ask(Strings.get(53));
    }

    public static void askRestart() {
        ask(Strings.get(8) + "?");
    }

    public static void soundOn() {
        Progress.soundMode = 1;
    }

    public static void soundOff() {
        Progress.soundMode = 0;
        // Turning sound off also stops music already playing; turning it on waits for the next
        // playMusic.
        pool.stopPlayer(0);
    }

    /** Plays the music (when sound is on). */
    public static void playMusic() {
        pool.playSound(0, -1);
    }

    public static MenuEntry createButton(int id, String label) {
        return new MenuEntry(id, label, label, 180, textFont, textFont, 0x2E5E8E, 0xD07020, entryStyle, null, null);
    }

    public static Item createLabel(String text) {
        return new TextWidget(false, null, text, 1, getScreenArea().width, 2 * textFont.getHeight() + 8, textFont,
                0xFFFFFF, 0, 0, 0xFFFFFF, 0xFFFFFF);
    }

    public static TitleItem createTitleItem(String text) {
        return new TitleItem(text, defaultFont, getScreenArea().width);
    }

    /** An entry of the skill levels (world -1) or of a puzzle list; locked when its puzzle's state is '0'. */
    public static LevelItem createLevelItem(int id, String label, int world, int level) {
        LevelItem item = new LevelItem(id, label, getScreenArea().width - 20, textFont, 0x2E5E8E, 0xD07020,
                entryStyle, null, null, world, level);
        // Skill-level entries (world < 0) are never locked; a puzzle entry is locked only when its
        // state is '0'.
        item.unlocked = world < 0 || Progress.getLevelState(world, level) != '0';
        return item;
    }
}
