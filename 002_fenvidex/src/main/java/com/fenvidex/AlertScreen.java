/*
 * Shows a scrollable message under a title on a screen that fills the status-bar viewport and
 * handles its own soft-key commands. setMessage lets one instance be reused for a new message.
 */
package com.fenvidex;

import com.fenvidex.ui.MenuListener;
import com.fenvidex.ui.TextArea;

public final class AlertScreen extends ThemedScreen implements MenuListener
{
    private TextArea messageBox = null;

    public AlertScreen(String message, String title) {
        viewport = TikiRola.getStatusBar();
        setSoftKeys(null, new String[] { LocaleStrings.getString(1)}, this);
        this.menuOpen = true;
        setSoftKeys(new String[] { LocaleStrings.getString(0)}, null, null);
        listener = this;
        menuOpen = true;
        // The text area takes the full viewport width and height, so long messages scroll inside
        // it rather than growing the screen.
        messageBox = new TextArea(false, null, message, 0, viewport.width, viewport.height, TikiRola.baseStyle, 16777215, 0, 0, 16777215, 16711680);
        messageBox.highlightColor = 16777215;
        messageBox.scrollTrackColor = 0;
        messageBox.scrollThumbColor = 16711680;
        messageBox.setInputEnabled(true);
        messageBox.forceRefresh(true);
        messageBox.focusBackground = 8454112;
        messageBox.overlay = viewport;
        messageBox.transparent = true;
        addItem(messageBox);
        focusItem(messageBox);
        setTitle(title);
    }

    public final void setMessage(String message, String title) {
        messageBox.setText(message);
        // Going back to offset 0 makes a reused alert start at the top of the new text.
        messageBox.setScrollOffset(0);
        messageBox.setActive(true);
        setTitle(title);
    }

    public final void onCommand(int code, String command) {
        // Only the left soft key acts, returning to the previous screen; any other command is
        // ignored.
        if(command.equals("LEFTSOFTKEY")) TikiRola.goBack();
    }

    public final void onCancel() {}
}
