package com.fenvidex.common;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Singleton full-screen canvas. Its own thread repaints at a fixed frame delay, and key presses go
 * either to the current screen or to the alert handler.
 */
public final class AnimatedCanvas extends FullCanvas implements Runnable {
	/**
   * The screen to display.
   */
	public static Screen currentScreen;
	/**
   * Duration to sleep for in between repaints.
   */
	private int frameDelay;
	/**
   * True if we're in the repaint loop.
   */
	private boolean running = false;
	/**
   * Set by stop(), this causes the repaint loop to end.
   */
	private boolean stopRequested = false;
	/**
   * @clientCardinality 0..1
   */
	public AlertScreen inputHandler = new AlertScreen();
	/**
   * This is set by some screens (e.g. conversation) that are more interested in knowing that a key is down than
   * how many times it is repeated for.
   */
	public boolean repeatSuppressed = false;
	/**
   * The canvas as a thread
   */
	private Thread thread = null;
	/**
   * The singleton instance of the canvas
   */
	private static AnimatedCanvas instance = null;

	/**
   * Returns the instance
   * @param screen
   * @param frameDelay
   * @return The instance
   */
	public static AnimatedCanvas getInstance(Screen screen, int frameDelay) {
		// Only the first call's screen and frameDelay are used. Later calls return the existing
		// instance unchanged until destroy() clears it.
		if (instance == null) {
			instance = new AnimatedCanvas(screen, frameDelay);
		}
		return instance;
	}

	/**
   * Canvas constructor
   * @param screen The screen to paint
   * @param frameDelay The frame delay
   */
	private AnimatedCanvas(Screen screen, int frameDelay) {
		this.frameDelay = frameDelay;
		//set the screen to be the accessible singleton
		setCurrentScreen(screen);
		//full screen mode
		setFullScreenMode(true);
		// The render thread starts as soon as the instance is built.
		start();
	}

	/**
   * Starts the render thread
   */
	public final void start() {
		//Start the loop only if we need it
		stopRequested = false;
		// running is cleared only when run() exits. A start() that follows stop() while the old
		// loop is still sleeping just clears stopRequested, so the old thread carries on and no
		// second thread is created.
		if (!running) {
			running = true;
			//Start a new thread
			this.thread = new Thread(this);
			thread.start();
		}
	}

	/**
   * Stops the render thread
   */
	public final void stop() {
		//Pause the running loop, don't destroy the currentScreen
		stopRequested = true;
	}

	/**
   * Paints the current screen
   */
	public final void paint(Graphics g) {
		//draw the current screen, if we have no exception
		try {
			if (currentScreen != null) {
				currentScreen.paintWithClip(g);
			}
		} catch (Exception e) {
			new StringBuffer().append("AnimatedCanvas.paint: exception ").append(e).toString();
		}
	}

	/**
   * Handles incoming key events from the handler.
   * If we're not interested in input from the key pad,
   * the event is passed on to the current screen to deal with.
   * @param keyCode The key's code.
   */
	public final void keyPressed(int keyCode) {
		if (currentScreen != null) {
			// While the alert handler is shown it takes every key press and the screen receives
			// none.
			if (inputHandler.isShown() != true) {
				//Just pass the keypress on
				currentScreen.keyPressed(keyCode);
			} else {
				//Alert screen or user menu screen
				int gameAction = 0;
				try {
					// If getGameAction throws for a code it cannot map, gameAction stays 0.
					gameAction = instance.getGameAction(keyCode);
				} catch (Exception e) {
				}

				inputHandler.handleKey(keyCode, gameAction);
			}
		}
	}

	/**
   * Handles a repeat event.  Discard it if repeat events are suppressed.
   * @param keyCode Pad key code.
   */
	public final void keyRepeated(int keyCode) {
		// Repeats are dropped entirely when suppressed. Presses still arrive through keyPressed.
		if (!repeatSuppressed) {
			if (currentScreen != null) {
				currentScreen.keyRepeated(keyCode);
			}
		}
	}

	/**
   * Sets the current screen as the live accessible screen
   * @param screen The screen to set as the current screen
   */
	public final void setCurrentScreen(Screen screen) {
		// A null screen is ignored and the previous screen stays current.
		if (screen != null) {
			currentScreen = screen;
			screen.setDisplay(this);
			inputHandler.display = screen;
		}
	}

	/**
   * Accessor
   * @return The current screen
   */
	public static Screen getCurrentScreen() {
		return currentScreen;
	}

	/**
   * Thread run loop
   */
	public final void run() {
		long startTime;
		long sleepTime;

		while (!stopRequested) {
			//remember the time
			startTime = System.currentTimeMillis();

			//do the animation
			repaint();

			//work out how many millisecs to sleep for
			sleepTime = frameDelay - (System.currentTimeMillis() - startTime);

			//less than zero, draw as soon as possible
			if (sleepTime < 0) {
				// The frame took longer than frameDelay, so the next repaint is requested with no
				// sleep. For example, a delay of 50 and an elapsed time of 60 gives -10.
				continue;
			}

			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
		// This is cleared only after the loop ends, which lets a later start() create a new
		// thread.
		running = false;
	}

	/**
   * Called when the screen is made visible.  The animation thread is restarted.
   * FullCanvas method override.
   */
	public final void showNotify() {
		//Tell the screen to repaint below us when they popup another screen from the menu
		currentScreen.requestRepaint();
		start();
	}

	/**
   * Called when the screen is made invisible.  The animation thread is paused.
   * FullCanvas method override.
   */
	public final void hideNotify() {
		stop();
	}

	/**
	 * Destroy the canvas
	 */
	public final void destroy() {
		// The loop notices stopRequested only after its current sleep finishes.
		instance = null;
		stopRequested = true;
		thread = null;
	}

	/**
	 * Sets the frame delay
	 * @param frameDelay The frame delay to set
	 */
	public final void setFrameDelay(int frameDelay) {
		this.frameDelay = frameDelay;
	}

}
