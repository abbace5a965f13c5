package com.lanlatra.basic.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

/**
 * The activity behind a context, and its state.
 */
public final class ActivityUtils {
    /** The activity the context belongs to, through any wrappers; null when there is none. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The activity of the class cls behind the context (a ClassCastException when it is another). */
    public static <T extends Activity> T getActivityByContext(Context context, Class<T> cls) {
        return cls.cast(getActivity(context));
    }

    public static boolean isNightMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
