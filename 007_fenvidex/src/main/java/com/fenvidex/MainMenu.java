/*
 * Language-selection menu that lists six buttons, for string ids 36 to 40 and 125. Choosing one
 * switches the active string set and goes back to the main menu. The constructor builds the
 * buttons on the shared title panel. `itemSelected` maps the chosen button id to a language index
 * from 0 to 5 and calls `Strings.select`. It then calls `refresh` so this cached menu shows the
 * new texts, and calls `TikiRola.showMainMenu`. An index of -1 means first-start mode: the menu is
 * its own listener, gets no soft key command, and the left soft key is ignored. Any other index
 * adds a soft key labelled by string 0 that goes back.
 */
package com.fenvidex;

import com.fenvidex.ui.ItemListener;
import com.fenvidex.ui.Screen;
import com.fenvidex.SpriteGroup;

/** Menu shown at first start; each button selects a string set */

public final class MainMenu extends BaseScreen implements ItemListener {

    private SpriteGroup englishButton     = null;
    private SpriteGroup frenchButton      = null;
    private SpriteGroup italianButton     = null;

    private SpriteGroup spanishButton     = null;
    private SpriteGroup germanButton      = null;
    private SpriteGroup dutchButton       = null;

    /**
     * Holds -1 in first-start mode. After a pick it holds the chosen language index (0 to 5), and
     * from then on the left soft key calls `TikiRola.goBack`.
     */
    private int         selectedIndex;

    /** Create a new menu with correct layout and translations */
    public MainMenu(int index, int width, int height) {
        selectedIndex = index;

        // The panel is the single shared instance from `TikiRola.getTitleScreen`, so `setSize`
        // here resizes the panel that every other menu uses too.
        viewport = TikiRola.getTitleScreen();
        viewport.setSize(width, height);
        Screen.highlightFont = TikiRola.outlineFont;

        // With -1 no soft key command is set, so the only way forward is to pick a language.
        if (index == -1) {
            listener = this;
        } else {
            // Add the soft key command
            setCommands(new String[] { Strings.get(0) }, null, this);
        }

        scrollable = true;

        setTitle(Strings.get(32));
        
        englishButton = createMenuButton(36, Strings.get(36), 0);
        addItem(englishButton);
        
        frenchButton = createMenuButton(37, Strings.get(37), 1);
        addItem(frenchButton);
        
        italianButton = createMenuButton(38, Strings.get(38), 2);
        addItem(italianButton);
 
        // German (id 39, index 3) is added before Spanish (id 40, index 4), so the on-screen order
        // follows the ids rather than the field order.
        germanButton = createMenuButton(39, Strings.get(39), 3);
        addItem(germanButton);

        spanishButton = createMenuButton(40, Strings.get(40), 4);
        addItem(spanishButton);

        dutchButton = createMenuButton(125, Strings.get(125), 5);
        addItem(dutchButton);
    }

    /** Update translated strings */
    public final void refresh() 
    {
        setTitle(Strings.get(32));

        englishButton.setText(Strings.get(36));
        frenchButton.setText(Strings.get(37));
        italianButton.setText(Strings.get(38));

        germanButton.setText(Strings.get(39));
        spanishButton.setText(Strings.get(40));
        dutchButton.setText(Strings.get(125));

        // Re-adds the soft key command even when the menu was built in first-start mode, so it
        // appears once a language has been picked.
        setCommands(new String[]{Strings.get(0)}, null, this);
        layout();
    }

    ///////////////////////////////////////////////////////////////////////
    // Create up to 6 buttons
    ///////////////////////////////////////////////////////////////////////

    private static SpriteGroup createMenuButton(int id, String title, int active) 
    {
        // Rounds the content width down to a multiple of 16: a width of 210 gives 13 << 4 = 208.
        int width = (TikiRola.getTitleScreen().contentWidth/16)<<4;

        Widget button = new Widget(id, title, title,
                                        TikiRola.labelFont, TikiRola.labelFont, 
                                        0x82FF82,
                                        0x82FF82,
                                        "/buttonBg1.png", "/buttonBg2.png", 
                                        width);

        button.framed = true;
        return button;
    }

    ///////////////////////////////////////////////////////////////////////
    // Handle button and soft key selection
    ///////////////////////////////////////////////////////////////////////

    public final void itemSelected(int id, String name) 
    {
        // The right soft key is ignored on this screen.
        if (name.equals("RIGHTSOFTKEY")) {
            return;
        }
        
        if (name.equals("LEFTSOFTKEY")) {
            // In first-start mode (-1) the left soft key does nothing, so the menu stays until a
            // language is chosen.
            if (selectedIndex != -1)
                TikiRola.goBack();
            return;
        }

        int language = 0;

        // Any id that matches no button leaves `language` at 0, the first string set.
        if      (id == 36)  language = 0; 
        else if (id == 37)  language = 1;
        else if (id == 38)  language = 2;
        else if (id == 39)  language = 3;
        else if (id == 40)  language = 4;
        else if (id == 125) language = 5;

        // Switch string set, then return to the main menu
        Strings.select(language);
        refresh();

        // Recording the choice takes the menu out of first-start mode for later visits, since
        // `TikiRola.showMenu` reuses this instance.
        selectedIndex = language;
        TikiRola.showMainMenu();
        return;
    }

    public final void update() {}

}
