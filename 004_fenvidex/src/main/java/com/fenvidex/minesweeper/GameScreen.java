/*
 * Game screen: a vertical menu holding the board widget and one status label, with Main Menu and
 * Mark soft keys. startGame builds a new Board for the chosen difficulty, resets the counters and
 * starts the timer thread if none is running. run ticks once a second and rewrites the label until
 * the game is stopped, solved or exploded.
 */
package com.fenvidex.minesweeper;

import com.fenvidex.BitmapFont;
import com.fenvidex.ImageCache;
import com.fenvidex.TextBox;
import com.fenvidex.VerticalMenu;

public final class GameScreen implements Runnable{
	
	public VerticalMenu screen;
	
	protected BoardScreen board = null;
	protected TextBox bombsLabel = null;
	protected TextBox timeLabel = null;
	private Thread timerThread = null;
	private int seconds = 0;
	private boolean stopped = false;
	private boolean timerPaused = false;
	private Board gameState = null;
	
	String bombsText = "";
	/**
	 * The label always shows bombsText followed by timeText, for example "Bomb 07 Time 042".
	 */
	String timeText = " Time 000";
	
	public GameScreen(GameNavigator nav) {
		
		ImageCache.loadImage("/images/pointer.png");
		BitmapFont font = BitmapFont.getFont("/images/fontSmall.png", 8, 10, 16, 17, 16, 16, 4, 4);
		
		this.screen = new VerticalMenu(new String[]{"Main Menu"}, new String[]{"Mark"}, nav, font);
		
		bombsLabel = new TextBox(font.getTextWidth("Bombs 00 Time 000"), 14, font, "  ", 0xffffff,
			1,0,0,0x000000,2,0xffffff ,this.screen);
		timeLabel = new TextBox(font.getTextWidth("Time: 000 "), 14, font, "Time: 000", 0xffffff,
			1,0,0,0x000000,2,0xffffff , this.screen);
		
		// The board fills the canvas width less 4 pixels and the height less 15 for the label.
		// gameState is still null here, and startGame sets the real Board later.
		this.board = new BoardScreen(nav, screen, gameState, this.screen.getWidth() - (2 * 2), this.screen.getHeight() - 15);
		this.screen.addItem(board);
		this.screen.addItem(bombsLabel);
		
		this.screen.setBackground(ImageCache.loadImage("/images/bg.png"));
		board.addListener(nav);
		this.screen.setCentered(false);
		this.screen.setSelected(0);
		this.screen.setItemSpacing(3);
	}
	
	public final void startGame(int difficulty) {
		// The new Board takes its size from the board widget's initial dimensions.
		gameState = new Board(difficulty, this.board.initialWidth, this.board.initialHeight);
		this.board.setBoard(this.gameState);
		this.screen.refresh();
		this.screen.setSelected(0);
		this.screen.setCentered(false);
		setBombText(gameState.mineTotal);
		seconds = 0;
		stopped = false;
		timerPaused = false;
		// A loop that is still alive keeps running and picks up the reset seconds, so a second
		// timer is not started.
		if(timerThread == null || !timerThread.isAlive())
		{
			this.timerThread = new Thread(this);
			timerThread.start();
		}
	}
	
	public final Board getGameState() {
		return this.gameState;
	}
	
	public final BoardScreen getBoard() {
		return this.board;
	}
	
	/**
	 * Non-negative counts are padded to two digits, so 7 becomes "07" and 12 stays "12". A
	 * negative count such as -1 is shown unpadded.
	 */
	public final void setBombText(int bombs) {
		if (bombs >= 0) {
			String bombsString = "" + bombs;
			if ((bombs + "").length() < 2) {
				for (int i = 0; i < (2 - (bombs + "").length()); i++) {
					bombsString = "0" + bombsString;
				}
			}
			this.bombsText = "Bomb " + bombsString;
		} else {
			String bombsString = "" + bombs;
			this.bombsText = "Bomb " + bombsString;
		}
		this.bombsLabel.setText(new StringBuffer(this.bombsText + this.timeText));
	}
	
	/**
	 * Pads to three digits, so 5 becomes "005". Above 999 the game is marked exploded and the
	 * display stays at 999, which ends the timer loop.
	 */
	public final void setTimeText(int time) {
		String timeString = "" + time;
		if ((time + "").length() < 3) {
			for (int i = 0; i < (3 - (time + "").length()); i++) {
				timeString = "0" + timeString;
			}
		}
		if (time > 999) {
			getGameState().setExploded(true);
			timeString = "999";
		}
		this.timeText = " Time " + timeString;
		this.bombsLabel.setText(new StringBuffer(this.bombsText + this.timeText));
	}
	
	public final int getSeconds() {
		return this.seconds;
	}
	
	public final void setTimerPaused(boolean on) {
		this.timerPaused = on;
	}
	
	public final void setStopped(boolean on) {
		this.stopped = on;
	}
	
	/**
	 * Sleeps one second per pass. While paused, seconds stays the same but the label is still
	 * rewritten and repainted. The thread ends when the loop exits.
	 */
	public final void run() {
		if (!stopped) {
			while (!stopped && !getGameState().isSolved() && !getGameState().isExploded()) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				// do nothing, don't bother
				}
				if (!timerPaused) {
					this.seconds = this.seconds + 1;
				}
				setTimeText(seconds);
				this.screen.onWidgetChanged(this.timeLabel);
			}
		}
	}
}
