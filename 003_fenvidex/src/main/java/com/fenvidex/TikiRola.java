package com.fenvidex;

import com.fenvidex.ui.Button;
import com.fenvidex.ui.Container;
import com.fenvidex.ui.GameCanvas;
import com.fenvidex.ui.GameFont;
import com.fenvidex.ui.Label;
import com.fenvidex.ui.Resources;
import com.fenvidex.ui.Screen;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;

/**
 * The Tiki Rola MIDlet.
 * Creates the game canvas and switches between the game screens.
 */
public class TikiRola extends MIDlet {

    /** General properties. */
    public static PuzzleReader puzzleReader = null;
    private static String appVersion = null;
    private static String operator   = null;

    public static String deviceVendor = "nokia";
    public static String deviceModel  = "5200";

    /** Game fonts. */
    public static GameFont smallFont;
    public static GameFont largeFont;
    public static GameFont mediumFont;
    public static GameFont shadowFont = null;
    private static GameFont defaultFont;
    public static GameFont buttonFont;

    /** Single instance of Canvas. */
    private static GameCanvas gameCanvas = null;
    
    /** Application screens except for the title screen. */
    private static StartScreen startScreen;
    private static MenuScreen menuScreen;
    private static PuzzleScreen puzzleScreen;
    private static LevelScreen levelScreen;
    public static DialogScreen dialogScreen;
    private static MessageScreen messageScreen;
    private static OptionsScreen optionsScreen;
    private static AboutScreen aboutScreen;
    private static AlertScreen alertScreen;
    
    /** The title bar screen instance. */
    private static TitleScreen titleScreen = null;
    private static Stack screenStack = new Stack();
    
    /** Position of the native image in button panels. */
    private static int nativeX;
    private static int nativeY;

    /** Icon buttons. */
    public static Button iconExit;
    public static Button iconHelp;
    private static Button iconAbout;
    private static Button iconYes;
    private static Button iconNo;
    public static Button iconPlayAgain;
    public static Button iconNewPuzzle;
    public static Button iconSolve;
    public static Button iconNext;
    private static Button iconQuit;
    public static Button iconBonus;
    private static Button iconMoreGames;
    public static Button iconSoundOff;
    public static Button iconSoundOn;
    public static Button iconMainMenu;
    
    /** Styling properties. */
    private static TikiRola instance;
    public static int canvasWidth;
    private static int canvasHeight;
    public static int lineSpacing;
    public static int cornerRadius;
    public static int iconPadding;

    /** Music and sound effects. */
    private static boolean soundsInitialized = false;
    private static SoundPlayer soundPlayer;
    
    public static String moreGamesUrl;
    public static int tick;
    private static boolean musicPlaying = false;
    
    /** 
     * Initialise the state of the MIDlet.
     * Create the game canvas and show the start screen.
     * Load in the puzzle definitions and game options.
     */
    public TikiRola() {
        // Set first because the static methods quit() and showMainMenu() reach the MIDlet through
        // this field.
        instance = this;
        
        /** Try to get the version from the MIDlet properties. */
        appVersion = getAppProperty("MIDlet-Version");
        // getAppProperty returns null when the attribute is missing from the descriptor and
        // manifest, so each property below gets a fallback.
        if (appVersion == null) {
            appVersion = "1.0"; // Shouldn't get here
        }
        // Default operator
        operator = getAppProperty("operator");
        if (operator == null) {
            operator = "orange";
        }
        moreGamesUrl = getAppProperty("moregames_url");
        if (moreGamesUrl == null) {
            moreGamesUrl = "${moregames_url}";
        }
        /** Load the game properties and settings. */   
        Settings.load();

        /** Initialise the game canvas. */
        gameCanvas  = GameCanvas.getInstance(null,0);
        
        // The size is read once here, and the font bands below and the title screen size use these
        // cached values.
        canvasWidth = gameCanvas.getWidth();
        canvasHeight = gameCanvas.getHeight();
        System.out.println("TikiRola constructor: canvasHeight=" + canvasHeight);
        gameCanvas.autoRepaint = false;
        
        /** Set the global font and screen properties. */
        if (canvasWidth <= 128 || deviceModel.equals("z107") || 
                                  deviceModel.equals("p300") || 
                                  deviceModel.equals("x820")) { // e.g. Z107
            // Smallest layout: a width of 128 or less, or one of the listed models whatever its
            // width.
            smallFont   = GameFont.create(3);
            largeFont   = GameFont.create(3, 0x00FFFFFF);
            shadowFont  = GameFont.create(3, 0x00100000);
            mediumFont  = GameFont.create(1);
           defaultFont  = mediumFont;
                                  buttonFont = smallFont;

        } else if (canvasWidth <= 220) { // e.g. Nokia 5200
            // Widths 129 to 220.
            smallFont   = GameFont.create(3);
            largeFont   = GameFont.create(3, 0x00FFFFFF);
            mediumFont  = GameFont.create(5); 
            shadowFont  = GameFont.create(3, 0x00100000);
            defaultFont = smallFont;
                                  buttonFont = smallFont; 

        } else if (canvasWidth > 240) {
            // Widths above 240. Widths 221 to 240 fall through to the last branch.
            smallFont   = GameFont.create(17);
            largeFont   = GameFont.create(17, 0x00FFFFFF);
            mediumFont  = GameFont.create(0);
            shadowFont  = GameFont.create(17, 0x00100000);
            defaultFont = smallFont;
                                  buttonFont = smallFont;
        }else {  // Assume default Large
            // Only widths 221 to 240 reach here.
            smallFont   = GameFont.create(17);
            largeFont   = GameFont.create(17, 0x00FFFFFF);
            mediumFont  = GameFont.create(3); 
            shadowFont  = GameFont.create(0, 0x00100000);
            defaultFont = smallFont;
                                  buttonFont = smallFont; 
        }
        
        // High resolution
        if(canvasWidth == 320)
        {
            // Runs after the band choice, so a 320-wide canvas keeps the above-240 fonts but swaps
            // in this shadow font, draws buttons with it and uses the medium font as default.
            shadowFont  = GameFont.create(0,     0x00100000);
            defaultFont = mediumFont;          
                           buttonFont   = shadowFont;
        }
        
        // Must come after the fonts and the canvas exist: getTitleScreen() reads smallFont and the
        // canvas width. It also sets cornerRadius and the icon metrics that the buttons use later.
        getTitleScreen().setSize(canvasWidth, canvasHeight);

        // The sound manager to be used by all sound/music clips.
        soundPlayer = new SoundPlayer(6);     
        // Must follow the player's creation, because initSounds() loads into soundPlayer.
        initSounds();

        /** Create and show the start screen. */
        startScreen = new StartScreen();
        gameCanvas.setTickInterval(20);
        // No screen is current yet, so nothing is pushed.
        showScreen(startScreen, false);
        
        /** Try loading the puzzle definitions from the resource jar. */
        try {
           // If reading fails, puzzleReader stays null.
           puzzleReader = new PuzzleReader(new DataInputStream
                ("".getClass().getResourceAsStream("/puzzles.bin")));
        } catch (IOException whoops) {
             whoops.printStackTrace();
        }
     }
    
    /** 
     * Start execution of the MIDlet.
     * @return void
     */
    public void startApp() {
        // Called on first start and again after every pause. The board is resumed only when a
        // puzzle screen with a board exists.
        gameCanvas.start();
        Display.getDisplay(this).setCurrent(gameCanvas);  
        if(puzzleScreen != null && puzzleScreen.board != null){
            puzzleScreen.board.resume();
        }
    }
    
    /** 
     * Pause execution of the MIDlet.
     * A suspended MIDlet must pause its spawned threads and background activity.
     * @return void
     */
    public void pauseApp() {
        // The popup is hidden before the canvas pauses, so it is gone when the MIDlet resumes.
        hidePopup();
        gameCanvas.pause();        
        if(puzzleScreen != null && puzzleScreen.board != null){
            puzzleScreen.board.pause();
        }
    }
    
    /** 
     * Stop execution of the MIDlet.
     * @return void
     */
    public void destroyApp(boolean unconditional) {
        cleanup();
    }
    
    /** 
     * User has selected the Quit option. 
     * @return void
     */
    public static void quit() {
        // notifyDestroyed() does not call destroyApp(), so cleanup runs here to save settings and
        // release the sound player before exit.
        cleanup();
        instance.notifyDestroyed();
    }

    /**
     * Cleanup the game for exit.
     * @return void
     */
    private static void cleanup() {
        Settings.save();
        stopSounds();
        if(soundPlayer != null){
           soundPlayer.close();
        }
        hidePopup();
        gameCanvas.stop();
    }

    /**
     * Load the music track into the sound player.
     * @return void
     */
    private static void initSounds() {
        // The flag makes the load happen only once, however often this is called.
        if (!soundsInitialized) {
            soundsInitialized = true;
            Sound[] sounds = Sounds.getAll();
            // Only the first sound is loaded.
            for (int i = 0; i < 1; i++) {
                Sound sound = sounds[0]; 
                try {
                    // If loading throws MediaException, the volume is not set and the game runs
                    // without music.
                    soundPlayer.load(sound, 0);  
                    // Starting volume of the track.
                    soundPlayer.setVolume(0, 30);   
                    
                } catch (MediaException unsupported) {
                    // the sound cannot be loaded (unsupported media): no music
                }
            }
        }
    }

    /**
     * Initialise the icons used for buttons.
     * The icons are retrieved from an image in the jar.
     * @return void
     */
    private static void initIcons() {
        // Each icon's id is also the Text index of its label. refreshLanguage() repeats the same
        // pairing, so a change of id must be made in both places.
        int fcol  = 0x00FFFFFF;
        int hcol  = 0x00AAAAAA;
        iconExit    = new Button(11,  Text.get(11),  Text.get(11),  defaultFont, defaultFont, fcol, hcol, "/optionsIcons.png", 8, 8, 0, 1, 2); 
        iconHelp    = new Button(9,   Text.get(9),   Text.get(9),   defaultFont, defaultFont, fcol, hcol, "/optionsIcons.png", 8, 8, 0, 1, 2); 
        iconAbout   = new Button(10,  Text.get(10),  Text.get(10),  defaultFont, defaultFont, fcol, hcol, "/optionsIcons.png", 8, 8, 0, 1, 2); 
        iconYes     = new Button(5,   Text.get(5),   Text.get(5),   defaultFont, defaultFont, fcol, hcol, "/optionsIcons.png", 8, 8, 0, 1, 2); 
        iconNo      = new Button(6,   Text.get(6),   Text.get(6),   defaultFont, defaultFont, fcol, hcol, "/optionsIcons.png", 8, 8, 0, 1, 2); 
        iconPlayAgain = new Button(8,   Text.get(8),   Text.get(8),   defaultFont, defaultFont, fcol, hcol, "/optionsIcons.png", 8, 8, 0, 1, 2); 
        iconNewPuzzle = new Button(110, Text.get(110), Text.get(110), defaultFont, defaultFont, fcol, hcol, "/optionsIcons.png", 8, 8, 0, 1, 2); 
        iconSolve   = new Button(64,  Text.get(64),  Text.get(64),  defaultFont, defaultFont, fcol, hcol, "/optionsIcons.png", 8, 8, 0, 1, 2); 
        iconNext    = new Button(81,  Text.get(81),  Text.get(81),  defaultFont, defaultFont, fcol, hcol, "/optionsIcons.png", 8, 8, 0, 1, 2); 
        iconQuit    = new Button(91,  Text.get(91),  Text.get(91),  defaultFont, defaultFont, fcol, hcol, "/optionsIcons.png", 8, 8, 0, 1, 2); 
        iconBonus   = new Button(114, Text.get(114), Text.get(114), defaultFont, defaultFont, fcol, hcol, "/optionsIcons.png", 8, 8, 0, 1, 2); 
        iconMoreGames = new Button(129, Text.get(129), Text.get(129), defaultFont, defaultFont, fcol, hcol, "/optionsIcons.png", 8, 8, 0, 1, 2); 
        iconSoundOff = new Button(28,  Text.get(28),  Text.get(28),  defaultFont, defaultFont, fcol, hcol, "/optionsIcons.png", 8, 8, 0, 1, 2); 
        iconSoundOn = new Button(27,  Text.get(27),  Text.get(27),  defaultFont, defaultFont, fcol, hcol, "/optionsIcons.png", 8, 8, 0, 1, 2); 
        iconMainMenu = new Button(95,  Text.get(95),  Text.get(95),  defaultFont, defaultFont, fcol, hcol, "/optionsIcons.png", 8, 8, 0, 1, 2); 
               Screen.setSoftKeys(Text.get(62), Text.get(1), Text.get(63));
    }

// =========== Start from scratch or resume a saved game ===========

    /**
    * Start a game from scratch.
    * @return Returns void.
    */
    public static void restart() {
        tick = 0;
        tick++;
        tick++;
        tick++;
        tick++;
        tick++;
        tick++;
        if (tick == 1) {
            Settings.language = 0;
        }
        // -1 means no language has been chosen yet. The icons are created first in both branches
        // because the screens shown next use them.
        if (Settings.language == -1) {
            Settings.language = 0;
            initIcons();
            showAlert(-1, false);
        } else {
            initIcons();
            showMainMenu();
        }

        Screen.setSoftKeys(Text.get(62), Text.get(1), Text.get(63));
        
        startScreen = null;
    }
    
    /**
    * Show the main menu screen.
    * @return Returns void.
    */
    public static void showMainMenu() {
        // Created once and reused. The stack is cleared on every visit, so goBack() from the menu
        // cannot reach older screens.
        if (menuScreen == null) {
            menuScreen = new MenuScreen(instance);
        }
        /** Clear the stack of any old levels. */
        screenStack.removeAllElements();
        // The menu runs at a slower tick than the 20 set for the start screen.
        gameCanvas.setTickInterval(50);
        showScreen(menuScreen, false);
        MenuScreen.activate();  
    }  
    
    /**
    * Go back to the previous screen.
    * @return Returns void.
    */
    public static void goBack() {
        // With nothing to go back to, the main menu is shown, which also leaves the stack empty.
        if (screenStack.empty()) {
            showMainMenu();
        } else {
            Object o = screenStack.pop();
            // A null entry is dropped and the current screen stays.
            if (o != null) {
                Screen screen = (Screen) o;
                gameCanvas.popup.setVisible(false);
                // restore() runs before decorate() and setScreen(), which is the same order
                // showScreen() uses, with restore() added first.
                screen.restore();
                screen.decorate();
                gameCanvas.setScreen(screen);
            } 
        }
    }
    
    /**
    * Run the specified screen.
    * @param newScreen - the new screen to run.
    * @param saveCurrent - true if the current screen is being pushed onto the stack, false otherwise.
    * @return Returns void.
    */
    private static void showScreen(Screen newScreen, boolean saveCurrent) {
        
        // Pushes the screen being left so goBack() can return to it. Screens shown with false
        // (main menu, language choice, level select) are not pushed.
        if (saveCurrent == true) {
            screenStack.push(GameCanvas.getCurrentScreen());
        }  
        
        // Any open popup is hidden on every screen change.
        gameCanvas.popup.setVisible(false);
        newScreen.decorate();
        gameCanvas.setScreen(newScreen);
    }

    /**
    * Get the titlebar screen, creating it on first use.
    * @return Returns the titlebar screen.
    */
    public static Container getTitleScreen() {
        // Created once. The call gets x = 2 - 0 = 2 and width = 124 + 0 = 124, while TitleScreen
        // fixes y at 16 and height at 131 whatever is passed. The gameCanvas and smallFont must
        // already be set.
        if (titleScreen == null) {
            /** Position the titlebar. */
            titleScreen = new TitleScreen(0, 0x00E4E4E4, 2 - Integer.parseInt("0"), 16, 124 + 2 * Integer.parseInt("0"), 131);   
            // Only the font is taken from these arguments; the panel position and size are fixed
            // inside setLayout().
            titleScreen.setLayout(1, 1, 120, 10, smallFont);
            cornerRadius = 7;
            iconPadding = 3;
            lineSpacing = 1;
            /** Position the icon. */
            Container.iconOffset = 146;
            TitleScreen.titleWidth = 146;
            Container.iconWidth = 57;
            Container.iconHeight = 18;
            Container.iconMargin = 1;
            // Right-aligns the icon with a 1 pixel margin. For example, a 176-wide canvas gives
            // 176 - 57 - 1 = 118.
            Container.iconX = gameCanvas.getWidth() - Container.iconWidth - Container.iconMargin;
            titleScreen.accentColor = 0x00298CDD;
            
            // Native coordinates 
            nativeX = 75;
            // Used by showButtons() to place the native image in the button panel.
            nativeY = 68; 
        }
        return titleScreen;
    }
    

    /**
    * Show a message over the current canvas.
    * @param message - the message to show.
    * @return Returns void.
    */    
    public static void showMessage(String message, GameFont mFont, boolean saveCurrent) {
        // Needs a current screen, whose area sets the popup size.
        gameCanvas.popup.showMessage(message, GameCanvas.getCurrentScreen(), GameCanvas.getCurrentScreen().area.width, GameCanvas.getCurrentScreen().area.height, true, smallFont, mFont);
        Runtime.getRuntime().gc();
    }

    /**
    * Hide the popup of the current canvas.
    * @return Returns void.
    */    
    private static void hidePopup() {
        gameCanvas.popup.setVisible(false);
    }

    /**
    * Display a generic list.
    * @param listTitle - the title of the list.
    * @param choices - the items to choose from.
    * @return Returns void.
    */    
    public static void showList(String listTitle, Vector choices) {
        int cWidth  = GameCanvas.getCurrentScreen().area.width;
        int cHeight = GameCanvas.getCurrentScreen().area.height;
         
        // This overload always shows the menu. The four-argument one lets the caller choose.
        gameCanvas.popup.setMenuShown(true);
        gameCanvas.popup.showList(listTitle, null, choices, GameCanvas.getCurrentScreen(), cWidth, cHeight, defaultFont, defaultFont);
    }
    
    /**
    * Display a generic list.
    * @param listTitle - the title of the list.
    * @param choices - the items to choose from.
    * @return Returns void.
    */
    public static void showList(String listTitle, String subTitle, Vector choices, boolean showMenu) {
        int cWidth  = GameCanvas.getCurrentScreen().area.width;
        int cHeight = GameCanvas.getCurrentScreen().area.height;
         
        gameCanvas.popup.setMenuShown(showMenu);
        gameCanvas.popup.showList(listTitle, subTitle, choices, GameCanvas.getCurrentScreen(), cWidth, cHeight, defaultFont, defaultFont);
    }
    
    /**
     * Show a button panel with the native image.
     * @return Returns void.
     */
    public static void showButtons(String listTitle, String[] lines, Vector choices, String movesNote, String timeNote) {
        int cWidth  = GameCanvas.getCurrentScreen().area.width;
        int cHeight = GameCanvas.getCurrentScreen().area.height;  
        
        // The image is loaded on every call and passed with the position set in getTitleScreen().
        Image defaultImage = Resources.loadImage("/native.png");
        
        gameCanvas.popup.showButtons(listTitle, lines, choices, GameCanvas.getCurrentScreen(), cWidth, cHeight, defaultFont, defaultFont, defaultImage, nativeX, nativeY, movesNote, timeNote);
    }
    
    
    /**
    * Create a push button using default styles.
    * @param id - id to be used when generating item click events.
    * @param text - the text to display.
    * @return Returns the button.
    */    
    public static final Button createButton(int id, String text) {
        // Calling getTitleScreen() also makes sure cornerRadius is set before it goes to the
        // button.
        int bgCol = TikiRola.getTitleScreen().bgColor;
        
        Button defaultButton = new Button(id, text, text, bgCol, buttonFont, buttonFont, 
                                    -1, -1, cornerRadius, "/buttonBg1.png", "/buttonBg2.png");
        defaultButton.framed = true;

        return defaultButton;
    }
    
    /**
    * Create a text button using default styles.
    * @param text - the button text.
    * @return Returns the button.
    */    
    public static final TextButton createTextButton(int id, String text, int width, int height) {
        int bgCol = TikiRola.getTitleScreen().bgColor;
        
        // The same colour is used for normal and focused text.
        TextButton defaultButton = new TextButton(id, text, bgCol, buttonFont, 0x0082FF82, 0x0082FF82, 
                                    cornerRadius, "/buttonBg1.png", "/buttonBg2.png", width, height);
        defaultButton.framed = true;
        defaultButton.highlighted = true;
        return defaultButton;
    }
    
    /**
    * Create a text label using default styles.
    * @param text - the text label.
    * @return Returns the label.
    */    
    public static final Label createLabel(String text) {
        return new Label(text, smallFont, getTitleScreen().bgColor);
    }
    
    /**
    * Display the puzzles of a skill set.
    * @param type - the skill set, 4 for the bonus puzzle (played at once).
    * @param useSaved - true to restore saved game otherwise false. 
    * @return Returns void.
    */
    public final void showLevel(int type, boolean useSaved) {
        // Type 4 skips the level screen and plays stage 0 at once, so no level screen is pushed.
        if (type == 4) {
            showPuzzle(type, 0, Settings.getBestScore(type, 0), Settings.getBestCount(type, 0));
            return;
        }

        // Created with the first type only. Later calls change it through setType().
        // refreshLanguage() drops it so it is rebuilt.
        if (levelScreen == null) {
            levelScreen = new LevelScreen(this, type);
        }
        
        levelScreen.setType(type);
        levelScreen.reset(false);
        showScreen(levelScreen, true);
    }
    
    
    /**
    * Display the skill set chooser (the dialog screen).
    * @return Returns void.
    */
    public final void showDialog(boolean saveCurrent) {
        // A new dialog needs no reset; a reused one is reset before showing.
        if (dialogScreen == null) {
            dialogScreen = new DialogScreen(this);
        } else {
            dialogScreen.reset(true);
        }
        showScreen(dialogScreen, saveCurrent);
    }

    /**
    * Goto the level selection screen.
    * @return Returns void.
    */
    public static void showLevelSelect() {
    	// The stack must hold at least two entries, or Stack.pop() throws EmptyStackException.
    	// Both are discarded and the dialog is shown without being pushed.
    	dialogScreen.resetLevels();
    	screenStack.pop();
    	screenStack.pop();
        showScreen(dialogScreen, false);
    }
      
    /**
    * Display the puzzle screen.
    * @param type - the type of puzzle.
    * @param stageNbr - the stage number.
    * @param bestTime - the best time in ms, shown in the starting message.
    * @param bestCount - the fewest moves shown in the starting message; 0 shows only the perfect score.
    * @return Returns void.
    */
    public final void showPuzzle(int type, int stageNbr, long bestTime, int bestCount) {
        // A new puzzle screen is built on every call. firstPlay is set only for type 0, stage 0.
        puzzleScreen = new PuzzleScreen(this);
        if (type == 0 && stageNbr == 0) {
            puzzleScreen.board.firstPlay = true;
        }
        // Prepare starting stage message
        Vector messages = new Vector();
        Puzzle puzzle = null;
        // Each read opens puzzles.bin afresh from the start, because a stream is consumed once it
        // is read.
        if (type == 4 && stageNbr == 0) {
            try {
                puzzle = puzzleReader.readPuzzle(new DataInputStream
                    ("".getClass().getResourceAsStream("/puzzles.bin")), 4, 0);
            } catch (IOException whoops) {
                 whoops.printStackTrace();
            }
            messages.addElement(Text.get(116));
        } else {
            try {
                puzzle = puzzleReader.readPuzzle(new DataInputStream
                    ("".getClass().getResourceAsStream("/puzzles.bin")), type, stageNbr);
            } catch (IOException whoops) {
                 whoops.printStackTrace();
            }
        }
        int perfectMoves = puzzle.solution.length;
        // Because of the else-if chain, at most one tile hint is added per puzzle, checked in the
        // order 32, 40, 30, and only while that tile's setting is 0.
        if (Settings.tileHint32 == 0 && puzzle.hasTile(32)) {
            messages.addElement(Text.get(96));
        } else if (Settings.tileHint40 == 0 && puzzle.hasTile(40)) {
            messages.addElement(Text.get(97));
        } else if (Settings.tileHint30 == 0 && puzzle.hasTile(30)) {
            messages.addElement(Text.get(98));
        }
        // A bestCount of 0 shows only the perfect move count. Otherwise the best count and time
        // come first, then the perfect count. For example, with a best of 12 and a solution of 9
        // moves, the numbers shown are 12, the time, then 9.
        if (bestCount == 0) {
            messages.addElement(Text.get(122) + " " + perfectMoves + ".");
        } else {
            messages.addElement(Text.get(100) + " " + bestCount + " " + Text.get(124) + " " + Numbers.format(bestTime) + "." + Text.get(122) + " " + perfectMoves + ".");
        }
        puzzleScreen.board.setMessages(messages, true);
        try {
            // A separate read gives the screen its own puzzle from a new stream.
            Puzzle p = puzzleReader.readPuzzle(new DataInputStream
                ("".getClass().getResourceAsStream("/puzzles.bin")), type, stageNbr);
            puzzleScreen.setPuzzle(p, type, stageNbr);
        } catch (IOException ioe) {
             ioe.printStackTrace();
        }
        // Pushed so goBack() returns to the screen that opened the puzzle.
        showScreen(puzzleScreen, true);
    }
    

    /**
    * Show a message over the current screen.
    * @param message - the text.
    * @param title - the screen title.
    * @return Returns void.
    */
    public final void showMessageScreen(String message, String title) {
        // Created once. Later calls only replace the text and title.
        if (messageScreen == null) {
            messageScreen = new MessageScreen(message, title);
        } else {
            messageScreen.setText(message, title);
        }
        showScreen(messageScreen, true);
    }
    
    /**
    * Display the options screen.
    * @return Returns void.
    */
    public final void showOptions() {
        if (optionsScreen == null) {
            optionsScreen = new OptionsScreen(this);
        }
        showScreen(optionsScreen, true);
    }
    
    /**
    * Display the about screen.
    * @return Returns void.
    */
    public final void showAbout() {
        if (aboutScreen == null) {
            aboutScreen = new AboutScreen(this);
        }
        showScreen(aboutScreen, true);
    }
    
    /**
    * Display the language choice (the alert screen).
    * @param language - the chosen language, -1 on the first run (the screen has no way back).
    * @return Returns void.
    */
    public static void showAlert(int language, boolean replaceCurrent) {
        // The language and the size are used only when the screen is first created. Later calls
        // reuse it unchanged.
        if (alertScreen == null) {
            alertScreen = new AlertScreen(language, gameCanvas.getWidth(), gameCanvas.getHeight());
        }
        // replaceCurrent goes to showScreen()'s saveCurrent: true pushes the current screen so
        // goBack() can return to it. restart() passes false.
        showScreen(alertScreen, replaceCurrent);
    }
    
    /**
    * Ask whether to save the puzzle data and quit the game (for More Games).
    * @return Returns void.
    */
    public static void askSaveAndQuit() {
        Vector choices = new Vector();
        
        // Every prompt adds No before Yes, so No is the first entry in the list.
        choices.addElement(iconNo);
        choices.addElement(iconYes);
        showList(null, Text.get(119), choices, true);
    }

    /**
    * Ask whether to exit the game.
    * @return Returns void.
    */
    public static void askExit() {
        Vector choices = new Vector();
        
        choices.addElement(iconNo);
        choices.addElement(iconYes);
        showList(Text.get(53), choices);
    }
        
    /**
    * Ask whether the solver should solve the puzzle.
    * @return Returns void.
    */
    public static void askSolve() {
        Vector choices = new Vector();
        
        choices.addElement(iconNo);
        choices.addElement(iconYes);

        showList(null, Text.get(65), choices, false); 
    }    

    /**
    * Ask whether to clear all puzzle data.
    * @return Returns void.
    */
    public static void askClearData() {
        Vector choices = new Vector();
        
        choices.addElement(iconNo);
        choices.addElement(iconYes);
       
        showList(null, Text.get(93), choices, true);
    }
    
    /**
    * Ask whether to take over from the paused solver.
    * @return Returns void.
    */
    public static void askTakeOver() {
        Vector choices = new Vector();
        
        choices.addElement(iconNo);
        choices.addElement(iconYes);

        /** Generate the list. */
        showList(null, Text.get(66), choices, false);
    }
    
    /**
    * Turn the background music on and play it.
    * @return Returns void.
    */
    public static void resumeMusic() {
       // The flag is set first because playMusic() does nothing while it is 0.
       Settings.music = 1;
       playMusic();
    }
    
    /**
    * Turn the background music off.
    * @return Returns void.
    */
    public static void stopMusic() {
        Settings.music = 0;
        stopSounds();
    }
    
    /**
    * Play the music if it is switched on and not already playing.
    * @return Returns void.
    */
    public static void playMusic() {
       // musicPlaying keeps a second call from restarting the track while it already plays.
       if (Settings.music == 1 && musicPlaying == false) {
           soundPlayer.play(0, -1);
           musicPlaying = true;
       }
    }
    
    /**
    * Stop playing the music.
    * @return Returns void.
    */
    private static void stopSounds() {
        // Stop the music
        soundPlayer.stop(0);
        // Cleared so the next playMusic() starts the track again. Settings.music is left unchanged
        // here.
        musicPlaying = false;
    }

    /**
    * Refresh the texts to match the current language.
    * @return Returns void.
    */
    public static void refreshLanguage() {
        // Screens built with the old texts are dropped, and each show method rebuilds them in the
        // new language when it finds null. The menu, language and title screens are kept. The
        // icons must already exist, so initIcons() has to have run.
        puzzleScreen = null;
        dialogScreen = null;
        levelScreen = null;
        messageScreen = null;
        optionsScreen = null;
        aboutScreen = null;
        
        /** Update the texts on the icons. */
        iconExit.setText(Text.get(11)); 
        iconHelp.setText(Text.get(9)); 
        iconAbout.setText(Text.get(10));
        iconYes.setText(Text.get(5));
        iconNo.setText(Text.get(6));
        iconPlayAgain.setText(Text.get(8));
        iconNewPuzzle.setText(Text.get(110));
        iconSolve.setText(Text.get(64));
        iconNext.setText(Text.get(81));
        iconQuit.setText(Text.get(91));
        iconBonus.setText(Text.get(114));
        iconMoreGames.setText(Text.get(129));
        iconSoundOff.setText(Text.get(28));
        iconSoundOn.setText(Text.get(27));
        iconMainMenu.setText(Text.get(95));

        /** Refresh the texts on any screens on the stack. */
        if (!screenStack.empty()) {
            // Screens on the stack are kept and refreshed in place, so goBack() returns to them in
            // the new language.
            Enumeration screens = screenStack.elements();
            
            while (screens.hasMoreElements()) {
                Screen screen = (Screen) screens.nextElement();
                if (screen != null) {
                    screen.refreshText();
                }
            }
           Screen.setSoftKeys(Text.get(62), Text.get(1), Text.get(63));
        }
    }

    /**
     * Opens the more-games link from the URL property, or from its fallback, then quits.
     */
    public final void openMoreGames() {

        if (moreGamesUrl != null) {
            // quit() runs only if platformRequest() does not throw, whatever it returns. If it
            // throws, the game keeps running.
            try {
                platformRequest(moreGamesUrl);
                quit();
            } catch (Exception e) {
                // The request failed; keep the game running.
            }
        }
    }

}
