/*
 * Controls which screen is shown and reacts to menu items and commands from every screen.
 * onItemSelected and onCommand set currentState, then showCurrentScreen puts the matching menu or
 * game canvas on the Display. Screens are created on first use and kept, apart from the game
 * screen, which is dropped on resize. Option slot 5 stores the sound setting and slot 6 a
 * countdown of games checked when showMenuOnStart is set. The game screen and board screen read
 * soundOn and bestTimesScreen directly.
 */
package com.fenvidex.minesweeper;

import com.fenvidex.Button;
import com.fenvidex.OptionStore;
import com.fenvidex.SoundManager;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameNavigator {
	Display display = null;
	MineSweeper midlet = null;
	MainMenu mainMenu = null;
	HelpScreen helpScreen = null;
	BestTimesScreen bestTimesScreen = null;
	DifficultyMenu levelMenu = null;
	GameScreen gameScreen = null;
	/**
	 * Static, so the state value is shared by all navigator instances.
	 */
	private static int currentState = 1;
	
	/**
	 * Tracks whether the resume button is currently in the main menu, so it is inserted and
	 * removed only once.
	 */
	private boolean continueAdded = false;
	/**
	 * When true, the next switch to the game screen keeps the current board instead of starting a
	 * new one.
	 */
	boolean resumed = false;
	
    private static int stateMenu = 1;
    private static int stateHelp = 2;
    private static int stateBest = 3;
    private static int stateLevel = 4;
    private static int stateGame = 5;
    
    /**
     * The chosen difficulty, from 0 for easy to 3 for very hard, passed to startGame; -1 until a
     * level is chosen.
     */
    private int levelIndex = -1;
    
    public boolean soundOn = true;
	
    OptionStore settings = new OptionStore();
	
	
	public GameNavigator (MineSweeper midlet, Display display) {
		this.midlet = midlet;
		this.display = display;
		
		// option 5 holds the sound setting
        String soundOption = OptionStore.loadOption(5);
		// A missing or empty setting defaults to sound on and is saved, so later reads find "1".
		if (soundOption == null || soundOption.equals("")) {
			OptionStore.saveOption(5, "1");
			soundOption = "1";
		}
		
		if (Integer.parseInt(soundOption) == 1) {
			soundOn = true;
		}else{
			soundOn = false;
		}
		
        mainMenu = new MainMenu(this);
	}
	
	public final void onItemSelected(Button item) {
		if (item == mainMenu.newGameButton) {
            if(levelMenu == null) {
                levelMenu = new DifficultyMenu(this);
            }
            currentState = stateLevel;
        }else if (item == mainMenu.bestTimesButton) {
            if(bestTimesScreen == null) {
                bestTimesScreen = new BestTimesScreen(this);
            }
            currentState = stateBest;
        }else if (item == mainMenu.exitButton) {
        	midlet.notifyDestroyed();
        }else if (item == mainMenu.helpButton) {
            if(helpScreen == null) {
                helpScreen = new HelpScreen(this);
            }
            currentState = stateHelp;
        }else if (levelMenu !=null && item == levelMenu.easyButton) {
        	currentState = stateGame;
        	levelIndex = 0;
        	resumed = false;
        }else if (levelMenu !=null && item == levelMenu.mediumButton) {
        	currentState = stateGame;
        	levelIndex = 1;
        	resumed = false;
        }else if (levelMenu !=null && item == levelMenu.hardButton) {
        	currentState = stateGame;
        	levelIndex = 2;
        	resumed = false;
        }else if (levelMenu !=null && item == levelMenu.veryHardButton) {
        	currentState = stateGame;
        	levelIndex = 3;
        	resumed = false;
        }else if (item == mainMenu.resumeButton) {
        	currentState = stateGame;
        	resumed = true;
        }else if (item == mainMenu.soundButton) {
        	if (soundOn) {
        		soundOn = false;
        		mainMenu.soundButton.setText("Sound: Off");
        		mainMenu.menu.onWidgetChanged(mainMenu.soundButton);
        		OptionStore.saveOption(5, "0");
        	}else {
        		soundOn = true;
        		mainMenu.soundButton.setText("Sound: On");
        		mainMenu.menu.onWidgetChanged(mainMenu.soundButton);
        		OptionStore.saveOption(5, "1");
        	}
        }
		 // Runs after any item is handled, so turning sound on plays the click at once and turning
		 // it off stays silent.
		 if (soundOn) {
			 SoundManager.getInstance().play("/images/select.wav");
		 }
		showCurrentScreen();
		
	}
	
    public final void onCommand(String command) {
    	if (command.equals("Main Menu")) {
          if (soundOn) {
        	  SoundManager.getInstance().play("/images/select.wav");
          }
    	  currentState = stateMenu;
    	  if (gameScreen != null) {
    		  gameScreen.setTimerPaused(true);
    	  }
    	  showCurrentScreen();
          return;
      }else if (command.equals("Mark")) {
        // Marking works only during a game in progress and only on an unrevealed cell under the
        // board cursor.
        if (!gameScreen.getGameState().isSolved() && !gameScreen.getGameState().isExploded()){
          
          if (gameScreen.getGameState().isRevealed(gameScreen.getBoard().getCursorX(), gameScreen.getBoard().getCursorY()) != 1) {
            gameScreen.getGameState().toggleMark(gameScreen.getBoard().getCursorX(), gameScreen.getBoard().getCursorY());
            // The bomb counter shows mines left to flag; for example 15 mines with 4 flags shows
            // 11.
            gameScreen.setBombText(gameScreen.getGameState().mineTotal - gameScreen.getGameState().flagCount);
            gameScreen.board.needsPaint = true;
            gameScreen.screen.onWidgetChanged(gameScreen.board);
            if (soundOn) {
          	  SoundManager.getInstance().play("/images/mark.wav");
            }
          }
        }
    	} else if (command.equals("SCREEN_RESIZE")) {
    		handleResize();
    	}
    }
    
    
    public final void showCurrentScreen() {
        if (currentState == stateMenu) {
        	// Insert the resume button at position 1 while a game is in progress, and remove it
        	// once no game is.
        	if (!isGameActive() && continueAdded) {
        		continueAdded = false;
        		mainMenu.menu.removeItem(mainMenu.resumeButton);
        	}else if (isGameActive() && !continueAdded) {
        		continueAdded = true;
        		mainMenu.menu.insertItem(mainMenu.resumeButton, 1);
        	}
        	mainMenu.menu.repaintBackground = true;
        	mainMenu.menu.markAllDirty();
        	display.setCurrent(mainMenu.menu);
        	return;
        }
        if (currentState == stateHelp) {
        	helpScreen.menu.repaintBackground = true;
        	helpScreen.menu.markAllDirty();
        	display.setCurrent(helpScreen.menu);
        	return;
        }
        if (currentState == stateBest) {
        	bestTimesScreen.menu.repaintBackground = true;
        	bestTimesScreen.menu.markAllDirty();
        	display.setCurrent(bestTimesScreen.menu);
        	return;
        }
        if (currentState == stateLevel) {
        	levelMenu.menu.repaintBackground = true;
        	levelMenu.menu.markAllDirty();
        	display.setCurrent(levelMenu.menu);
        	return;
        }
        if (currentState == stateGame) {
        	if (gameScreen == null) {
        		gameScreen = new GameScreen(this);
        	}
        	// The board screen's paint calls bestTimesScreen on a win, so it must exist before a
        	// game is shown.
        	if (bestTimesScreen == null) {
        		bestTimesScreen = new BestTimesScreen(this);
        	}
        	
        	if (! resumed) {
	    		// Starting a game uses the last chosen levelIndex and builds a new board.
	    		gameScreen.startGame(levelIndex);
				if (midlet.showMenuOnStart) {
					// option 6 counts the games left; exit when it runs out
					OptionStore store = new OptionStore();
					String timesLoaded = null;
					int intTimesLoaded = 0;
					// The stored count is read, then saved one lower; the app exits when the value
					// read was 0 or below.
					timesLoaded = OptionStore.loadOption(6);
					intTimesLoaded = Integer.parseInt(timesLoaded);
					OptionStore.saveOption(6, "" + (intTimesLoaded - 1));
					if (intTimesLoaded <= 0) {
						((MIDlet)midlet).notifyDestroyed();
					}
				}
        	}
        	// Resumes the timer that "Main Menu" paused, both for a new game and for a resumed
        	// one.
        	gameScreen.setTimerPaused(false);
			gameScreen.screen.repaintBackground = true;
			gameScreen.screen.markAllDirty();
        	display.setCurrent(gameScreen.screen);
        	return;
        }
    }
    
    public final void handleResize() {
    	if (mainMenu != null) {
    		mainMenu.menu.invalidate(false);
    	}
    	if (helpScreen != null) {
    		helpScreen.menu.invalidate(false);
    	}
    	if (bestTimesScreen != null) {
    		bestTimesScreen.menu.invalidate(false);
    	}
    	if (levelMenu != null) {
    		levelMenu.menu.invalidate(false);
    	}
    	if (gameScreen != null) {
    		gameScreen.screen.invalidate(false);
    	}
    	// Drops the game screen so the next game is built for the new size; the old game cannot be
    	// resumed after this.
    	gameScreen = null;
    	onCommand("Main Menu");
    }
    
    public final boolean isGameActive() {
    	// A game counts as active only when a board exists and is neither solved nor exploded;
    	// this decides whether the resume button is shown.
    	if (gameScreen != null && gameScreen.getGameState() != null && ! gameScreen.getGameState().isSolved() && ! gameScreen.getGameState().isExploded()) {
    		return true;
    	}
    	return false;
    }
}
