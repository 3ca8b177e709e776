/*
 * Starts the MIDlet and holds the shared state that every screen reaches through static members.
 * The constructor runs in a set order: it reads JAD properties, loads settings, creates the
 * canvas, picks fonts from the screen width and model, sets up sound, shows the splash screen and
 * opens the puzzle data. Screens are shown with `showScreen`, which can push the outgoing screen
 * onto `screenStack`. `goBack` pops from that stack, and `showMainMenu` clears it. Screens are
 * created lazily and cached; `refreshLanguage` drops most of them so they are rebuilt with new
 * strings. `getTitleScreen` needs `display` and `font` set before its first call, and
 * `refreshLanguage` needs `createIcons` to have run, which `restartGame` does.
 */
package com.fenvidex;

import com.fenvidex.ui.GameCanvas;
import com.fenvidex.ui.Label;
import com.fenvidex.ui.Panel;
import com.fenvidex.ui.ResourceLoader;
import com.fenvidex.ui.Screen;
import com.fenvidex.ui.SoftKeys;
import com.fenvidex.SpriteGroup;
import com.fenvidex.ui.TextRenderer;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;

public class TikiRola extends MIDlet 
{
    /**
     * Built in the constructor from `/puzzles.bin`. It stays null if that construction throws
     * `IOException`.
     */
    public static PuzzleLoader puzzleLoader = null;
    
    ///////////////////////////////////////////////////////////////
    // Device Specific Values
    ///////////////////////////////////////////////////////////////  

    private static String version;
    private static String operator;
    
    /**
     * The constructor compares these against lower-case model names case-sensitively. With "Z400"
     * none of them match, so only the width test can select the small font set.
     */
    public static String manufacturer = "samsung";
    public static String deviceModel = "Z400";

    /**
     * Chosen once in the constructor. `getTitleScreen` reads `font`, while `createIcons` and the
     * dialogs read `textFont`.
     */
    public static TextRenderer  font;
    public static TextRenderer  shadowFont;
    public static TextRenderer  smallFont;
    public static TextRenderer  outlineFont         = null;
    public static TextRenderer  textFont;
    public static TextRenderer  labelFont;

    /**
     * The single canvas; its `dialog` member is used for every alert, list and text popup.
     */
    private static GameCanvas display               = null;
    private static SplashScreen splash;
    private static StartScreen  startScreen;
    private static GameHost     game;
    private static LevelSelect  levelSelect;
    public static OptionsScreen options;
    private static TextScreen   textScreen;
    private static HelpScreen   helpScreen;
    private static AboutScreen  aboutScreen;
    private static MainMenu     menu;
    /**
     * The position passed with `/native.png` to the options dialog. It is 0 until the first
     * `getTitleScreen` call sets it to 120 and 127.
     */
    private static int          nativeX, nativeY;
    
    /**
     * These layout constants are set only on the first `getTitleScreen` call, so they read 0
     * before it. `createButton` uses `buttonCorner`.
     */
    public static int menuPadding;
    public static int buttonCorner;
    public static int buttonGap;
    
    private static TitleScreen titleScreen     = null;

    /**
     * Holds the screens that were current when another was shown with push=true. `goBack` pops
     * them in reverse order, and `showMainMenu` empties the stack.
     */
    private static Stack screenStack            = new Stack();
    
    // Menu icons
    public static SpriteGroup
    iconExit,
    iconHelp,
    iconPlayAgain,
    iconNewPuzzle,
    iconSolve,
    iconLanguage,
    iconSound,
    iconNext,
    iconMusicOn,
    iconMusicOff,
    iconMainMenu;

    /**
     * Command icons used by the yes/no confirmation dialogs. Like the public icons above, they
     * stay null until `createIcons` runs in `restartGame`. `refreshLanguage` calls `setText` on
     * every icon, so it must not run earlier.
     */
    private static SpriteGroup
    iconNew,
    iconYes,
    iconNo,
    iconMenu;

    /**
     * The running instance, needed by static methods that must call instance methods such as
     * `notifyDestroyed`.
     */
    private static TikiRola app;
    

    public static int screenWidth;
    private static int screenHeight;


    /**
     * Ensures `initSounds` loads media only once per run.
     */
    private static boolean soundsInitialized = false;
    private static SoundPlayer soundPlayer;

    public static String moreGamesUrl;

    public static int step;

    /**
     * Stops `startMusic` from starting a second playback while music is already on.
     */
    private static boolean musicPlaying = false;

    ///////////////////////////////////////////////////////////////
    // Initialize MIDlet and start game
    ///////////////////////////////////////////////////////////////

    public TikiRola() 
    {
        // Stored first so the static helpers used later in construction and at runtime can reach
        // the MIDlet.
        app = this;

        // Get version and operator from JAD parameters
        version           = getAppProperty("MIDlet-Version");
        // Missing JAD attributes fall back to fixed defaults, so `version` and `operator` are
        // never null after this point.
        if (version == null) version = "1.0";
        operator          = getAppProperty("operator");
        if (operator == null) operator = "orange";
        moreGamesUrl = getAppProperty("moregames_url");
        // When the attribute is missing, the literal placeholder text is kept. `moreGamesUrl` is
        // therefore never null, and the null check in `openHomePage` always passes.
        if (moreGamesUrl == null) moreGamesUrl = "${moregames_url}";

        // Loaded before anything else reads `Settings`; `restartGame` and `startMusic` later read
        // `state` and `music` from it.
        Settings.load();

        // Construct display
        display = GameCanvas.create(null, 0);
        
        // These dimensions drive the font choice below, the shared panel size and the soft key
        // position.
        screenWidth  = display.getWidth();
        screenHeight = display.getHeight();
        
        System.out.println("TikiRola constructor: canvasHeight=" + Integer.toString(screenHeight));
        
        display.deviceSpecific = false;
        
        // Narrow screens (width 128 or less) or the listed models get size-3 fonts, with the
        // size-1 small font used for text. Otherwise the width picks the set: up to 220 uses size
        // 3 with small 5, 221 to 240 uses size 17 with small 3 and outline 0, and over 240 uses
        // size 17 with small 0. A 176-wide screen takes the second branch.
        if ( (screenWidth <= 128) ||
             deviceModel.equals("z107") ||
             deviceModel.equals("p300") ||
             deviceModel.equals("x820")
        ) 
        {
            font       = TextRenderer.create(3);
            shadowFont = TextRenderer.create(3, 0xffffff);
            smallFont  = TextRenderer.create(1);
            outlineFont = TextRenderer.create(3, 0x100000);
            textFont   = smallFont;
            labelFont  = font;
        } 
        else 
        {
            // big device
            
            if (screenWidth <= 220)
            {
                font        = TextRenderer.create(3);
            	shadowFont  = TextRenderer.create(3, 0xffffff);
            	smallFont   = TextRenderer.create(5);
            	outlineFont = TextRenderer.create(3, 0x100000);
            	textFont    = font;
            	labelFont   = font;
            }
            else if (screenWidth > 240)
            {
                font        = TextRenderer.create(17);
            	shadowFont  = TextRenderer.create(17, 0xffffff);
            	smallFont   = TextRenderer.create(0);
            	outlineFont = TextRenderer.create(17, 0x100000);
            	textFont    = font;
            	labelFont   = font;
            }
            else
            {
                font        = TextRenderer.create(17);
            	shadowFont  = TextRenderer.create(17, 0xffffff);
            	smallFont   = TextRenderer.create(3);
            	outlineFont = TextRenderer.create(0, 0x100000);
            	textFont    = font;
            	labelFont   = font;
            }
        }

        // A 320-wide screen has already taken the over-240 branch. This then replaces the outline
        // font, sets the text font to the small font (size 0), and sets labels to the outline
        // font.
        if (screenWidth == 320)
        {
            // 320-wide screens use the smaller fonts for text and labels
        	outlineFont = TextRenderer.create(0, 0x100000);
            textFont  = smallFont;
            labelFont = outlineFont;
        }
        
        // The first `getTitleScreen` call builds the panel and reads `display` and `font`, so it
        // must come after both are set above.
        getTitleScreen().setSize(screenWidth, screenHeight);
        // `initSounds` loads media into slot 0 of this player. `startMusic` plays that slot, and
        // `stopMusic` and `shutdown` stop and close it.
        soundPlayer = new SoundPlayer(6);
        initSounds();
        
        // Show splash screen
        splash = new SplashScreen();
        // The splash screen runs at a 20 ms frame delay; `showMainMenu` later sets 50.
        display.setFrameDelay(20);
        // Shown without push, so the splash screen never enters the back stack.
        showScreen(splash, false);
        
        // Load puzzles
        try {
        	// open puzzles.bin from jar
        	DataInputStream dataInputStream = new DataInputStream("".getClass().getResourceAsStream("/puzzles.bin"));
            
        	// This stream serves only the loader's construction; `startPuzzle` opens a fresh
        	// stream for each load.
        	puzzleLoader = new PuzzleLoader(dataInputStream);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    ///////////////////////////////////////////////////////////////
    // State management
    ///////////////////////////////////////////////////////////////
    
    /** Called when MIDlet application is started */
    public void startApp() 
    {
        // The canvas is started and made current before the game timer resumes. `game` is null
        // until a puzzle starts, and again after `refreshLanguage`, hence the guard.
        display.start();
    	Display.getDisplay(this).setCurrent(display);
    	
    	if ((game != null) && (game.view != null)) 
    	    game.view.resumeTimer();
    }
    
    /** Called when MIDlet is paused. Pause threads and related events */
    public void pauseApp() 
    {
        // Hides any open dialog and pauses the canvas, then pauses the game timer if a game view
        // exists, mirroring `startApp`.
        pauseSound();
        display.pause();
    	
    	if ((game != null) && (game.view != null)) 
    	    game.view.pauseTimer();
    }
    
    /** Called when the app is shutting down */
    public void destroyApp(boolean unconditional) 
    {
        // Shares the same shutdown sequence as `exitApp`.
        shutdown();
    }
    
    public static void exitApp() 
    {
        // The MIDP platform does not call `destroyApp` after `notifyDestroyed`, so on this path
        // `shutdown` runs only here.
        shutdown();
        app.notifyDestroyed();
    }
    
    /**
     * Settings are saved first, so they persist even if a later step throws. Music is stopped
     * before the player is closed, and the canvas is destroyed last.
     */
    private static void shutdown() 
    {
        // Save settings
        Settings.save();
        
        stopMusic();
        // Free up sound
        if (soundPlayer != null)
            soundPlayer.close();
        pauseSound();
        display.destroy();
    }
    
    ///////////////////////////////////////////////////////////////
    // Create sound effects
    ///////////////////////////////////////////////////////////////
    
    private static void initSounds() 
    {
        // Guarded so a repeated call never loads media a second time.
        if (!soundsInitialized) 
        {
            soundsInitialized = true;

            // Only the first entry of the returned array is used; the loop body runs exactly once.
            MediaFormat[] formats = MediaSupport.supportedFormats();

            // Only the first supported format is used
            for (int i = 0; i < 1; i++)
            {
                MediaFormat format = formats[0];

                try 
                {
                    String extra = "";

                    extra = format.name() + " [" + format.contentType() + "]";
                    // Loads the format into slot 0 and then sets that slot's volume to 30. If
                    // `load` throws, the volume is never set.
                    soundPlayer.load(format, 0);

                    extra = "TikiRola.initSounds: Supported media: " + format.contentType();

                    soundPlayer.setVolume(0, 30);
                }
                catch (MediaException e) 
                {
                    String message = "TikiRola.initSounds: UNSUPPORTED media: " + format.contentType();
                }
            }
       }
    }        
    
    ///////////////////////////////////////////////////////////////
    // Start and restart game
    ///////////////////////////////////////////////////////////////

    private static void createIcons() 
    {
        // Create menu icons
        int transparent = 0xffffff;
        // Every icon uses the same sheet, `/optionsIcons.png`, with 12x12 cells and frames 0, 1
        // and 2. Each icon's id equals the string index of its label, so a handler can compare
        // against the same number.
        int foreground  = 0x00aaaaaa;
        
        iconExit     = new SpriteGroup(11, Strings.get(11), Strings.get(11),
                                       textFont, textFont, transparent, foreground,
                                       "/optionsIcons.png", 12, 12, 0, 1, 2);

        iconHelp = new SpriteGroup(9, Strings.get(9), Strings.get(9), 
                                   textFont, textFont, transparent, foreground,
                                   "/optionsIcons.png", 12, 12, 0, 1, 2);

        iconNew = new SpriteGroup(10, Strings.get(10), Strings.get(10), 
                                  textFont, textFont, transparent, foreground,
                                  "/optionsIcons.png", 12, 12, 0, 1, 2);

        iconYes       = new SpriteGroup(5, Strings.get(5), Strings.get(5), 
                                        textFont, textFont, transparent, foreground,
                                        "/optionsIcons.png", 12, 12, 0, 1, 2);

        iconNo     = new SpriteGroup(6, Strings.get(6), Strings.get(6), 
                                     textFont, textFont, transparent, foreground,
                                     "/optionsIcons.png", 12, 12, 0, 1, 2);

        iconPlayAgain = new SpriteGroup(8, Strings.get(8), Strings.get(8), 
                                   textFont, textFont, transparent, foreground,
                                   "/optionsIcons.png", 12, 12, 0, 1, 2);

        iconNewPuzzle   = new SpriteGroup(110, Strings.get(110), Strings.get(110), 
                                          textFont, textFont, transparent, foreground,
                                          "/optionsIcons.png", 12, 12, 0, 1, 2);
        iconSolve       = new SpriteGroup(64, Strings.get(64), Strings.get(64),
                                          textFont, textFont, transparent, foreground,
                                          "/optionsIcons.png", 12, 12, 0, 1, 2);
        iconLanguage    = new SpriteGroup(114, Strings.get(114), Strings.get(114),
                                          textFont, textFont, transparent, foreground,
                                          "/optionsIcons.png", 12, 12, 0, 1, 2);
        iconSound       = new SpriteGroup(129, Strings.get(129), Strings.get(129),
                                          textFont, textFont, transparent, foreground,
                                          "/optionsIcons.png", 12, 12, 0, 1, 2);

        iconNext        = new SpriteGroup(81, Strings.get(81), Strings.get(81), 
                                          textFont, textFont, transparent, foreground, 
                                          "/optionsIcons.png", 12, 12, 0, 1, 2);
        iconMenu        = new SpriteGroup(91, Strings.get(91), Strings.get(91), 
                                          textFont, textFont, transparent, foreground,
                                          "/optionsIcons.png", 12, 12, 0, 1, 2);

        iconMusicOn     = new SpriteGroup(28, Strings.get(28), Strings.get(28), 
                                          textFont, textFont, transparent, foreground,
                                          "/optionsIcons.png", 12, 12, 0, 1, 2);
        iconMusicOff    = new SpriteGroup(27, Strings.get(27), Strings.get(27), 
                                          textFont, textFont, transparent, foreground,
                                          "/optionsIcons.png", 12, 12, 0, 1, 2);

        iconMainMenu    = new SpriteGroup(95, Strings.get(95), Strings.get(95), 
                                          textFont, textFont, transparent, foreground, 
                                          "/optionsIcons.png", 12, 12, 0, 1, 2);

        // Sets the three shared screen strings (62, 1 and 63) once the icons exist.
        Screen.setCommonStrings(Strings.get(62), Strings.get(1), Strings.get(63));
    }

    /** Continue or complete game restart */
    
    public static void restartGame() 
    {
        step = 0;

        step = step + 1;

        step = step + 1;

        step = step + 1;

        step = step + 1;

        step = step + 1;

        step = step + 1;

        if(step == 1) Settings.state = 0;

        // A stored state of -1 opens the language menu in first-start mode (index -1). The state
        // is set to 0 so later calls in this run go straight to the main menu.
        if(Settings.state == -1) 
        {
            Settings.state = 0;

            // Create menu icons
            createIcons();

            // Show menu
            showMenu(-1, false);
        }
        else 
        {
            // Icons are created in both branches before any screen that shows them, and before
            // `refreshLanguage` can touch them.
            createIcons();

            // Show main menu
            showMainMenu();
        }

        // Update fixed game strings
        Screen.setCommonStrings(Strings.get(62), Strings.get(1), Strings.get(63));

        // Free up splash screen
        splash = null;
    }

    /** Called when user exits the current game */
    public static void showMainMenu() 
    {
        // The start screen is created once and reused; `refreshLanguage` does not clear it.
        if (startScreen == null)
            startScreen = new StartScreen(app);
        
        // Clearing the stack makes the main menu the root: a later `goBack` with an empty stack
        // simply shows it again.
        screenStack.removeAllElements();
        display.setFrameDelay(50);
        showScreen(startScreen, false);
        // The static reset runs after the screen is set, every time the main menu is shown.
        StartScreen.reset();
    }

    ///////////////////////////////////////////////////////////////
    // Screen management and navigation
    ///////////////////////////////////////////////////////////////

    /** Pop back to previous screen (from the screen stack) */
    public static void goBack() 
    {
        // An empty stack falls back to the main menu instead of failing.
        if (screenStack.empty()) 
        {
            showMainMenu();
            return;
        }
        
        Object obj = screenStack.pop();
        
        // A null entry is dropped without changing the screen.
        if (obj == null) return;
        
        Screen previous = (Screen)obj;

        // Any open dialog is hidden and the screen is laid out before it becomes current.
        // `onReturn` then runs on the screen that is now shown.
        display.dialog.setShown(false);
        previous.layout();

        display.setScreen(previous);
        previous.onReturn();
    }
    
    /** Display given screen */
    private static void showScreen(Screen screen, boolean push) 
    {
        // Pushes the outgoing screen, not the new one, so `goBack` returns to what was shown
        // before this call.
        if (push) screenStack.push(GameCanvas.current());

        display.dialog.setShown(false);
        screen.layout();

        display.setScreen(screen);
    }

    ///////////////////////////////////////////////////////////////
    // Shared components
    ///////////////////////////////////////////////////////////////
    
    public static Panel getTitleScreen() 
    {
        // Created on the first call; that call also sets the shared layout constants, the soft key
        // geometry and the `nativeX`/`nativeY` position.
        if (titleScreen == null) 
        {
            // `Integer.parseInt("0")` evaluates to 0, so the padding is 7 and the menu width is
            // 226. The `TitleScreen` constructor passes its own fixed 45 and 222 to the panel
            // anyway.
            titleScreen = new TitleScreen(
                                0,                    // mode
                                0xE4E4E4,             // colour
                                7 - Integer.parseInt("0"),   // padding
                                45,
                                226 + 2 * Integer.parseInt("0"),
                                222
                                );
            
            titleScreen.setTitleBounds(2, 2, 215, 36, font);
            
            buttonCorner = 8;
            buttonGap    = 10;
            menuPadding  = 7;
            
            // Static values read by every soft key bar and title, so they are shared by all
            // screens.
            SoftKeys.baseline = 275;
            TitleScreen.titleBaseline = 274;
            
            SoftKeys.width = 87;
            SoftKeys.height = 33;
            
            SoftKeys.leftX = 2;
            // Right-aligns the right soft key with the same 2-pixel margin as the left. On a
            // 240-wide display: 240 - 87 - 2 = 151.
            SoftKeys.rightX = display.getWidth() - SoftKeys.width - SoftKeys.leftX;
            
            titleScreen.highlightColour = 0x298CDD;

            nativeX = 120;
            nativeY = 127; 
        }

        return titleScreen;
    }

    /** Display simple text in read-only scrolling alert */
    
    public static void showText(String text, TextRenderer font, boolean allowCancel) 
    {
        // The popup is sized to the current screen's viewport content area. The title always uses
        // `TikiRola.font`, and the body uses the `font` argument.
        display.dialog.showSingle(text, GameCanvas.current(),
                               GameCanvas.current().viewport.contentWidth,
                               GameCanvas.current().viewport.contentHeight, 
                               true, TikiRola.font, font);
        
        // A garbage collection is requested after the popup is built.
        Runtime.getRuntime().gc();
    }

    /**
     * Only hides the canvas dialog; no sound player call is made here.
     */
    private static void pauseSound() 
    {
        display.dialog.setShown(false);
    }

    public static void showGameMessage(String title, Vector commandList) 
    {
        // Rounds the width down to a multiple of 32 and the height to a multiple of 16. A 226x222
        // content area gives 224x208.
        int dialogWidth = (GameCanvas.current().viewport.contentWidth / 32) << 5;
        int dialogHeight = (GameCanvas.current().viewport.contentHeight / 16) << 4;
        
        // we're showing this in-game - remember that
        display.dialog.setActive(true);
        
        // Shows a title and the command icons with no message text. `confirmExit` uses this path.
        display.dialog.showList(title, null, /*message*/ commandList, 
                                GameCanvas.current(), dialogWidth, dialogHeight, 
                                textFont, textFont);
    }

    /**
     * Same sizing as `showGameMessage`, but with a message body. The caller chooses the in-game
     * flag instead of it always being true.
     */
    public static void showDialog(String title, String message, Vector commandList, boolean isInGame) 
    {
        int dialogWidth = (GameCanvas.current().viewport.contentWidth / 32) << 5;
        int dialogHeight = (GameCanvas.current().viewport.contentHeight / 16) << 4;
        
        // remember whether this is shown in-game
        display.dialog.setActive(isInGame);
        
        display.dialog.showList(title, message, commandList, 
                                GameCanvas.current(), dialogWidth, dialogHeight, 
                                textFont, textFont);
    }

    ///////////////////////////////////////////////////////////////
    // Alert dialogs used by most screen classes
    ///////////////////////////////////////////////////////////////
    
    public static void showDialogWithButtons(
        String                title,
        String[]              buttonTitles,
        Vector                commandList,
        String                movesText,
        String                timeText
        )
    {
        int dialogWidth = (GameCanvas.current().viewport.contentWidth / 32) << 5;
        int dialogHeight = (GameCanvas.current().viewport.contentHeight / 16) << 4;
        
        // The image is loaded on every call and drawn at `nativeX`/`nativeY`, which stay 0 until
        // `getTitleScreen` has run. The moves and time texts are passed through for display.
        Image drawIcon = ResourceLoader.loadImage("/native.png");
        
        display.dialog.showOptions(
                                title,
                                buttonTitles,
                                commandList, 
                                GameCanvas.current(),
                                dialogWidth, dialogHeight, 
                                textFont, textFont,
                                drawIcon, nativeX, nativeY, movesText, timeText);
    }

    ///////////////////////////////////////////////////////////////
    // Create buttons
    ///////////////////////////////////////////////////////////////

    /** SpriteGroup buttons use a different height and text rendering style to widget buttons */
    public static final SpriteGroup createButton(int id, String text) 
    {
        // Same 16-pixel rounding as the menu buttons. The -1 colour arguments differ from
        // `createLabelButton`'s fixed 0x82FF82.
        int width = (TikiRola.getTitleScreen().contentWidth / 16) << 4;

        SpriteGroup button = new SpriteGroup(id, text, text,
                                             width, labelFont, labelFont, -1, -1, buttonCorner, "/buttonBg1.png", "/buttonBg2.png");

        button.framed = true;
        return button;
    }

    /** Create Label/Button used for showing description text in menus */
    public static final Button createLabelButton(int id, String text, int set, int puzzle) 
    {
        int width = (getTitleScreen().contentWidth / 16) << 4;

        // The set and puzzle numbers are passed to the `Button`. `textOnly` and `framed` are set
        // after construction.
        final Button button = new Button(16, text, width,
                                         labelFont,
                                         0x82FF82,
                                         0x82FF82, buttonCorner, "/buttonBg1.png", "/buttonBg2.png", set, puzzle);

        button.framed = true;
        button.textOnly = true;
        return button;
    }

    /** Creates a label for use in menus */
    public static final Label createLabel(String text) 
    {
        return new Label(text, font, getTitleScreen().contentWidth);
    }

    ///////////////////////////////////////////////////////////////
    // Show general screens
    ///////////////////////////////////////////////////////////////

    /** Show the level select screen */
    public final void showLevelSelect(int gameState, boolean isNew) 
    {
        // Timed play starts the puzzle directly
        if (gameState == 4) 
        {
            startPuzzle(gameState, 0,
                        Settings.getTime(gameState, 0),
                        Settings.getMoveLimit(gameState, 0));
            return;
        }
        // Create screen if required
        if (TikiRola.levelSelect == null)
            TikiRola.levelSelect = new LevelSelect(this, gameState);
        
        // Update state
        TikiRola.levelSelect.setGameState(gameState);
        // A reused screen is switched to the new game state and reset before it is shown.
        TikiRola.levelSelect.reset(false);

        // Show screen
        showScreen(TikiRola.levelSelect, true);
    }

    /** Shows the settings screen */
    public final void showSettings(boolean fromInGame) {
        // An existing options screen is reset rather than rebuilt. It is pushed only when opened
        // from in-game, so `goBack` can return to the game.
        if (options == null) 
            options = new OptionsScreen(this);
        else
            options.reset(true);

        showScreen(options, fromInGame);
    }

    public static void returnToOptions() 
    {
        // `options` must already exist here, since `refreshValues` is called on it directly.
        options.refreshValues();
        
        // Return to options menu
        screenStack.pop();
        // Discards the two most recent stack entries, then shows options without pushing.
        // `Stack.pop` throws `EmptyStackException` if fewer than two entries remain.
        screenStack.pop();
        showScreen(options, false);
    }

    /** Start a new puzzle */
    public final void startPuzzle(int setId, int index, long time, int moveLimit) 
    {
        // Each puzzle gets a new `GameHost`; the previous one is replaced, not reused.
        game = new GameHost(this);
        
        // Tutorial version
        if ((setId == 0) && (index == 0)) 
        {
            // Set 0, index 0 runs in tutorial mode.
            game.view.tutorialActive = true;
        }
        
        // Introductory messages shown before the puzzle
        Vector messages = new Vector();
        
        // Load puzzle
        Puzzle puzzle = null;
        
        // timed play uses set 4, index 0
        if (
        		(setId == 4) && ( index == 0)
           )
        {   // timer play
            // Both branches load from a fresh stream of `/puzzles.bin`. They differ only in that
            // timed play also queues string 116 first.
            try {
				puzzle = puzzleLoader.load(new DataInputStream("".getClass().getResourceAsStream("/puzzles.bin")),
						4, 0);
			} catch (IOException e) {
				e.printStackTrace();
			}
        
            // add the messages
            messages.addElement(Strings.get(116));
        }
        else
        {
            try {
				puzzle = puzzleLoader.load(new DataInputStream("".getClass().getResourceAsStream("/puzzles.bin")),
						setId, index);
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        
        // The minimum move count is the length of the stored solution.
        int minMoves = puzzle.solution.length;
        // The else-if chain adds at most one feature message, checked in the order cross,
        // teleport, switch, and only for a feature whose seen flag is still 0.
        if (Settings.crossSeen == 0 && puzzle.contains(32))
            messages.addElement(Strings.get(96));
        else if (Settings.teleportSeen == 0 && puzzle.contains(40))
            messages.addElement(Strings.get(97));
        else if (Settings.switchSeen == 0 && puzzle.contains(30))
            messages.addElement(Strings.get(98));
        
        // With no move limit, only the minimum is shown: a 12-move solution gives string 122
        // followed by " 12.". Otherwise the message also states the limit and the formatted time.
        if (moveLimit == 0) 
        {
            messages.addElement(new StringBuffer().append(Strings.get(122)).append(" ").append(minMoves).append(".").toString());
        }
        else {
            messages.addElement(new StringBuffer().append(Strings.get(100)).append(" ").append(moveLimit).append(" ").append(Strings.get(124)).append(" ").append(GameScreen.formatTime(time)).append(".").append(Strings.get(122)).append(" ").append(minMoves).
            		 			append(".").toString());
        }
        
        // Messages are queued on the view before the puzzle is attached and the screen is shown.
        game.view.showMessages(messages, true);

        try {
			// The puzzle handed to the game is loaded again from a new stream, so it is a
			// different object from the one used above for the messages.
			game.setPuzzle(puzzleLoader.load(new DataInputStream("".getClass().getResourceAsStream("/puzzles.bin")),
					setId, index)
					,setId
					,index
					);
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        // Show screen - GameHost.setPuzzle has set the puzzle
        showScreen(game, true);
    }

    /** Displays a read-only screen */
    public final void showText(String title, String text) 
    {
        // The text screen is created once; later calls only swap its title and text.
        if (textScreen == null)
            textScreen = new TextScreen(title, text);
        else
            textScreen.setText(title, text);
        
        showScreen(textScreen, true);
    }

    /** Displays the help screen */
    public final void showHelp() 
    {
        // Help and about screens are created once and cleared by `refreshLanguage`.
        if (helpScreen == null)
            helpScreen = new HelpScreen(this);

        showScreen(helpScreen, true);
    }

    /** Displays the about screen */
    public final void showAbout() {
        if (aboutScreen == null)
            aboutScreen = new AboutScreen(this);
        
        showScreen(aboutScreen, true);
    }

    ///////////////////////////////////////////////////////////////
    // Show alerts and menus
    ///////////////////////////////////////////////////////////////

    /** Displays the main menu */
    public static void showMenu(int startIndex, boolean fromInGame) 
    {
        // The menu is built once, with the `startIndex` of the first call. Later calls reuse it
        // and ignore `startIndex`, and `refreshLanguage` does not clear it.
        if (menu == null)
            menu = new MainMenu(startIndex, display.getWidth(), display.getHeight());

        showScreen(menu, fromInGame);
    }
    
    /** Asks whether to save and quit (before the More Games page opens) */
    public static void confirmQuit() 
    {
        // Each confirmation builds a new two-item list with No first and Yes second, so handlers
        // see the same order every time.
        final Vector commandList = new Vector();
        
        commandList.addElement(iconNo);
        commandList.addElement(iconYes);
        
        // Shown with the in-game flag set; the message is string 119 with no title.
        showDialog(null, Strings.get(119), commandList, true);
    }
    
    /** Asks whether to exit */
    public static void confirmExit() 
    {
        final Vector commandList = new Vector();

        commandList.addElement(iconNo);
        commandList.addElement(iconYes);
        
        // Uses the game-message path: string 53 becomes the title and no message body is shown.
        showGameMessage(Strings.get(53), commandList);
    }
    
    /** Asks whether the solver should solve the puzzle */
    public static void confirmSolve() 
    {
        final Vector commandList = new Vector();

        commandList.addElement(iconNo);
        commandList.addElement(iconYes);

        // Solve and take-over confirmations pass false for the in-game flag, unlike quit and
        // clear-data.
        showDialog(null, Strings.get(65), commandList, false);
    }
    
    /** Asks whether to clear all puzzle data */
    public static void confirmClearData() 
    {
        final Vector commandList = new Vector();
        
        commandList.addElement(iconNo);
        commandList.addElement(iconYes);

        showDialog(null, Strings.get(93), commandList, true);
    }

    /** Asks whether to take over from the paused solver */
    public static void confirmTakeOver() 
    {
        final Vector commandList = new Vector();
        
        commandList.addElement(iconNo);
        commandList.addElement(iconYes);

        showDialog(null, Strings.get(66), commandList, false);
    }

    ///////////////////////////////////////////////////////////////
    // Settings.option activities
    ///////////////////////////////////////////////////////////////

    /** Enable background music */
    public static void enableMusic() 
    {
        // `music` is stored as 1 (on) or 0 (off) and saved by `Settings.save` at shutdown.
        Settings.music = 1;
        startMusic();
    }

    /** Disable background music */
    public static void disableMusic() 
    {
        Settings.music = 0;
        stopMusic();
    }

    /** Start background music */
    public static void startMusic() 
    {
        // Plays only when music is enabled and not already playing. Calling it repeatedly is
        // therefore harmless.
        if (Settings.music == 1 && !musicPlaying) 
        {
            soundPlayer.play(0, -1);
            musicPlaying = true;
        }
    }

    /** Stop background music */
    private static void stopMusic() 
    {
        // Stops slot 0 regardless of `musicPlaying`, then clears the flag so `startMusic` can play
        // again.
        soundPlayer.stop(0);
        musicPlaying = false;
    }

    ///////////////////////////////////////////////////////////////
    // Language
    ///////////////////////////////////////////////////////////////
    
    /** Update all strings when language is changed - remove all screen because most have fixed strings */
    public static void refreshLanguage() 
    {
        // Cached screens hold fixed strings, so they are dropped and recreated by their `show`
        // methods on next use. `menu` and `startScreen` are kept.
        game       = null;
        
        options    = null;
        
        levelSelect = null;
        
        textScreen = null;
        helpScreen = null;
        aboutScreen = null;
        
        // Update menu icons
        iconExit      .setText(Strings.get(11));
        // Updates labels in place, so dialogs built after this show the new language. Throws if
        // `createIcons` has not run yet.
        iconHelp      .setText(Strings.get(9));
        iconNew       .setText(Strings.get(10));
        iconYes       .setText(Strings.get(5));
        iconNo        .setText(Strings.get(6));
        iconPlayAgain .setText(Strings.get(8));
        iconNewPuzzle .setText(Strings.get(110));
        iconSolve     .setText(Strings.get(64));
        iconLanguage  .setText(Strings.get(114));
        iconSound     .setText(Strings.get(129));
        iconNext      .setText(Strings.get(81));
        iconMenu      .setText(Strings.get(91));
        iconMusicOn   .setText(Strings.get(28));
        iconMusicOff  .setText(Strings.get(27));
        iconMainMenu  .setText(Strings.get(95));
        
        // Update all active screens
        Screen active;
        
        String message = "TikitRola.refreshLanguage: stack size is " + screenStack.size();
        
        // Only screens on the back stack are refreshed, and the shared strings are updated only
        // when the stack is non-empty. `MainMenu` refreshes itself after selecting a language.
        if (!screenStack.empty()) 
        {
            for (Enumeration e = screenStack.elements(); e.hasMoreElements(); ) 
            {
                active = (Screen)e.nextElement();

                if (active != null)
                    active.refresh();
            }

            // Update fixed game strings
            Screen.setCommonStrings(Strings.get(62), Strings.get(1), Strings.get(63));
        }
    }
    
    ///////////////////////////////////////////////////////////////
    // Platform Requests
    ///////////////////////////////////////////////////////////////
    
    public final void openHomePage() 
    {
        // Drop out the MIDlet and call the platform to open the URL in a browser.
        if (moreGamesUrl != null) {
            // `exitApp` runs only if `platformRequest` does not throw. Any exception is swallowed
            // and the app keeps running.
            try {
                platformRequest(moreGamesUrl);
                exitApp();
            }
            catch (Exception e) {
            }
        }
    }
    
}
