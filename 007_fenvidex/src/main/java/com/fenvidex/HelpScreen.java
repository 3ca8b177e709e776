/*
 * A text screen titled with string 55 that shows string 54.
 */
package com.fenvidex;

/** How to play. */
public final class HelpScreen extends TextScreen {

    public HelpScreen(TikiRola game) {
        super(Strings.get(55), Strings.get(54));
    }
}
