/*
 * MIDlet entry point. On the first startApp it shows the splash canvas, seeds default options,
 * builds the GameNavigator, preloads three sounds, then shows the demo alert or the main menu.
 * Later startApp calls send Main Menu to the navigator. pauseApp pauses the game timer and
 * destroyApp stops it.
 */
package com.fenvidex.minesweeper;

import com.fenvidex.ImageCache;
import com.fenvidex.OptionStore;
import com.fenvidex.SoundManager;
import com.fenvidex.SplashCanvas;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class MineSweeper extends MIDlet implements CommandListener {
    
    public Display display;
    
    GameNavigator gameController = null;
    
    boolean showMenuOnStart = true;
    
    /**
     * Replaced by the value stored in option slot 6 when showDemoAlert runs.
     */
    int demoGamesLeft = 5;
    
    /**
     * Application startup code
     */
    public final void startApp() {
        // gameController is null only on the first start, so setup runs once and later starts just
        // return to the menu.
        if (this.gameController == null) {
            this.display = Display.getDisplay(this);
            Image splash = ImageCache.loadImage("/images/splash.png");
            Image splash2 = ImageCache.loadImage("/images/splash2.png");
            this.display.setCurrent(new SplashCanvas(display, splash, splash2, 1000l));
            
            initDefaults();
            
            this.gameController = new GameNavigator(this, display);
            SoundManager.getInstance().load("/images/bomb.wav");
            SoundManager.getInstance().load("/images/mark.wav");
            SoundManager.getInstance().load("/images/select.wav");
            
            // With showMenuOnStart true, the alert comes first and the menu is shown from
            // commandAction.
            if(this.showMenuOnStart)
            {
                showDemoAlert();
            }else
            {
                this.display.setCurrent(this.gameController.mainMenu.menu);
            }
        } else {
            this.gameController.onCommand("Main Menu");
        }
    }
    
    /**
     * Reads the remaining count from option slot 6. Either alert stays up until dismissed, and its
     * command is handled by commandAction.
     */
    public final void showDemoAlert() {
        new OptionStore();
        demoGamesLeft = Integer.parseInt(OptionStore.loadOption(6));
        
        Alert alert;
        
        if(this.demoGamesLeft <= 0)
        {
            alert = new Alert("DEMO COPY", "You have played more than 10 games, the minesweeper demo has expired please purchase a full copy to continue playing.", null, AlertType.CONFIRMATION);
            alert.setTimeout(Alert.FOREVER);
        }else
        {
            alert = new Alert("DEMO COPY", "This is the minesweeper demo, it is limited to 10 games. You have " + demoGamesLeft + " remaining.", null, AlertType.CONFIRMATION);
            alert.setTimeout(Alert.FOREVER);
        }
        alert.setCommandListener(this);
        this.display.setCurrent(alert);
    }
    
    /**
     * Any command on the alert ends the application when no games remain; otherwise it opens the
     * main menu.
     */
    public final void commandAction(Command c, Displayable d) {
        if(demoGamesLeft <= 0)
        {
            this.notifyDestroyed();
        }else
        {
            this.display.setCurrent(this.gameController.mainMenu.menu);
        }
    }
    
    /**
     * Seeds all six slots only when slot 1 is missing or empty: slots 1 to 4 get "999", slot 5
     * gets "1" and slot 6 gets "10". Existing values are never overwritten.
     */
    private final void initDefaults() {
        new OptionStore();
        String bestEasy = OptionStore.loadOption(1);
        if (bestEasy == null || bestEasy.equals("")) {
            OptionStore.saveOption(1, "999");
            OptionStore.saveOption(2, "999");
            OptionStore.saveOption(3, "999");
            OptionStore.saveOption(4, "999");
            OptionStore.saveOption(5, "1");
            OptionStore.saveOption(6, "10");
        }
    }

    /**
     * Pause application
     */
    public final void pauseApp() {
        // Only pauses the timer; startGame or code elsewhere must clear the pause.
        if (this.gameController.gameScreen != null) {
            this.gameController.gameScreen.setTimerPaused(true);
        }
    }

    /**
     * Application destroy
     */
    public final void destroyApp(boolean goodbye) {
        if (this.gameController != null && this.gameController.gameScreen != null) {
            // Setting stopped ends the timer loop after its current sleep.
            this.gameController.gameScreen.setStopped(true);
        }
    }
}
