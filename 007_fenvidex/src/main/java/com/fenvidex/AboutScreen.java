/*
 * Builds a text screen titled with string 58 and the MIDlet-Name attribute, giving the version,
 * the phone's maker and model, and string 57.
 */
package com.fenvidex;

/** The game's name, version, build and makers. */
public final class AboutScreen extends TextScreen {

    public AboutScreen(TikiRola game) {
        super(Strings.get(58) + " " + game.getAppProperty("MIDlet-Name"),
                Strings.get(56) + game.getAppProperty("MIDlet-Version") + "\nBuild: " + TikiRola.manufacturer
                        + "/" + TikiRola.deviceModel + "\n\n" + game.getAppProperty("MIDlet-Name") + " "
                        + Strings.get(57));
    }
}
