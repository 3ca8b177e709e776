package com.fenvidex.ui;

/** Receives a screen's commands: soft keys ("LEFTSOFTKEY", "RIGHTSOFTKEY") and chosen entries (their id). */
public interface MenuListener {
    /** A soft key was pressed (id -1) or the entry of this id was chosen. */
    void onCommand(int id, String command);

    /** A message or pop-up menu over the screen was closed without a choice. */
    void onResume();
}
