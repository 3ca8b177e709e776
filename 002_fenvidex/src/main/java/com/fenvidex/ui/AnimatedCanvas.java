package com.fenvidex.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * An AnimatedCanvas instance runs the repaint loop and forwards key input to
 * the current screen.
 */
public final class AnimatedCanvas extends GameCanvas implements Runnable
	{
	/**
	 * Single shared instance. getInstance creates it on the first call only; later calls return it
	 * and ignore their root and delay arguments.
	 */
	private static AnimatedCanvas instance = null;

	/**
	 * True while the main loop thread is running
	 */
	private boolean running = false;

	/** true if the application main should terminate/stop */
	private boolean stopRequested = false;

	/**
	 * Receives key input when it is enabled
	 */
	public Menu input = new Menu();

	public boolean paused = false;

	/** Stored reference to the main loop so we can restart it after a pause */
	private Thread thread = null;

	private int frameDelay;

	private static Screen screen;

	private AnimatedCanvas(final Screen root, final int delay)
		{
		// Passing false keeps keyPressed and keyRepeated events coming, alongside the polled key
		// states.
		super(false);
		frameDelay = delay;
		this.setScreen(root);
		setFullScreenMode(true);

		// Start the main loop in a separate thread
		start();
		}

	public static AnimatedCanvas getInstance(final Screen root, final int delay)
		{

		if (instance == null)
			instance = new AnimatedCanvas(root, delay);

		return instance;
		}

	/**
	 * Call this method to start/restart the main loop
	 */
	public final void start()
		{
		// Clearing the flag before the running check lets a loop that has not yet exited carry on,
		// rather than starting a second thread next to it.
		stopRequested = false;
		if (!running)
			{
			running = true;
			thread = new Thread(this);
			thread.start();
			}
		}

	/**
	 * Call this method to have the main loop stop on the hub
	 */
	public final void stop()
		{
		stopRequested = true;
		}

	public final void paint(final Graphics g)
	{
	try {
		if (screen != null)
			screen.paint(g);
		}
	catch (Exception e) {
		String errorB = "AnimatedCanvas.paint: exception " + e;
		}
	}

	public final void keyPressed(final int keyCode)
		{
		if (screen == null)
			return;

		// If the input object is not enabled, let the screen do the handling
		if (!input.isEnabled())
		{			
			screen.keyPressed(keyCode);			
			return;			
		}
		int gameAction = 0;
		try
			{
			// getGameAction may reject a key code; gameAction then stays 0, which matches none of
			// the Canvas game action constants.
			gameAction = instance.getGameAction(keyCode);
			}
		catch (Exception e)
			{
			}
		input.handleKey(keyCode, gameAction);
		
	}

	/**
	 * Held keys always go straight to the screen, whatever the input state.
	 */
	public final void keyRepeated(final int keyCode)
		{
		if (screen != null)
			screen.handleKeyHeld(keyCode);
		}

	/**
	 * This is the place where the main loop hooks up to a Screen.
	 * 
	 * @param newScreen Screen to set
	 */
	public final void setScreen(final Screen newScreen)
		{
		if (newScreen != null)
			{
			screen = newScreen;

			screen.setHost(this);
			// Also assign input object to screen
			input.host = screen;
			}
		}

	public static Screen getScreen()
		{
		return screen;
		}

	public final void run()
		{	
		while (!stopRequested)
			{
			// Read the current time at the beginning of the loop so we copute how
			// long the loop takes
			long startTime = System.currentTimeMillis();

			// Acquire a snapshot of the key status
			getKeyStates();

			repaint();

			// Take a nap
			long sleepTime = frameDelay
				- (System.currentTimeMillis() - startTime);
			if (sleepTime >= 0)
				{
				try
					{
					Thread.sleep(sleepTime);
					}
				catch (InterruptedException e)
					{
					e.printStackTrace();
					}
				}
			}
		// Cleared only after the loop exits, so a start() made before this point sees running and
		// does not spawn another thread.
		running = false;
		}

	public final void showNotify()
		{		
		screen.requestRepaint();
		start();
		}

	public final void hideNotify()
	{
	// The loop stops after its current pass; showNotify restarts it.
	stopRequested = true;
	}
	
	public final void destroy()
		{
		instance = null;
		stopRequested = true;
		thread = null;
		}
	
	public final void setFrameDelay(int ms){
		this.frameDelay = ms;
	}
	
	}
