package com.fenvidex.ui;

/** Device key codes beyond the keypad's. */
public final class Keys {
    /** A second key that acts as the 0 key (the clear key, -8, on this device). */
    public static int altZeroKey = -8;
}
