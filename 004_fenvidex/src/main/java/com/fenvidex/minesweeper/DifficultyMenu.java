/*
 * Builds a centred vertical menu with four difficulty buttons, Easy to Very Hard, and no soft keys
 * or font. Every button gets the same button image and pointer icon and reports clicks to the
 * GameNavigator.
 */
package com.fenvidex.minesweeper;

import com.fenvidex.Button;
import com.fenvidex.ImageCache;
import com.fenvidex.VerticalMenu;

import javax.microedition.lcdui.Image;

public final class DifficultyMenu {
    
    public VerticalMenu menu;
    
    protected Button easyButton = new Button("Easy");
    protected Button mediumButton = new Button("Medium");
    protected Button hardButton = new Button("Hard");
    protected Button veryHardButton = new Button("Very Hard");
    
    public DifficultyMenu(GameNavigator nav) {
        Image pointer = ImageCache.loadImage("/images/pointer.png");
        // Both soft-key arrays and the font are null, so this menu shows no soft-key labels.
        this.menu = new VerticalMenu(null, null, nav, null);
        // The order of addItem calls sets each button's position and its place on screen.
        menu.addItem(easyButton);
        menu.addItem(mediumButton);
        menu.addItem(hardButton);
        menu.addItem(veryHardButton);
        
        menu.setBackground(ImageCache.loadImage("/images/bg.png"));
        
        easyButton.setImages(ImageCache.loadImage("/images/button.png"));
        mediumButton.setImages(ImageCache.loadImage("/images/button.png"));
        hardButton.setImages(ImageCache.loadImage("/images/button.png"));
        veryHardButton.setImages(ImageCache.loadImage("/images/button.png"));
        
        easyButton.setIcon(pointer);
        mediumButton.setIcon(pointer);
        hardButton.setIcon(pointer);
        veryHardButton.setIcon(pointer);
        
        easyButton.addClickListener(nav);
        mediumButton.addClickListener(nav);
        hardButton.addClickListener(nav);
        veryHardButton.addClickListener(nav);
        
        this.menu.setCentered(true);
        // Selects the first focusable item, which is Easy.
        this.menu.setSelected(0);
    }
}
