package com.fenvidex.ui;

/** Where the two soft-key buttons sit at the bottom of the screen (set by TikiRola for the device). */
public final class SoftKeys {
    /**
     * All sizes and positions are in pixels, and each is 0 until set.
     */
    public static int width;
    public static int height;
    public static int baseline;
    public static int leftX;
    public static int rightX;
}
