/*
 * Shows a message screen made from the MIDlet's version and name and the device.
 */
package com.fenvidex;

/**
 * About the game: its version, build and makers.
 */
public final class AboutScreen extends MessageScreen {

    public AboutScreen(TikiRola game) {
        // The body holds the version, then vendor/model, then the name with text 57; the title is
        // text 58 with the name.
        super(Text.get(56) + " " + game.getAppProperty("MIDlet-Version") + "\n" + TikiRola.deviceVendor + "/"
                + TikiRola.deviceModel + "\n\n" + game.getAppProperty("MIDlet-Name") + " " + Text.get(57),
                Text.get(58) + " " + game.getAppProperty("MIDlet-Name"));
    }
}
