/*
 * Lets the player pick one of six interface languages from a list of buttons, relabels itself in
 * the chosen language and then opens the main menu. A constructor argument of -1 marks a first-run
 * pick: no soft key is set here, and the left soft key does nothing until a language has been
 * chosen. Each button's command id is also its string id, and onCommand maps those ids to language
 * indexes 0 to 5.
 */
package com.fenvidex;

import com.fenvidex.ui.MenuListener;
import com.fenvidex.ui.ListItem;

public final class ChoiceScreen extends ThemedScreen implements MenuListener
{

	public ChoiceScreen(final int i, final int startX, final int startY)
	{
		item0 = null;
		item1 = null;
		item2 = null;
		item4 = null;
		item3 = null;
		item5 = null;
        selectedIndex = i;
        viewport = TikiRola.getStatusBar();
        viewport.layout(startX, startY);
		ThemedScreen.font = TikiRola.darkStyle;
		if (i == -1)
			listener = this;
		else
			setSoftKeys(new String[] { LocaleStrings.getString(0) }, null, this);
		menuOpen = true;
		setTitle(LocaleStrings.getString(32));
		item0 = createItem(36, LocaleStrings.getString(36), 0);
		addItem(item0);
		item1 = createItem(37, LocaleStrings.getString(37), 1);
		addItem(item1);
		item2 = createItem(38, LocaleStrings.getString(38), 2);
		addItem(item2);
		item3 = createItem(39, LocaleStrings.getString(39), 3);
		addItem(item3);
		item4 = createItem(40, LocaleStrings.getString(40), 4);
		addItem(item4);
        item5 = createItem(125, LocaleStrings.getString(125), 5);
        addItem(item5);
	}

	/**
	 * Re-reads every label from LocaleStrings after a switch and always sets the left soft key, so
	 * a screen built with -1 gains a working back key after its first pick.
	 */
	public final void languageChanged()
	{
        setTitle(LocaleStrings.getString(32));
        item0.setLabel(LocaleStrings.getString(36));
        item1.setLabel(LocaleStrings.getString(37));
        item2.setLabel(LocaleStrings.getString(38));
        item3.setLabel(LocaleStrings.getString(39));
        item4.setLabel(LocaleStrings.getString(40));
        item5.setLabel(LocaleStrings.getString(125));
        setSoftKeys(new String[] { LocaleStrings.getString(0) }, null, this);
		requestRepaint();
	}

	private static ListItem createItem(final int commandId, final String label, final int i)
	{
        // Rounds the viewport width down to a multiple of 16: for a width of 250, 250 / 16 = 15
        // and 15 << 4 = 240.
        final int labelWidth = TikiRola.getStatusBar().width / 16 << 4;

		final ButtonWidget button = new ButtonWidget(commandId, label, label, TikiRola.primaryStyle, TikiRola.primaryStyle, 8585090, 8585090, "/buttonBg1.png", "/buttonBg2.png", labelWidth);
		button.skipBackground = true;
		return button;
	}

	public final void onCancel() {}

	public final void onCommand(final int commandId, final String s)
	{
		if (s.equals("RIGHTSOFTKEY"))
			return;
		if (s.equals("LEFTSOFTKEY"))
		{
            if(selectedIndex != -1)
            {
                TikiRola.goBack();
            }
			return;
		}

		// An id that is not in the table leaves selection at 0, so language 0 is chosen.
		int selection = 0;
		if(commandId == 36) {
			selection = 0;
		}else if(commandId == 37) {
			selection = 1;
		}else if(commandId == 38) {
			selection = 2;
		}else if(commandId == 39) {
			selection = 3;
		}else if(commandId == 40) {
			selection = 4;
		}else if(commandId == 125) {
			selection = 5;
		}

		LocaleStrings.setLanguage(selection);
		languageChanged();

        // Storing the new index ends first-run mode, so from then on the left soft key goes back.
        selectedIndex = selection;
        TikiRola.showMainMenu();
	}

	private int selectedIndex;
	private ListItem item0 = null;
	private ListItem item1 = null;
	private ListItem item2 = null;
	private ListItem item4 = null;
	private ListItem item3 = null;
    private ListItem item5 = null;
}
