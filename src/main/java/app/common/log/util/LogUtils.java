/*
 * Writes messages to the Android debug log under a caller's tag.
 */
package app.common.log.util;

import android.util.Log;

public final class LogUtils {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
