/*
 * Builds the level-select list: a title bar, a separator, and a non-scrolling list of four level
 * buttons plus a bonus button once it is unlocked. Lock state comes from
 * PuzzleStore.findOtherFilled for each set. The list is therefore rebuilt on every onShow, keeping
 * the current selection, and again by resetSelection. Choosing an unlocked entry opens that level
 * by its list index through game.openScreen; choosing a locked one shows a message that names the
 * level before it.
 */
package com.fenvidex;

import com.fenvidex.ui.MenuListener;
import com.fenvidex.ui.ScrollingComponent;
import com.fenvidex.ui.Separator;
import com.fenvidex.ui.Widget;

import java.util.Vector;

public final class LevelSelectScreen extends ThemedScreen implements MenuListener
{
    private TikiRola game = null;
    private ScrollingComponent list = null;

    public LevelSelectScreen(final TikiRola game)
    {
        this.game = game;
        viewport = TikiRola.getStatusBar();
        ThemedScreen.font = TikiRola.darkStyle;
        setSoftKeys(new String[] { LocaleStrings.getString(0) }, null, this);
        menuOpen = true;
        setTitle(LocaleStrings.getString(130));
        Widget titleBar = TikiRola.createTitleBar(LocaleStrings.getString(67));
        addItem(titleBar);

        Widget header = new Separator(10066329, 1, viewport.width, 10);
        addItem(header);
        // The list gets whatever height is left below the title bar and the separator.
        list = new ScrollingComponent(viewport.originX, viewport.originY, viewport.width, (viewport.height - titleBar.getHeight()) - header.getHeight(), 0, true, new Widget[0], this, TikiRola.borderPadding, 1);
        addItem(list);
        list.background = viewport;
        list.fitToHeight = true;
        list.scrollable = false;
        list.invalid = false;
        refreshItems(false);
    }

    /**
     * Index 4 is the fifth entry, which is the bonus button only when bonusUnlocked is 1.
     */
    public final void resetSelection() {
        refreshItems(false);
        list.selectIndex(4);
    }

    public final void refreshItems(boolean isOnShow)
    {
        // The old index must be read before removeAllChildren clears the list; with isOnShow
        // false, no index is restored.
        int selectedIndex = 0;
        if (isOnShow) {
            selectedIndex = list.getSelectedIndex();
        }
        list.removeAllChildren();

        Vector v = new Vector();
        LabelButton forestButton = TikiRola.createWideButton(16, LocaleStrings.getString(68), -1, -1);
        LabelButton skyButton = TikiRola.createWideButton(16, LocaleStrings.getString(69), -1, -1);
        LabelButton seaButton = TikiRola.createWideButton(16, LocaleStrings.getString(70), -1, -1);
        LabelButton dragonButton = TikiRola.createWideButton(16, LocaleStrings.getString(71), -1, -1);

        v.addElement(forestButton);
        v.addElement(skyButton);
        v.addElement(seaButton);
        v.addElement(dragonButton);

        // Set k locks the button after it when findOtherFilled(-1, '1', k) finds an entry. So set
        // 0 gates the sky button, set 1 the sea button and set 2 the dragon button; the forest
        // button is never locked.
        if(PuzzleStore.findOtherFilled(-1, '1', 0) != -1)
        {
            skyButton.locked = true;
        }

        if(PuzzleStore.findOtherFilled(-1, '1', 1) != -1)
        {
            seaButton.locked = true;
        }

        if(PuzzleStore.findOtherFilled(-1, '1', 2) != -1)
        {
            dragonButton.locked = true;
        }

        // The bonus flag goes from 0 to 1 only when all four sets report -1. Nothing here sets it
        // back, so once unlocked the bonus entry stays in the list.
        if(PuzzleStore.bonusUnlocked == 0
                && PuzzleStore.findOtherFilled(-1, '1', 0) == -1
                && PuzzleStore.findOtherFilled(-1, '1', 1) == -1
                && PuzzleStore.findOtherFilled(-1, '1', 2) == -1
                && PuzzleStore.findOtherFilled(-1, '1', 3) == -1)
        {
            PuzzleStore.bonusUnlocked = 1;
        }

        if(PuzzleStore.bonusUnlocked == 1) {
            v.addElement(TikiRola.createWideButton(16, LocaleStrings.getString(115), -1, -1));
        }

        list.addChildren(v);
        if(isOnShow)
        {
            list.selectIndex(selectedIndex);
        }
    }

    public final void onCancel()
    {
    }

    public final void onCommand(final int i, final String s)
    {
        if (s.equals("LEFTSOFTKEY"))
        {
            TikiRola.goBack();
            return;
        }
        if (s.equals("RIGHTSOFTKEY"))
        {
            return;
        }
        else
        {
            // The selected index is both the position in getChildren and the level number passed
            // to openScreen.
            LabelButton b = ((LabelButton)list.getChildren().elementAt(list.getSelectedIndex()));
            if(b.isLocked()) {
                String loc = null;
                String lockedString = LocaleStrings.getString(111);
                String levelString = "";
                // a locked entry names the entry before it
                switch (list.getSelectedIndex())
                {
                    case 1:
                        levelString = LocaleStrings.getString(68);
                        break;
                    case 2:
                        levelString = LocaleStrings.getString(69);
                        break;
                    case 3:
                        levelString = LocaleStrings.getString(70);
                        break;
                }

                // For index 2, the text is string 111, the sky name (string 69) and string 112,
                // joined with spaces. Only indexes 1 to 3 can be locked, so levelString is never
                // left empty.
                loc = lockedString + " " + levelString + " " + LocaleStrings.getString(112);
                TikiRola.showMessage(loc, TikiRola.baseStyle, true);
            }
            else
            {
                game.openScreen(list.getSelectedIndex(), true);
            }
            return;
        }
    }

    public final void onShow()
    {
        refreshItems(true);
    }
}
