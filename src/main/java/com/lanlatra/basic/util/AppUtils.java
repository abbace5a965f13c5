/*
 * Reads the app's own package record for version code and name, the application label, a cleaned
 * device model, and whether the current process is the one named exactly after the package. Both
 * version getters go through one helper that reads the installed package with no extra flags.
 */
package com.lanlatra.basic.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * Facts about the installed app and the device.
 */
public final class AppUtils {
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The running app looks up its own package, so the checked exception is rethrown
            // unchecked and callers need not handle it.
            throw new IllegalStateException(e);
        }
    }

    public static long getVersionCode(Context context) {
        return packageInfo(context).getLongVersionCode();
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    /** The device model, as header-safe ASCII. */
    public static String getDevice(Context context) {
        // Characters outside space to tilde are dropped, e.g. "Pixel 7™" becomes "Pixel 7".
        return Build.MODEL.replaceAll("[^\\x20-\\x7e]", "");
    }

    /** The app's label. */
    public static CharSequence getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager());
    }

    /** Whether this runs in the app's main process, the one named after its package. */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                // A secondary process such as "<package>:push" matches its own pid here but fails
                // this name check.
                return context.getPackageName().equals(process.processName);
            }
        }
        // Reached when no listed process has this pid.
        return false;
    }
}
