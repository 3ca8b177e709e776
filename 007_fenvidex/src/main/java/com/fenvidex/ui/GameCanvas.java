/*
 * Keeps one canvas whose thread calls repaint at a fixed pace; each paint updates and draws the
 * static current screen, then the dialog centred on top. Keys go to the dialog while it is visible
 * and otherwise to the screen. paint and keyPressed are synchronized, so a key is never handled in
 * the middle of an update.
 */
package com.fenvidex.ui;

import javax.microedition.lcdui.Graphics;

/** The one full-screen canvas: shows the current Screen and the dialog over it, repainting every frame. */
public final class GameCanvas extends javax.microedition.lcdui.game.GameCanvas implements Runnable {
    private static GameCanvas instance;
    private static Screen screen;

    /** The pop-up dialog; it takes the keys while it is shown. */
    public OptionMenu dialog = new OptionMenu();
    public boolean deviceSpecific;
    private int frameDelay;
    private boolean running;
    private boolean stopped;

    private GameCanvas(int frameDelay) {
        // Passing false keeps key events delivered to keyPressed instead of only being polled.
        super(false);
        this.frameDelay = frameDelay;
        setFullScreenMode(true);
    }

    public static GameCanvas create(Screen root, int frameDelay) {
        if (instance == null) {
            instance = new GameCanvas(frameDelay);
        }
        if (root != null) {
            instance.setScreen(root);
        }
        return instance;
    }

    /** The screen shown now. */
    public static Screen current() {
        return screen;
    }

    public void setScreen(Screen newScreen) {
        screen = newScreen;
        screen.attach(this);
    }

    public void setFrameDelay(int frameDelay) {
        this.frameDelay = frameDelay;
    }

    /** Starts (again) the frame loop. */
    public synchronized void start() {
        stopped = false;
        // A loop thread that has not yet seen stopped keeps running, so no second thread is made.
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    public void pause() {
        stopped = true;
    }

    public void destroy() {
        stopped = true;
        // Dropping the instance makes the next create build a new canvas.
        instance = null;
    }

    public void run() {
        while (!stopped) {
            long start = System.currentTimeMillis();
            repaint();
            // For example, a delay of 50 with a 12 ms pass sleeps 38; a 60 ms pass sleeps 1, so
            // the loop still yields.
            long sleep = frameDelay - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(sleep > 0 ? sleep : 1);
            } catch (InterruptedException e) {
            }
        }
        running = false;
    }

    public synchronized void paint(Graphics g) {
        if (screen == null) {
            return;
        }
        screen.update();
        screen.paint(g);
        if (dialog.isVisible()) {
            dialog.update();
            dialog.setPosition((getWidth() - dialog.getWidth()) / 2, (getHeight() - dialog.getHeight()) / 2);
            dialog.paint(g);
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        if (screen == null) {
            return;
        }
        if (dialog.isVisible()) {
            int action = 0;
            try {
                // getGameAction throws for key codes that are not valid, which leaves action at 0.
                action = getGameAction(keyCode);
            } catch (Exception e) {
            }
            dialog.handleKey(keyCode, action);
        } else {
            screen.keyPressed(keyCode);
        }
    }

    protected void showNotify() {
        // Showing the canvas starts the frame loop, or restarts it after pause.
        start();
    }
}
