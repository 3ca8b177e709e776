/*
 * Help screen: a centred vertical menu holding one focusable text box with the game instructions
 * and a Main Menu left soft key.
 */
package com.fenvidex.minesweeper;

import com.fenvidex.BitmapFont;
import com.fenvidex.ImageCache;
import com.fenvidex.TextBox;
import com.fenvidex.VerticalMenu;

public final class HelpScreen {
	
	public VerticalMenu menu;
	protected TextBox helpText = null;
	
	private String helpContent = "The aim of Minesweeper is to locate all the mines as quickly as possible without revealing any of the mines. \n \n " +
		"Mark where you think the mines are (using the right soft key - the mark button). \n \n " +
		"When you reveal a cell it will tell you how many mines exist around it (the 8 squares directly around it). \n \n " +
		"Using logic and guess work you simply have to clear the mines. Any questions/problems email us at info@games.example";
	
	public HelpScreen(GameNavigator nav) {
		
		ImageCache.loadImage("/images/pointer.png");
		BitmapFont font = BitmapFont.getFont("/images/fontSmall.png", 8, 10, 16, 17, 16, 16, 4, 4);
		
		this.menu = new VerticalMenu(new String[]{"Main Menu"}, null, nav, font);
		
		int w = this.menu.getWidth();
		int h = this.menu.getHeight();
		
		// The box is 20 pixels narrower and shorter than the canvas.
		helpText = new TextBox(w - 20, h - 20 , font, this.helpContent, 0xffffff,
			1,3,0xffffff, 0x000000,2,0xff0000, this.menu);
		// Making it focusable puts it in the canvas's visibleItems, so setSelected(0) has an item
		// to focus.
		helpText.setFocusable(true);
		menu.addItem(helpText);
		this.menu.setBackground(ImageCache.loadImage("/images/bg.png"));
		this.menu.setCentered(true);
		this.menu.setSelected(0);
	}
}
