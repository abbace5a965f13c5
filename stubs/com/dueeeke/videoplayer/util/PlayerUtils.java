// Stand-in for DKVideoPlayer's PlayerUtils (the app's fork of dkplayer-java): the called helper.
package com.dueeeke.videoplayer.util;

import java.util.Locale;

public final class PlayerUtils {
    /** A time in milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String stringForTime(int timeMs) {
        int seconds = timeMs / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
