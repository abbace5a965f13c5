/*
 * Reads pixel sizes from the context's resources: the platform's status bar height and the display
 * metrics' width and height.
 */
package com.lanlatra.basic.util;

import android.content.Context;

/**
 * Sizes of the screen, in pixels.
 */
public final class ScreenUtil {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the platform has no such dimen, so the height is reported as 0.
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
