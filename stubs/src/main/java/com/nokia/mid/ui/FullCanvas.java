// Stand-in for Nokia UI API's com.nokia.mid.ui.FullCanvas: a Canvas that fills the whole screen, with no title or
// soft key labels of the phone's own (the soft keys come to keyPressed as -6 and -7).
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Nokia's FullCanvas throws IllegalStateException from addCommand; this stub accepts commands as
 * Canvas does.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
