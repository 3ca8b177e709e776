/*
 * MIDlet entry point that keeps every screen, font and shared dialog button in static fields, so
 * any screen can navigate through static calls. The constructor picks fonts from the canvas width,
 * builds the shared frame and shows the splash screen. restartGame then creates the shared buttons
 * and opens either the choice screen or the main menu. Navigation uses a Stack of earlier screens:
 * showScreen can push the current one, goBack pops it, and showMainMenu empties it. Dialogs open
 * on the canvas input overlay, and the ids of the shared yes/no buttons come back to the listening
 * screen's onCommand.
 */
package com.fenvidex;

import com.fenvidex.ui.AnimatedCanvas;
import com.fenvidex.ui.Font;
import com.fenvidex.ui.FrameBox;
import com.fenvidex.ui.ImageLoader;
import com.fenvidex.ui.ListItem;
import com.fenvidex.ui.Screen;
import com.fenvidex.ui.TextLabel;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class TikiRola extends MIDlet {
    public static MapLoader puzzleLoader = null;
    private static String midletVersion;
    private static String operatorName;
    public static String buildFamily = "nokia";
    public static String buildModel = "6630";
    public static Font baseStyle;
    public static Font whiteStyle;
    public static Font altStyle;
    public static Font darkStyle = null;
    private static Font secondaryStyle;
    public static Font primaryStyle;
    private static AnimatedCanvas canvas = null;
    static SplashScreen splashScreen;
    private static MainMenu mainMenu;
    private static GameScreen puzzleScreen;
    private static OptionsScreen optionsScreen;
    public static LevelSelectScreen levelScreen;
    private static AlertScreen alertScreen;
    private static MainMenuScreen infoScreen;
    private static ChoiceScreen selectScreen;
    private static int nativeX;
    private static int nativeY;
    public static int sideMargin;
    public static int buttonSize;
    public static int borderPadding;
    private static BackdropScreen mainFrame = null;
    private static Stack stack = new Stack();
    public static ListItem exitItem;
    public static ListItem helpItem;
    private static ListItem aboutItem;
    private static ListItem yesItem;
    private static ListItem noItem;
    public static ListItem playAgainItem;
    public static ListItem newPuzzleItem;
    public static ListItem solveItem;
    public static ListItem nextItem;
    private static ListItem retryItem;
    public static ListItem bonusItem;
    private static ListItem cbQuitItem;
    public static ListItem mainMenuItem;
    private static TikiRola instance;
    public static int screenWidth;
    private static int screenHeight;
    public static String moreGamesUrl;
    public static int launchCount;

    /**
     * Each app property falls back to a default when absent. PuzzleStore is loaded before any
     * screen reads progress. If the puzzle resource fails to open, the exception is printed and
     * puzzleLoader stays null.
     */
    public TikiRola() {
        // Kept so the static methods can reach the MIDlet.
        instance = this;

        midletVersion = getAppProperty("MIDlet-Version");
        if (midletVersion == null) {
            midletVersion = "1.0";
        }
        operatorName = getAppProperty("operator");
        if (operatorName == null) {
            operatorName = "orange";
        }
        moreGamesUrl = getAppProperty("moregames_url");
        if (moreGamesUrl == null) {
            moreGamesUrl = "${moregames_url}";
        }
        PuzzleStore.load();
        canvas = AnimatedCanvas.getInstance(null, 0);

        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
        System.out.println("TikiRola constructor: canvasHeight=" + screenHeight);
        canvas.paused = false;

        // This must be executed prior to creating any UI elements.
        if (screenWidth > 128
                && !buildModel.equals("z107")
                && !buildModel.equals("p300")
                && !buildModel.equals("x820")){
            if (screenWidth <= 220) {
                baseStyle = Font.get(3);
                whiteStyle = Font.get(3, 0xFFFFFF);
                darkStyle = Font.get(3, 0x100000);
                altStyle = Font.get(5);
                secondaryStyle = baseStyle;
                primaryStyle = baseStyle;
            }
            else if (screenWidth > 240) {
                baseStyle = Font.get(17);
                whiteStyle = Font.get(17, 0xFFFFFF);
                altStyle = Font.get(0);
                darkStyle = Font.get(17, 0x100000);
                secondaryStyle = baseStyle;
                primaryStyle = baseStyle;
            }
            else {
                baseStyle = Font.get(17);
                whiteStyle = Font.get(17, 0xFFFFFF);
                altStyle = Font.get(3);
                darkStyle = Font.get(0, 0x100000);
                secondaryStyle = baseStyle;
                primaryStyle = baseStyle;
            }
        }
        else {
            baseStyle = Font.get(3);
            whiteStyle = Font.get(3, 0xFFFFFF);
            altStyle = Font.get(1);
            darkStyle = Font.get(3, 0x100000);
            secondaryStyle = altStyle;
            primaryStyle = baseStyle;
        }
        // Width 320 first takes the >240 branch and is then overridden. Buttons from createButton
        // use primaryStyle, so at this width their labels use the dark font.
        if (screenWidth == 320) {
            darkStyle = Font.get(0, 0x100000);
            secondaryStyle = altStyle;
            primaryStyle = darkStyle;
        }

        // This runs after font selection because the frame title is built with baseStyle.
        getStatusBar().layout(screenWidth, screenHeight);

        splashScreen = new SplashScreen();
        // The splash screen runs at a 20 ms frame delay, and showMainMenu later switches to 50.
        canvas.setFrameDelay(20);
        showScreen(splashScreen, false);
        
        try {
			// The same resource is opened again by every openPuzzle call, so only this loader
			// instance is kept.
			puzzleLoader = new MapLoader(new DataInputStream("".getClass().getResourceAsStream("/puzzles.bin")));
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
    }

	/**
	 * The timer is resumed only when a game screen with a controller exists, which matches what
	 * pauseApp paused.
	 */
	public void startApp() {
        canvas.start();
        Display.getDisplay(this).setCurrent(canvas);

        if (puzzleScreen != null && puzzleScreen.controller != null) {
            puzzleScreen.controller.resumeTimer();
        }
    }

    /**
     * The overlay is hidden and the canvas stopped before the timer pauses, so nothing keeps
     * drawing while paused.
     */
    public void pauseApp() {
        clearDialog();

        canvas.stop();

        if (puzzleScreen != null && puzzleScreen.controller != null) {
            puzzleScreen.controller.pauseTimer();
        }
    }

    public void destroyApp(boolean unconditional) {
        shutdown();
    }

    /**
     * Unlike destroyApp, which the platform calls, this also tells the platform the MIDlet is
     * done.
     */
    public static void exitApp() {
        shutdown();
        instance.notifyDestroyed();
    }

    /**
     * Progress is saved first, before the canvas is torn down.
     */
    private static void shutdown() {
        PuzzleStore.save();
        clearState();
        clearDialog();
        canvas.destroy();
    }

    /**
     * Each button id equals the index of its label string, and that id reaches the listening
     * screen's onCommand. For example, Yes sends 5 and No sends 6, as MainMenu handles them. Every
     * button uses secondaryStyle, so the fonts must already be chosen.
     */
    private static void initButtons() {
        final int textColor = 0xffffff;
        final int unfocusedBgColor = 0xaaaaaa;
        final String img = "/optionsIcons.png";
        final int rows = 1;
        final int cols = 2;

        exitItem = new ListItem(11, LocaleStrings.getString(11),
                                   LocaleStrings.getString(11),
                                   secondaryStyle, secondaryStyle,
                                   textColor, unfocusedBgColor,
                                   img, 8, 8, 0, rows, cols);
        helpItem = new ListItem(9, LocaleStrings.getString(9),
                                LocaleStrings.getString(9),
                                secondaryStyle, secondaryStyle,
                                textColor, unfocusedBgColor,
                                img, 8, 8, 0, rows, cols);
        aboutItem = new ListItem(10, LocaleStrings.getString(10),
                                LocaleStrings.getString(10),
                                secondaryStyle, secondaryStyle, textColor,
                                unfocusedBgColor, img, 8, 8, 0, rows, cols);
        yesItem = new ListItem(5, LocaleStrings.getString(5),
                                  LocaleStrings.getString(5),
                                  secondaryStyle, secondaryStyle, textColor, unfocusedBgColor,
                                  img, 8, 8, 0, rows, cols);
        noItem = new ListItem(6, LocaleStrings.getString(6),
                                  LocaleStrings.getString(6),
                                  secondaryStyle, secondaryStyle, textColor,
                                  unfocusedBgColor, img, 8, 8, 0, rows, cols);
        playAgainItem = new ListItem(8, LocaleStrings.getString(8),
                                LocaleStrings.getString(8),
                                secondaryStyle, secondaryStyle, textColor,
                                unfocusedBgColor, img, 8, 8, 0, rows, cols);
        newPuzzleItem = new ListItem(110, LocaleStrings.getString(110),
                                 LocaleStrings.getString(110),
                                 secondaryStyle, secondaryStyle, textColor,
                                 unfocusedBgColor, img, 8, 8, 0, rows, cols);
        solveItem = new ListItem(64, LocaleStrings.getString(64),
                                 LocaleStrings.getString(64),
                                 secondaryStyle, secondaryStyle, textColor,
                                 unfocusedBgColor, img, 8, 8, 0, rows, cols);
        bonusItem = new ListItem(114, LocaleStrings.getString(114),
                                LocaleStrings.getString(114),
                                secondaryStyle, secondaryStyle, textColor,
                                unfocusedBgColor, img, 8, 8, 0, rows, cols);
        cbQuitItem = new ListItem(129, LocaleStrings.getString(129),
                                  LocaleStrings.getString(129),
                                  secondaryStyle, secondaryStyle, textColor,
                                  unfocusedBgColor, img, 8, 8, 0, rows, cols);
        nextItem = new ListItem(81, LocaleStrings.getString(81),
                                 LocaleStrings.getString(81),
                                 secondaryStyle, secondaryStyle, textColor,
                                 unfocusedBgColor, img, 8, 8, 0, rows, cols);
        retryItem = new ListItem(91, LocaleStrings.getString(91),
                                 LocaleStrings.getString(91),
                                 secondaryStyle, secondaryStyle, textColor,
                                 unfocusedBgColor, img, 8, 8, 0, rows, cols);
        mainMenuItem = new ListItem(95, LocaleStrings.getString(95),
                                   LocaleStrings.getString(95), secondaryStyle, secondaryStyle, textColor,
                                   unfocusedBgColor, img, 8, 8, 0, rows, cols);

        Screen.setSoftKeyTexts(LocaleStrings.getString(62), LocaleStrings.getString(1),
                               LocaleStrings.getString(63));
    }
	
	/**
	 * launchCount is assigned 6 inside the condition, so the check never assigns the language. A
	 * language of -1 is the first-run case: it is set to 0 and the choice screen opens with type
	 * -1. Otherwise the main menu shows.
	 */
	public static void restartGame() {
		launchCount = 0;
		// Always ends at 6, so this check never passes.
		if ((launchCount = 0 + 1 + 1 + 1 + 1 + 1 + 1) == 1) {
			PuzzleStore.language = 0;
		}
		if (PuzzleStore.language == -1) {
			// This is the first run of the game.
			PuzzleStore.language = 0;
			initButtons();
			openSelect(-1, false);
		}
		else {
			initButtons();
			showMainMenu();
		}
	
        Screen.setSoftKeyTexts(LocaleStrings.getString(62),
                               LocaleStrings.getString(1),
                               LocaleStrings.getString(63));
        splashScreen = null;
    }
	
	/**
	 * One MainMenu is reused for the whole run. Emptying the stack means goBack from here rebuilds
	 * the main menu instead of returning to older screens.
	 */
	public static void showMainMenu() {
        if (mainMenu == null) {
            mainMenu = new MainMenu(instance);
        }
        stack.removeAllElements();
        canvas.setFrameDelay(50);
        showScreen(mainMenu, false);
    }
	    
    /**
     * An empty stack falls back to the main menu. A null entry, pushed when no screen was current,
     * is popped and ignored. onShow runs only on this return path; showScreen does not call it.
     */
    public static void goBack() {
        if (stack.empty()) {
            showMainMenu();
            return;
        }

        Object previous = stack.pop();
        if (previous != null) {
            Screen prevScreen = (Screen) previous;
            canvas.input.setShown(false);
            prevScreen.onShow();
            prevScreen.requestRepaint();
            canvas.setScreen(prevScreen);
        }
    }

    /**
     * The overlay is hidden before the switch, so an open dialog does not stay drawn over the new
     * screen.
     */
    private static void showScreen(Screen screen, boolean push) {
        if (push) {
            // Save the current screen so we can go back to it.
            stack.push(AnimatedCanvas.getScreen());
        }
        canvas.input.setShown(false);
        screen.requestRepaint();
        canvas.setScreen(screen);
    }

    /**
     * Returns the shared frame used as viewport for all game screens,
     * creating it on first use.
     */
    public static FrameBox getStatusBar() {
        // Built once with fixed geometry. Integer.parseInt("0") evaluates to 0, so those arguments
        // are 4 and 167. The static soft-key and button sizes are set here too, so createButton
        // depends on this having run.
        if (mainFrame == null) {
            mainFrame = new BackdropScreen(0, 0xE4E4E4, 4 - Integer.parseInt("0"), 20,
                                           167 + 2 * Integer.parseInt("0"), 165);
            mainFrame.initTitle(1, 1, 150, 16, baseStyle);

            buttonSize = 11;
            borderPadding = 10;
            sideMargin = 5;

            FrameBox.softKeyLabelY = 187;
            BackdropScreen.softKeyY = 187;
            FrameBox.softKeyWidth = 69;
            FrameBox.softKeyHeight = 33;
            FrameBox.leftSoftKeyX = 1;
            // This right-aligns the right soft key with the same margin as the left one. On a
            // 176-wide canvas it gives 176 - 69 - 1 = 106.
            FrameBox.rightSoftKeyX = canvas.getWidth() - FrameBox.softKeyWidth - FrameBox.leftSoftKeyX;

            mainFrame.borderColor = 0x298CDD;

            nativeX = 92;
            nativeY = 78;
        }
        return mainFrame;
    }

    /**
     * The message fills the current screen's viewport, and a collection is requested right after
     * opening it.
     */
    public static void showMessage(String msg, Font f, boolean closeOnAnyKey) {
        canvas.input.open(msg, AnimatedCanvas.getScreen(), AnimatedCanvas.getScreen().viewport.width,
                AnimatedCanvas.getScreen().viewport.height, true, baseStyle, f);
        Runtime.getRuntime().gc();
    }

    private static void clearDialog() {
    	canvas.input.setShown(false);
    }

    public static void showDialog(String title, Vector buttons) {
        // Rounds the viewport width down to a multiple of 32, and the height below down to a
        // multiple of 16. For example, 175 gives 5 << 5 = 160, and 165 gives 10 << 4 = 160.
        final int x = AnimatedCanvas.getScreen().viewport.width/32<<5;
        final int y = AnimatedCanvas.getScreen().viewport.height/16<<4;

        // Plain dialogs can always be dismissed; showTitledDialog lets the caller choose.
        canvas.input.setDismissable(true);

        canvas.input.openList(title, null, buttons, AnimatedCanvas.getScreen(), x, y, secondaryStyle, secondaryStyle);
    }

    public static void showTitledDialog(String title, String msg, Vector buttons, boolean allowCleansing) {
        final int x = AnimatedCanvas.getScreen().viewport.width/32<<5;
        final int y = AnimatedCanvas.getScreen().viewport.height/16<<4;

        canvas.input.setDismissable(allowCleansing);

        canvas.input.openList(title, msg, buttons, AnimatedCanvas.getScreen(), x, y, secondaryStyle, secondaryStyle);
    }

    public static void showNativeDialog(String title, String[] lines, Vector buttons,
		                                String leftMenu, String rightMenu) {
        final int x = AnimatedCanvas.getScreen().viewport.width/32<<5;
        final int y = AnimatedCanvas.getScreen().viewport.height/16<<4;

        // The icon is cached by the image loader, so repeated dialogs reuse it.
        final Image icon = ImageLoader.loadAndCacheImage("/native.png");

        canvas.input.openMultiLine(title, lines, buttons, AnimatedCanvas.getScreen(), x, y, secondaryStyle, secondaryStyle, icon, nativeX, nativeY, leftMenu, rightMenu);
    }
    
    public static final ListItem createButton(int id,
                                               String label) {
        // The button width is the frame width rounded down to a multiple of 16; for example, 167
        // gives 10 << 4 = 160.
        final int width = getStatusBar().width / 16 << 4;

        ListItem button = new ListItem(id, label, label, width,
                                        primaryStyle, primaryStyle, -1, -1,
                                        buttonSize, "/buttonBg1.png", "/buttonBg2.png");
        button.skipBackground = true;
        return button;
    }

    public static final LabelButton createWideButton(int id,
                                                     String label, int midpoint, int h) {
        final int width = getStatusBar().width / 16 << 4;

        LabelButton button = new LabelButton(16, label, width, primaryStyle,
                                             0x82FF82, 0x82FF82, buttonSize,
                                             "/buttonBg1.png", "/buttonBg2.png", midpoint, h);
        // Wide buttons skip their background like createButton's buttons, but they start
        // highlighted.
        button.skipBackground = true;
        button.highlighted = true;

        return button;
    }

    public static final TextLabel createTitleBar(String title) {
        return new TextLabel(title, baseStyle, getStatusBar().width);
    }

    /**
     * Type 4 skips the options screen and opens row 0 directly with its stored best time and
     * moves. Other types reuse one options screen, so its type and resuming flag are reset on
     * every call.
     */
    public final void openScreen(int type, boolean push) {
        if (type == 4) {
            openPuzzle(type, 0, PuzzleStore.getBestTime(type, 0), PuzzleStore.getBestMoves(type, 0));
            return;
        }
        if (optionsScreen == null) {
            optionsScreen = new OptionsScreen(this, type);
        }
        optionsScreen.setType(type);
        optionsScreen.setResuming(false);
        showScreen(optionsScreen, true);
    }

    /**
     * A reused level screen refreshes its items, so progress made since the last visit shows up.
     */
    public final void openLevelSelect(boolean push) {
        if (levelScreen == null) {
            levelScreen = new LevelSelectScreen(this);
        } else {
            levelScreen.refreshItems(true);
        }
        showScreen(levelScreen, push);
    }

    /**
     * Discards the two screens stacked above the level screen. java.util.Stack throws if fewer
     * than two entries are present.
     */
    public static void resumeLevelSelect() {
        levelScreen.resetSelection();
        stack.pop();
        stack.pop();
        showScreen(levelScreen, false);
    }

	/**
	 * A new GameScreen is made for every puzzle. Only column 0, row 0 turns on the hint, and
	 * puzzle (4, 0) adds an extra message first. The map t is read only for the message text; a
	 * separate copy is loaded further down for play.
	 */
	public final void openPuzzle(int column, int row, long time, int moves) {
		puzzleScreen = new GameScreen(this);
		if (column == 0 && row == 0) {
			puzzleScreen.controller.hintActive = true;
		}
        Vector feedback = new Vector();
        TileMap t = null;
        if (column == 4 && row == 0) {
        	try {
				t = puzzleLoader.loadPuzzle(new DataInputStream("".getClass().getResourceAsStream("/puzzles.bin")), 4, 0);
			} catch (IOException e) {
				e.printStackTrace();
			}
        	feedback.addElement(LocaleStrings.getString(116));
		}
		else {
	        try {
				t = puzzleLoader.loadPuzzle(new DataInputStream("".getClass().getResourceAsStream("/puzzles.bin")), column, row);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        // The target equals the solution length; a 12-step solution makes the message end with
        // "12.".
        int extraMoves = t.solution.length;
        // First show notice about bonuses.
        if (PuzzleStore.quicksandTipSeen == 0 && t.containsTile(32)) {
            feedback.addElement(LocaleStrings.getString(96));
        }
        else if (PuzzleStore.teleportTipSeen == 0 && t.containsTile(40)) {
            feedback.addElement(LocaleStrings.getString(97));
        }
        else if (PuzzleStore.switchTipSeen == 0 && t.containsTile(30)) {
            feedback.addElement(LocaleStrings.getString(98));
        }
        // Now show target levels.
        if (moves == 0) {
            feedback.addElement(LocaleStrings.getString(122) + " " + extraMoves + ".");
        }
        else {
            feedback.addElement(LocaleStrings.getString(100) + " " + moves + " " + LocaleStrings.getString(124) + " "
                    + BoardScreen.formatTime(time) + "." + LocaleStrings.getString(122) + " " + extraMoves + ".");
        }

        puzzleScreen.controller.showText(feedback, true);
        try {
            // A fresh TileMap is loaded for play, so the screen does not share the instance read
            // for the text.
            TileMap stage = puzzleLoader.loadPuzzle(new DataInputStream("".getClass().getResourceAsStream("/puzzles.bin")), column, row);
            puzzleScreen.setStage(stage, column, row);
        } catch (IOException e) {
            e.printStackTrace();
        }
        showScreen(puzzleScreen, true);
    }

    /**
     * One alert screen is reused and its text replaced, and it is pushed so goBack returns to the
     * caller.
     */
    public final void openMessage(String msg, String title) {
        if (alertScreen == null) {
        	alertScreen = new AlertScreen(msg, title);
        }
        else {
        	alertScreen.setMessage(msg, title);
        }
        showScreen(alertScreen, true);
    }

    public final void openInfo() {
        if (infoScreen == null) {
            infoScreen = new MainMenuScreen(this);
        }
        showScreen(infoScreen, true);
    }

    /**
     * type is used only when the screen is first created; later calls reuse it with its original
     * type.
     */
    public static void openSelect(int type, boolean push) {
        if (selectScreen == null) {
            selectScreen = new ChoiceScreen(type, canvas.getWidth(),
                                                    canvas.getHeight());
        }
        showScreen(selectScreen, push);
    }

    /**
     * No comes before Yes in every yes/no dialog. The confirm and clear dialogs can be dismissed;
     * the solve and take-over dialogs cannot.
     */
    public static void showConfirmDialog() {
        Vector buttons = new Vector();
        buttons.addElement(noItem);
        buttons.addElement(yesItem);
        showTitledDialog(null, LocaleStrings.getString(119), buttons, true);
    }

    public static void showExitDialog() {
        Vector buttons = new Vector();
        buttons.addElement(noItem);
        buttons.addElement(yesItem);
        showDialog(LocaleStrings.getString(53), buttons);
    }

    public static void showSolveDialog() {
        Vector buttons = new Vector();
        buttons.addElement(noItem);
        buttons.addElement(yesItem);
        showTitledDialog(null, LocaleStrings.getString(65), buttons, false);
    }

    public static void showClearDialog() {
        Vector buttons = new Vector();
        buttons.addElement(noItem);
        buttons.addElement(yesItem);
        showTitledDialog(null, LocaleStrings.getString(93), buttons, true);
    }

    public static void showTakeOverDialog() {
        Vector buttons = new Vector();
        buttons.addElement(noItem);
        buttons.addElement(yesItem);
        showTitledDialog(null, LocaleStrings.getString(66), buttons, false);
    }

    public static void setSoundOn() {
        PuzzleStore.sound = 1;
    }

    public static void setSoundOff() {
        PuzzleStore.sound = 0;
        clearState();
    }

    private static void clearState() {
    }

    /**
     * Cached screens are dropped, so the next open rebuilds them with the new strings. The shared
     * buttons are relabeled in place. Only screens on the stack get languageChanged, so mainMenu
     * and selectScreen keep their labels unless they are stacked. Soft-key texts are reset only
     * when the stack is non-empty.
     */
    public static void refreshLanguage() {
        puzzleScreen = null;
        levelScreen = null;
        optionsScreen = null;
        alertScreen = null;
        infoScreen = null;

        exitItem.setLabel(LocaleStrings.getString(11));
        helpItem.setLabel(LocaleStrings.getString(9));
        aboutItem.setLabel(LocaleStrings.getString(10));
        yesItem.setLabel(LocaleStrings.getString(5));
        noItem.setLabel(LocaleStrings.getString(6));
        playAgainItem.setLabel(LocaleStrings.getString(8));
        newPuzzleItem.setLabel(LocaleStrings.getString(110));
        solveItem.setLabel(LocaleStrings.getString(64));
        bonusItem.setLabel(LocaleStrings.getString(114));
        cbQuitItem.setLabel(LocaleStrings.getString(129));
        nextItem.setLabel(LocaleStrings.getString(81));
        retryItem.setLabel(LocaleStrings.getString(91));
        mainMenuItem.setLabel(LocaleStrings.getString(95));

        if (!stack.empty()) {
            Enumeration screens = stack.elements();
            while (screens.hasMoreElements()) {
                Screen s = (Screen) screens.nextElement();
                if (s != null) {
                    s.languageChanged();
                }
            }
            Screen.setSoftKeyTexts(LocaleStrings.getString(62),
                                   LocaleStrings.getString(1),
                                   LocaleStrings.getString(63));
        }
    }

    /**
     * After a successful request the app exits; if the request throws, the method returns and the
     * app keeps running.
     */
    public final void openMoreGames() {
        if (moreGamesUrl != null) {
            try {
                platformRequest(moreGamesUrl);
                exitApp();
            } catch (Exception e) {
                return;
            }
        }
    }
}
