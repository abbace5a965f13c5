/*
 * Wraps ContextCompat lookups of colours, colour state lists and drawables by resource id,
 * converts dp to pixels from the display density, and strips wrapper drawables down to the one
 * they hold.
 */
package com.lanlatra.basic.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import androidx.core.content.ContextCompat;

/**
 * Resources and sizes on screen.
 */
public final class DisplayUtils {
    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel, e.g. 10dp at density 2.75 is 27.5 and becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static ColorStateList getColorStateList(Context context, int colorRes) {
        return ContextCompat.getColorStateList(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /** The drawable of drawableRes, for the context's theme. */
    public static Drawable getDrawableCompat(Context context, int drawableRes) {
        return getDrawable(context, drawableRes);
    }

    /** The drawable inside any wrappers (inset, scale, ...). */
    public static Drawable unwrap(Drawable drawable) {
        // Nested wrappers are peeled one at a time; a null drawable skips the loop and comes back
        // null.
        while (drawable instanceof DrawableWrapper) {
            drawable = ((DrawableWrapper) drawable).getDrawable();
        }
        return drawable;
    }
}
