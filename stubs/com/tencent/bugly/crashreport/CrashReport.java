// Stand-in for Bugly's crash reporting (com.tencent.bugly, not served): once initialised, a caught
// exception posted to it goes to the log; before that it is dropped, as Bugly drops it.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static volatile boolean initialized;
    private static volatile boolean developmentDevice;

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    public static void initCrashReport(Context context) {
        initialized = true;
        Log.i(TAG, "init " + context.getPackageName() + (developmentDevice ? " (development device)" : ""));
    }

    public static void postCatchedException(Throwable t) {
        if (!initialized) {
            Log.w(TAG, "not initialised, dropped: " + t);
            return;
        }
        Log.e(TAG, "caught exception", t);
    }
}
