package com.weltelor.dangdutnewpalapaoffline;

import java.util.Locale;

/**
 * The time labels of the music controls.
 */
final class TimeFormat {
    /**
     * Milliseconds as minutes and seconds, "m:ss" (65000 is "1:05").
     */
    static String format(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
