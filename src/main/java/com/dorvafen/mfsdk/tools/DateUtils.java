/*
 * Durations as clock text for the media picker.
 */
package com.dorvafen.mfsdk.tools;

import java.util.Locale;

public class DateUtils {

    /**
     * "mm:ss" under an hour, "hh:mm:ss" from an hour on: 65 gives "01:05", 3661 gives "01:01:01".
     */
    public static String formatSeconds(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
