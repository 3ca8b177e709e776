package com.fenvidex.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The one full-screen canvas of the game: shows the current screen and the pop-up over it,
 * hands keys to the pop-up when it is shown, else to the screen, and repaints on a tick.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * A single canvas. The screen is static, so getCurrentScreen works without getting the canvas.
     */
    private static GameCanvas instance = null;
    private static Screen currentScreen = null;

    /** True to repaint on every tick; else only a screen that is animated is. */
    public boolean autoRepaint = true;

    /** The pop-up over the current screen. */
    public Popup popup = new Popup();

    private int tickInterval = 50;
    private Thread ticker = null;
    private boolean paused = false;

    private GameCanvas() {
        // Full screen, so the screens paint their own soft key labels.
        setFullScreenMode(true);
    }

    /**
     * Get the canvas, creating it on first use.
     * @param screen - a screen to show, or null.
     * @param interval - the tick interval in ms, or 0 to keep it.
     */
    public static GameCanvas getInstance(Screen screen, int interval) {
        if (instance == null) {
            instance = new GameCanvas();
        }
        if (interval > 0) {
            instance.setTickInterval(interval);
        }
        if (screen != null) {
            instance.setScreen(screen);
        }
        return instance;
    }

    public static Screen getCurrentScreen() {
        return currentScreen;
    }

    public final void setTickInterval(int interval) {
        tickInterval = interval;
    }

    public final void setScreen(Screen screen) {
        currentScreen = screen;
        repaint();
    }

    /** Start or resume the ticks. */
    public final void start() {
        paused = false;
        // There is only one ticker thread; start after pause only clears the flag.
        if (ticker == null) {
            ticker = new Thread(this);
            ticker.start();
        }
        repaint();
    }

    public final void pause() {
        paused = true;
    }

    public final void stop() {
        // The ticker sees it is no longer the ticker after its sleep and ends; the next start
        // makes a new one.
        ticker = null;
    }

    public final void run() {
        Thread me = Thread.currentThread();
        while (ticker == me) {
            // Read once, so the checks and the repaint use the same screen even if setScreen runs
            // meanwhile.
            Screen screen = currentScreen;
            if (!paused && screen != null && (autoRepaint || screen.animated)) {
                repaint();
            }
            try {
                Thread.sleep(tickInterval);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Synchronized like keyPressed, so a key is never handled during a paint.
     */
    protected final synchronized void paint(Graphics g) {
        if (currentScreen != null) {
            currentScreen.paint(g);
            if (popup.isVisible()) {
                popup.paint(g);
            }
        }
    }

    protected final synchronized void keyPressed(int keyCode) {
        int action = 0;
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException notAKey) {
            // 0 stands for no game action.
            action = 0;
        }
        // While the pop-up shows, the screen gets no keys.
        if (popup.isVisible()) {
            popup.keyPressed(keyCode, action);
        } else if (currentScreen != null) {
            currentScreen.keyPressed(keyCode, action);
        }
        repaint();
    }
}
