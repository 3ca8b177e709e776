package com.fenvidex;

/**
 * Number formats.
 */
public final class Numbers {

    /**
     * Format a time.
     * @param ms - the time in ms.
     * @return Returns the time as MM:SS.
     */
    public static String format(long ms) {
        // Minutes are not capped: 3725000 ms gives "62:05".
        int minutes = (int) (ms / 60000);
        int seconds = (int) (ms / 1000) % 60;
        return (minutes < 10 ? "0" : "") + minutes + (seconds < 10 ? ":0" : ":") + seconds;
    }
}
