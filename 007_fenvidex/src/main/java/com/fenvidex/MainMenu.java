package com.fenvidex;

import com.fenvidex.ui.ItemListener;
import com.fenvidex.ui.Screen;
import com.fenvidex.SpriteGroup;

/** Menu shown at first start; each button selects a string set */

public final class MainMenu extends BaseScreen implements ItemListener {

    private SpriteGroup loadButton        = null;
    private SpriteGroup newButton         = null;
    private SpriteGroup continueButton    = null;

    private SpriteGroup optionsButton     = null;
    private SpriteGroup helpButton        = null;
    private SpriteGroup aboutButton       = null;

    private int         selectedIndex;

    /** Create a new menu with correct layout and translations */
    public MainMenu(int index, int width, int height) {
        selectedIndex = index;

        viewport = TikiRola.getTitleScreen();
        viewport.setSize(width, height);
        Screen.highlightFont = TikiRola.outlineFont;

        if (index == -1) {
            listener = this;
        } else {
            // Add the soft key command
            setCommands(new String[] { Strings.get(0) }, null, this);
        }

        scrollable = true;

        setTitle(Strings.get(32));
        
        loadButton = createMenuButton(36, Strings.get(36), 0);
        addItem(loadButton);
        
        newButton = createMenuButton(37, Strings.get(37), 1);
        addItem(newButton);
        
        continueButton = createMenuButton(38, Strings.get(38), 2);
        addItem(continueButton);
 
        helpButton = createMenuButton(39, Strings.get(39), 3);
        addItem(helpButton);

        optionsButton = createMenuButton(40, Strings.get(40), 4);
        addItem(optionsButton);

        aboutButton = createMenuButton(125, Strings.get(125), 5);
        addItem(aboutButton);
    }

    /** Update translated strings */
    public final void refresh() 
    {
        setTitle(Strings.get(32));

        loadButton.setText(Strings.get(36));
        newButton.setText(Strings.get(37));
        continueButton.setText(Strings.get(38));

        helpButton.setText(Strings.get(39));
        optionsButton.setText(Strings.get(40));
        aboutButton.setText(Strings.get(125));

        setCommands(new String[]{Strings.get(0)}, null, this);
        layout();
    }

    ///////////////////////////////////////////////////////////////////////
    // Create up to 6 buttons
    ///////////////////////////////////////////////////////////////////////

    private static SpriteGroup createMenuButton(int id, String title, int active) 
    {
        int fontHeight = (TikiRola.getTitleScreen().contentWidth/16)<<4;

        Widget button = new Widget(id, title, title,
                                        TikiRola.labelFont, TikiRola.labelFont, 
                                        0x82FF82,
                                        0x82FF82,
                                        "/buttonBg1.png", "/buttonBg2.png", 
                                        fontHeight);

        button.framed = true;
        return button;
    }

    ///////////////////////////////////////////////////////////////////////
    // Handle button and soft key selection
    ///////////////////////////////////////////////////////////////////////

    public final void itemSelected(int vol, String id) 
    {
        if (id.equals("RIGHTSOFTKEY")) {
            return;
        }
        
        if (id.equals("LEFTSOFTKEY")) {
            if (selectedIndex != -1)
                TikiRola.goBack();
            return;
        }

        int setId = 0;

        if      (vol == 36)  setId = 0; 
        else if (vol == 37)  setId = 1;
        else if (vol == 38)  setId = 2;
        else if (vol == 39)  setId = 3;
        else if (vol == 40)  setId = 4;
        else if (vol == 125) setId = 5;

        // Switch string set, then return to the main menu
        Strings.select(setId);
        refresh();

        selectedIndex = setId;
        TikiRola.showMainMenu();
        return;
    }

    public final void update() {}

}
