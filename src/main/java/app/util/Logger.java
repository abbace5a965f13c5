package app.util;

import android.util.Log;

/**
 * Engine log: reports of failed requests and errors.
 */
public final class Logger {
    /**
     * Logs a failure worth reporting, with its cause when there is one.
     */
    public static void report(Throwable cause, String message) {
        Log.w("Report", message, cause);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
