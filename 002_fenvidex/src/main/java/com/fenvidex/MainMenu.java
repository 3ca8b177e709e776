/*
 * Builds the main menu on the shared status-bar frame and sends each button press to the TikiRola
 * instance. Buttons are created with ids equal to their string indexes. onCommand dispatches on
 * those ids. cmd remembers which yes/no dialog is open, so the shared Yes reply (id 5) either
 * exits or opens the more-games link. languageChanged relabels the same items in place.
 */
package com.fenvidex;

import com.fenvidex.ui.MenuListener;
import com.fenvidex.ui.ListItem;
import com.fenvidex.ui.Screen;

/**
 * Main menu screen with buttons for levels, help, info, more games and about.
 */
public final class MainMenu extends ThemedScreen implements MenuListener{
	private TikiRola game = null;
	// Menu items. Also used to change the label when language is changed.
	private ListItem levelsItem;
	private ListItem helpItem;
	private ListItem optionsItem;
	private ListItem moreGamesItem;
	private ListItem aboutItem;
	/**
	 * Set to 11 when the exit dialog opens and 118 when the more-games dialog opens. It is never
	 * cleared, so a later Yes reply acts on the last dialog opened.
	 */
	private int cmd = 0;
	// Presses of command 6 left before all puzzles are unlocked.
	private static int unlockPresses = 2;
	
	/**
	 * Items are added in display order, which is also focus order; wrap focus lets focus move from
	 * the last item back to the first. Screen.font is static, so this also changes the font of
	 * every other Screen.
	 */
	public MainMenu(TikiRola midlet) {
		game = midlet;
		viewport = TikiRola.getStatusBar();
		Screen.font = TikiRola.darkStyle;
		setSoftKeys(null, new String[] { LocaleStrings.getString(2) }, this);
		menuOpen = true;
		setTitle(LocaleStrings.getString(59));
        levelsItem = TikiRola.createButton(15, LocaleStrings.getString(15));
		addItem(levelsItem);
        helpItem = TikiRola.createButton(22, LocaleStrings.getString(22));
		addItem(helpItem);
        optionsItem = TikiRola.createButton(20, LocaleStrings.getString(20));
		addItem(optionsItem);
		// The more-games button exists only when the URL is non-empty and the store lookup returns
		// -1, which is why languageChanged must null-check it.
		if (TikiRola.moreGamesUrl != null && TikiRola.moreGamesUrl.length() > 0
				&& PuzzleStore.findOtherFilled(-1, '1', 2) == -1) {
			moreGamesItem = TikiRola.createButton(118, LocaleStrings.getString(118));
			addItem(moreGamesItem);
		}
        aboutItem = TikiRola.createButton(23, LocaleStrings.getString(23));
		addItem(aboutItem);
		focusItem(levelsItem);
		setWrapFocus(true);
	}
	
	public final void languageChanged() {
		setTitle(LocaleStrings.getString(59));
		levelsItem.setLabel(LocaleStrings.getString(15));
		helpItem.setLabel(LocaleStrings.getString(22));
		optionsItem.setLabel(LocaleStrings.getString(20));
		if (moreGamesItem != null) {
			moreGamesItem.setLabel(LocaleStrings.getString(118));
		}
		aboutItem.setLabel(LocaleStrings.getString(23));
		setSoftKeys(null, new String[] { LocaleStrings.getString(2) }, this);
	}
	
	public final void onCommand(int type, String softLabel) {
		// softLabel must be non-null, since equals is called on it.
		if (softLabel.equals("RIGHTSOFTKEY")) {
			cmd = 11;
			TikiRola.showExitDialog();
			return;
		}
		if (type == 5) {
            if (cmd == 11) {
                TikiRola.exitApp();
				return;
			}
			if (cmd == 118) {
                game.openMoreGames();
				return;
            }
		}
		else {
			if (type == 6) {
				// With the counter starting at 2, the first two presses lower it to 1 and then 0,
				// and the third fills every level. The counter is static, so it carries over to
				// new MainMenu instances, and every press after that refills. TikiRola's shared No
				// button also has id 6.
				if (unlockPresses == 0) {
					// Fill table
					for (int x = 0; x < MapLoader.easyCount; x++) {
						PuzzleStore.setCell(0, '2', x);
					}
					for (int x = 0; x < MapLoader.mediumCount; x++) {
						PuzzleStore.setCell(1, '2', x);
					}
					for (int x = 0; x < MapLoader.hardCount; x++) {
						PuzzleStore.setCell(2, '2', x);
					}
					for (int x = 0; x < MapLoader.fiendishCount; x++) {
						PuzzleStore.setCell(3, '2', x);
					}
					PuzzleStore.setCell(3, '1', 0);
					return;
				}
				unlockPresses--;
				return;
			}
			if (type == 3) {
				return;
			}
			if (type != 18) {
				if (type == 15) {
					game.openLevelSelect(true);
					return;
				}
				if (type == 20) {
					game.openInfo();
					return;
				}
				if (type == 9 || type == 22) {
					game.openMessage(LocaleStrings.getString(54), LocaleStrings.getString(55));
					return;
				}
				if (type == 118) {
					cmd = 118;
					TikiRola.showConfirmDialog();
					return;
				}
				// Ids 10/23 and 9/22 let both the shared TikiRola buttons and this menu's own
				// buttons open the same About or Help text.
				if (type == 10 || type == 23) {
					String text = LocaleStrings.getString(56) + " "
							+ game.getAppProperty("MIDlet-Version")
							+ "\nBuild family: " + TikiRola.buildFamily + "/"
							+ TikiRola.buildModel + "\n\n"
							+ game.getAppProperty("MIDlet-Name") + " "
							+ LocaleStrings.getString(57);
					game.openMessage(text, LocaleStrings.getString(58) + " "
							+ game.getAppProperty("MIDlet-Name"));
				}
			}
		}
	}

	public final void onCancel() {}
}
