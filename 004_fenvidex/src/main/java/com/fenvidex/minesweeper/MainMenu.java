/*
 * Builds the centred main menu of five buttons, whose sound label reflects the navigator's soundOn
 * flag. Each button shares the button image and pointer icon, and all clicks go to the
 * GameNavigator.
 */
package com.fenvidex.minesweeper;

import com.fenvidex.Button;
import com.fenvidex.ImageCache;
import com.fenvidex.VerticalMenu;

import javax.microedition.lcdui.Image;

public final class MainMenu  {
    
    public VerticalMenu menu;
    
    protected Button newGameButton = new Button("New Game");
    protected Button resumeButton = new Button("Resume Game");
    protected Button bestTimesButton = new Button("Best Times");
    protected Button helpButton = new Button("Help");
    protected Button exitButton = new Button("Exit");
    protected Button soundButton = null;
    
    public MainMenu(GameNavigator nav) {
        // The label is chosen once at construction, so it shows the sound setting as it was when
        // this menu was built.
        if(nav.soundOn)
        {
            this.soundButton = new Button("Sound: On");
        }else
        {
            this.soundButton = new Button("Sound: Off");
        }
        Image pointer = ImageCache.loadImage("/images/pointer.png");
        // No soft keys or font are passed, so no soft-key labels are shown.
        this.menu = new VerticalMenu(null, null, nav, null);
        // Add order fixes positions 0 to 4 and the on-screen order: New Game, Best Times, Sound,
        // Help, Exit.
        this.menu.addItem(newGameButton);
        this.menu.addItem(bestTimesButton);
        this.menu.addItem(soundButton);
        this.menu.addItem(helpButton);
        this.menu.addItem(exitButton);
        
        newGameButton.setImages(ImageCache.loadImage("/images/button.png"));
        resumeButton.setImages(ImageCache.loadImage("/images/button.png"));
        bestTimesButton.setImages(ImageCache.loadImage("/images/button.png"));
        soundButton.setImages(ImageCache.loadImage("/images/button.png"));
        helpButton.setImages(ImageCache.loadImage("/images/button.png"));
        exitButton.setImages(ImageCache.loadImage("/images/button.png"));
        
        this.menu.setBackground(ImageCache.loadImage("/images/bg.png"));
        
        this.newGameButton.setIcon(pointer);
        this.resumeButton.setIcon(pointer);
        this.bestTimesButton.setIcon(pointer);
        this.soundButton.setIcon(pointer);
        this.helpButton.setIcon(pointer);
        this.exitButton.setIcon(pointer);
        
        this.newGameButton.addClickListener(nav);
        this.resumeButton.addClickListener(nav);
        this.bestTimesButton.addClickListener(nav);
        this.soundButton.addClickListener(nav);
        this.helpButton.addClickListener(nav);
        this.exitButton.addClickListener(nav);
        
        this.menu.setCentered(true);
        // Starts with New Game selected.
        this.menu.setSelected(0);
    }
}
