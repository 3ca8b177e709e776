/*
 * Builds the main menu: a title bar, a separator, a language button shown only after more than one
 * launch, and a button that opens the clear dialog. onCommand dispatches on command ids and also
 * handles id 5, which resets progress.
 */
package com.fenvidex;

import com.fenvidex.ui.MenuListener;
import com.fenvidex.ui.Separator;

public final class MainMenuScreen extends ThemedScreen implements MenuListener
{

	public MainMenuScreen(final TikiRola game)
	{
		viewport = TikiRola.getStatusBar();
		ThemedScreen.font = TikiRola.darkStyle;
		setSoftKeys(new String[] { LocaleStrings.getString(0) }, null, this);
		menuOpen = true;
		setTitle(LocaleStrings.getString(30));
		addItem(TikiRola.createTitleBar(LocaleStrings.getString(33)));
		addItem(new Separator(10066329, 1, viewport.width, 10));

        if(TikiRola.launchCount > 1) {
            addItem(TikiRola.createButton(25, LocaleStrings.getString(25)));
        }

        addItem(TikiRola.createButton(26, LocaleStrings.getString(26)));
	}

	public final void languageChanged()
	{
		setSoftKeys(new String[] { LocaleStrings.getString(0) }, new String[] { LocaleStrings.getString(1) }, this);
	}

	public final void onCancel() {}

	public final void onCommand(final int commandId, final String s)
	{
		if (s.equals("LEFTSOFTKEY"))
		{
			TikiRola.goBack();
			return;
		}
		// The right soft key and id 6 do nothing; id 25 reopens language selection on the current
		// PuzzleStore.language.
		if (s.equals("RIGHTSOFTKEY")); else if (commandId == 25)
			TikiRola.openSelect(PuzzleStore.language, true);
		else if (commandId == 6); else if (commandId == 26)
			TikiRola.showClearDialog();
		else if (commandId == 5) {
			// Saving straight after the reset writes the cleared state before the confirmation
			// message appears.
			PuzzleStore.reset();
			PuzzleStore.save();
			TikiRola.showMessage(LocaleStrings.getString(123), TikiRola.baseStyle, true);
		}
	}
}
