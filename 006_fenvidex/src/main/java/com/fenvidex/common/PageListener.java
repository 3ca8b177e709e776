package com.fenvidex.common;

/**
 * Hears a page's commands: its soft keys ("LEFTSOFTKEY", "RIGHTSOFTKEY"), the labels of its buttons and menu items,
 * and the end of a busy message cancelled by the user.
 */
public interface PageListener
{
	void handleCommand(String label);

	/**
	 * This is separate from handleCommand because a cancelled busy message has no label.
	 */
	void onStopped();
}
