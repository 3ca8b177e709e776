/*
 * Screen listing the levels of one world: a title, a grey separator line, and a list filling the
 * remaining height with one LevelItem per level. buildMenu refills the list from the static world
 * counts in LevelIndex. onCommand turns a selection into either a locked message or a call that
 * starts the level, using the list position as the level index. reloadMenu rebuilds the list while
 * keeping the current selection.
 */
package com.fenvidex;

import com.fenvidex.ui.BaseScreen;
import com.fenvidex.ui.GameCanvas;
import com.fenvidex.ui.Item;
import com.fenvidex.ui.ItemList;
import com.fenvidex.ui.MenuItem;
import com.fenvidex.ui.MenuListener;
import com.fenvidex.ui.TitleItem;

import java.util.Vector;

public final class LevelSelectScreen extends BaseScreen implements MenuListener {
    private TikiRola game = null;
    private ItemList menu = null;
    private int world = 0;
    private TitleItem titleItem = null;

    public LevelSelectScreen(TikiRola tikiRola, int world) {
        super();
        game = tikiRola;
        this.world = world;
        screen = TikiRola.getScreenArea();
        GameCanvas.defaultFont = TikiRola.defaultFont;

        setSoftKeys(new String[] { Strings.get(0) }, null, this);
        commandsEnabled = true;
        
        setTitle(Strings.get(13));
        titleItem = TikiRola.createTitleItem(Strings.get(14));
        addItem(titleItem);
        Item separator = new MenuItem(10066329/*0x999999*/, 1, screen.width, 10);
        addItem(separator);
        // The list gets the screen height minus the title and separator heights.
        menu = new ItemList(screen.x, screen.y, screen.width, (screen.height - titleItem.getHeight()) - separator.getHeight(), 0, true, new Item[0], this, TikiRola.listStyle, 1);
        addItem(menu);
        menu.screen = screen;
        menu.fullScreen = true;
        menu.scrollable = false;
        menu.centered = false;
        buildMenu(false);
    }

    /**
     * Only the world number and title change here. The list keeps showing the previous world's
     * levels until buildMenu or reloadMenu is called.
     */
    public final void setWorld(int world) {
        this.world = world;
        switch(world) {
        case 0:
            setTitle(Strings.get(68) + " " + Strings.get(13));
            break;

        case 1:
            setTitle(Strings.get(69) + " " + Strings.get(13));
            break;

        case 2:
            setTitle(Strings.get(70) + " " + Strings.get(13));
            break;

        case 3:
            setTitle(Strings.get(71) + " " + Strings.get(13));
            break;
        }
    }

    @Override
	public final void onShow() {
    }

    /**
     * With prevSelection true, the selected index is saved before clearing and restored after the
     * new items are set. With false, the list keeps whatever selection setItems leaves.
     */
    public final void buildMenu(boolean prevSelection) {
        int prev = 0;
        if(prevSelection) {
            prev = menu.getSelectedIndex();
        }
        menu.clear();
        Vector itemList = new Vector();
        int numOfLevels = 0;
        
        String title = null;
        if(world == 0) {
            // numOfLevels is the last index, so the inclusive loop below makes one entry per
            // level; a world count of 5 gives entries 0 to 4.
            numOfLevels = LevelIndex.worldOneCount - 1;
            title = Strings.get(68);
        } else if(world == 1) {
            numOfLevels = LevelIndex.worldTwoCount - 1;
            title = Strings.get(69);
        } else if(world == 2) {
            numOfLevels = LevelIndex.worldThreeCount - 1;
            title = Strings.get(70);
        } else if(world == 3) {
            numOfLevels = LevelIndex.worldFourCount - 1;
            title = Strings.get(71);
        }
         
        LevelItem levelItem = null;
        for(int i = 0; i <= numOfLevels; i++) {
	  	// World one's first entry gets its own label and the rest are numbered from 1. Other
	  	// worlds number every entry starting at 1. So a three-level world two reads title 1, title
	  	// 2, title 3, while world one reads the special label, title 1, title 2.
	  	if(world == 0)
		{
			if(i == 0)
			  	levelItem = TikiRola.createLevelItem(16, Strings.get(21), world, i);
			else
			  	levelItem = TikiRola.createLevelItem(16, title + " " + i, world, i);
		}
		else
		{
		  	levelItem = TikiRola.createLevelItem(16, title + " " + (i + 1), world, i);			
		}
            itemList.addElement(levelItem);
        }

        menu.setItems(itemList);
        if(prevSelection) {
            menu.setSelectedIndex(prev);
        }
        TikiRola.refreshDisplay();
    }
    
    @Override
	public final void onCommand(int id, String command) {
        // The right soft key is ignored. Any command other than the two soft keys counts as
        // choosing the selected entry.
        if(command.equals("LEFTSOFTKEY")) {
            TikiRola.goBack();
        } else if(!command.equals("RIGHTSOFTKEY")) {
            LevelItem li = (LevelItem)menu.getItems().elementAt(menu.getSelectedIndex());
            if(li.isLocked()) {
                if(world == 0) {
                    TikiRola.showMessage(Strings.get(72), TikiRola.textFont, true);
                } else if(world == 1) {
                    TikiRola.showMessage(Strings.get(73), TikiRola.textFont, true);
                } else if(world == 2) {
                    TikiRola.showMessage(Strings.get(74), TikiRola.textFont, true);
                } else if(world == 3) {
                    TikiRola.showMessage(Strings.get(75), TikiRola.textFont, true);
                }
            } else {
                // Entry positions equal level indexes because buildMenu adds one entry per level,
                // in order.
                int levelIndex = menu.getSelectedIndex();
                game.startLevel(world, levelIndex, Progress.getLevelNumber(world, levelIndex), Progress.getScore(world, levelIndex));
            }
        }
    }

    public final void reloadMenu() {
        buildMenu(true);
    }

}
