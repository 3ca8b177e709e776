package com.fenvidex.ui;

/** Gets the choices made on a screen: its items and soft keys, and the dialogs it opens. */
public interface ItemListener {
    /** An item was chosen (its id and name), or a soft key ("LEFTSOFTKEY", "RIGHTSOFTKEY"). */
    void itemSelected(int id, String name);

    /** A dialog was closed with its cancel key. */
    void cancel();

    /** A dialog was closed. */
    void hide();
}
