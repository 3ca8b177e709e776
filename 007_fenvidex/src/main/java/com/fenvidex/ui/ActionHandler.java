package com.fenvidex.ui;

/** An action bound to a key of a dialog (OptionMenu keeps one for up and one for down; none is set in this build). */
public interface ActionHandler {
}
