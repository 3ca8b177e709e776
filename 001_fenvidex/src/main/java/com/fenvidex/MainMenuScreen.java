/*
 * Screen with the world list: a title, a grey separator, and a list of four world entries built as
 * LevelItems with world and level index -1. Those entries show lock state but no score icons.
 * Selecting an unlocked entry passes its list position to showWorld as the world number; selecting
 * a locked one shows a message. buildMenu recreates the entries on every call and also reads and
 * writes Progress.unlockAll.
 */
package com.fenvidex;

import com.fenvidex.ui.BaseScreen;
import com.fenvidex.ui.GameCanvas;
import com.fenvidex.ui.Item;
import com.fenvidex.ui.ItemList;
import com.fenvidex.ui.MenuItem;
import com.fenvidex.ui.MenuListener;

import java.util.Vector;

public final class MainMenuScreen extends BaseScreen implements MenuListener {
    private TikiRola game = null;
    private ItemList menu = null;

    public MainMenuScreen(TikiRola tikiRola) {
        super();
        game = tikiRola;
        screen = TikiRola.getScreenArea();
        GameCanvas.defaultFont = TikiRola.defaultFont;

        setSoftKeys(new String[] { Strings.get(0) }, null, this);
        commandsEnabled = true;

        setTitle(Strings.get(130));
        Item titleItem = TikiRola.createTitleItem(Strings.get(67));
        addItem(titleItem);
        Item separator = new MenuItem(10066329/*0x999999*/, 1, screen.width, 10);
        addItem(separator);
        menu = new ItemList(screen.x, screen.y, screen.width, (screen.height - titleItem.getHeight()) - separator.getHeight(), 0, true, new Item[0], this, TikiRola.listStyle, 1);
        addItem(menu);
        menu.screen = screen;
        menu.fullScreen = true;
        menu.scrollable = false;
        menu.centered = false;
        
        buildMenu(false);
    }

    @Override
	public final void onShow() {
    }

    /**
     * Rebuilds without keeping the selection, then selects index 4, the position after the four
     * worlds.
     */
    public final void refresh() {
        buildMenu(false);
        menu.setSelectedIndex(4);
    }

    public final void buildMenu(boolean prevSelection) {
        int prev = 0;
        if(prevSelection) {
            prev = menu.getSelectedIndex();
        }
        menu.clear();
        Vector itemList = new Vector();
        LevelItem worldOne = TikiRola.createLevelItem(16, Strings.get(68), -1, -1);
        LevelItem worldTwo = TikiRola.createLevelItem(16, Strings.get(69), -1, -1);
        LevelItem worldThree = TikiRola.createLevelItem(16, Strings.get(70), -1, -1);
        LevelItem worldFour = TikiRola.createLevelItem(16, Strings.get(71), -1, -1);
        
        itemList.addElement(worldOne);
        itemList.addElement(worldTwo);
        itemList.addElement(worldThree);
        itemList.addElement(worldFour);
        
        // A result other than -1 from findLevel with state '1' marks the following world's entry
        // locked: world 0 gates world two, 1 gates three, 2 gates four.
        if(Progress.findLevel(-1, '1', 0) != -1) {
            worldTwo.unlocked = false;
        }
        if(Progress.findLevel(-1, '1', 1) != -1) {
            worldThree.unlocked = false;
        }
        if(Progress.findLevel(-1, '1', 2) != -1) {
            worldFour.unlocked = false;
        }

        // unlockAll becomes 1 only when it is 0 and findLevel returns -1 for all four worlds.
        if(Progress.unlockAll == 0 && Progress.findLevel(-1, '1', 0) == -1 &&
                Progress.findLevel(-1, '1', 1) == -1 &&
                Progress.findLevel(-1, '1', 2) == -1 &&
                Progress.findLevel(-1, '1', 3) == -1)
        {
            Progress.unlockAll = 1;
        }

        // These lines run on every build, after the checks above. They set the three later worlds
        // locked and unlockAll back to 0 before the number of entries is decided.
        worldFour.unlocked = false;
        worldThree.unlocked = false;
        worldTwo.unlocked = false;
        Progress.unlockAll = 0;

	int i = Progress.unlockAll;
        if(i == 1) {
        	  // The extra entry at index 4 is added only when unlockAll is 1 at this point.
        	  itemList.addElement(TikiRola.createLevelItem(16, Strings.get(115), -1, -1));
          }
        
        
        menu.setItems(itemList);
        
        
        if(prevSelection) {
            menu.setSelectedIndex(prev);
        }

        TikiRola.refreshDisplay();
    }
    
    @Override
	public final void onCommand(int id, String command) {
        if(command.equals("LEFTSOFTKEY")) {
            TikiRola.goBack();
        } else if(!command.equals("RIGHTSOFTKEY")) {
            // The cast relies on every list entry being a LevelItem, which buildMenu ensures.
            LevelItem li = (LevelItem)menu.getItems().elementAt(menu.getSelectedIndex());
            if(li.isLocked()) {
                String s1 = Strings.get(126);
                TikiRola.showMessage(s1, TikiRola.textFont, true);
            } else {
                // The selected index doubles as the world number, since the worlds are added at
                // positions 0 to 3 in order.
                game.showWorld(menu.getSelectedIndex(), true);
            }
        }
    }

    public final void reloadMenu() {
        buildMenu(true);
    }

}
