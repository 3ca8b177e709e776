/*
 * Builds the best-times menu screen, a title plus one text box per difficulty, and fills those
 * boxes from the stored times in option slots 1 to 4. refreshLabels reads the slots and rewrites
 * the box texts. recordBestTime compares a finished game's time with the stored one, saves it when
 * it is lower and then calls refreshLabels, so the screen shows the new value.
 */
package com.fenvidex.minesweeper;

import com.fenvidex.BitmapFont;
import com.fenvidex.ImageCache;
import com.fenvidex.OptionStore;
import com.fenvidex.TextBox;
import com.fenvidex.VerticalMenu;

public final class BestTimesScreen {
	public VerticalMenu menu;
	protected TextBox titleItem = null;
	protected TextBox easyItem = null;
	protected TextBox mediumItem = null;
	protected TextBox hardItem = null;
	protected TextBox veryHardItem = null;
	
	public BestTimesScreen(GameNavigator gameNavigator) {

		ImageCache.loadImage("/images/pointer.png");
		BitmapFont font = BitmapFont.getFont("/images/fontSmall.png", 8, 10, 16, 17, 16, 16, 4, 4);
		// The single "Main Menu" entry is the same string GameNavigator.onCommand tests for to
		// return to the main menu.
		this.menu = new VerticalMenu(new String[] {"Main Menu"}, null, gameNavigator, font);
		// Every difficulty box is sized to the widest sample text, so all four share one width and
		// line up when the menu centres them.
		int maxWidth = font.getTextWidth("Medium 999 JMB ");
		this.titleItem = new TextBox(font.getTextWidth("Best Times (Sec)"), 14, font, "Best Times (Sec)", 0xFFFFFF, 1, 0, 0, 0, 2, 0xFFFFFF, this.menu);
		this.easyItem = new TextBox(maxWidth, 14, font, "Easy 999", 0xFFFFFF, 1, 0, 0, 0, 2, 0xFFFFFF, this.menu);
		this.mediumItem = new TextBox(maxWidth, 14, font, "Medium 999", 0xFFFFFF, 1, 0, 0, 0, 2, 0xFFFFFF, this.menu);
		this.hardItem = new TextBox(maxWidth, 14, font, "Hard 999", 0xFFFFFF, 1, 0, 0, 0, 2, 0xFFFFFF, this.menu);
		this.veryHardItem = new TextBox(maxWidth, 14, font, "Very Hard 999", 0xFFFFFF, 1, 0, 0, 0, 2, 0xFFFFFF, this.menu);
		this.menu.addItem(titleItem);
		this.menu.addItem(easyItem);
		this.menu.addItem(mediumItem);
		this.menu.addItem(hardItem);
		this.menu.addItem(veryHardItem);
		this.menu.setBackground(ImageCache.loadImage("/images/bg.png"));
		this.menu.setCentered(true);
		this.menu.setSelected(0);
		// Replaces the "999" placeholder texts set above with the stored times before the screen
		// is first shown.
		refreshLabels();
	}
	public final void refreshLabels() {
		// best times are stored at option index difficulty + 1
		int easySeconds = Integer.parseInt(OptionStore.loadOption(1));
		// Integer.parseInt throws NumberFormatException when a slot holds text that is not a
		// number.
		int mediumSeconds = Integer.parseInt(OptionStore.loadOption(2));
		int hardSeconds = Integer.parseInt(OptionStore.loadOption(3));
		int veryHardSeconds = Integer.parseInt(OptionStore.loadOption(4));
		easyItem.setText(new StringBuffer("Easy " + easySeconds));
		mediumItem.setText(new StringBuffer("Medium " + mediumSeconds));
		hardItem.setText(new StringBuffer("Hard " + hardSeconds));
		veryHardItem.setText(new StringBuffer("Very Hard " + veryHardSeconds));

	}
	
	/**
	 * Returns true if a new best time was recorded.
	 * @param difficulty level index, 0 to 3
	 * @param seconds elapsed game time
	 * @return true if the stored best time was replaced
	 */
	public final boolean recordBestTime(int difficulty, int seconds) {
		String existingTime = null;
		int existingSeconds = 0;
		existingTime = OptionStore.loadOption(difficulty + 1);
		existingSeconds = Integer.parseInt(existingTime);
		// Only a strictly lower time replaces the stored one, so equalling the record returns
		// false and leaves the labels unchanged.
		if (seconds < existingSeconds) {
			OptionStore.saveOption(difficulty + 1, (seconds + 1) + "");
			refreshLabels();
			return true;
		}
		return false;
	}
}
