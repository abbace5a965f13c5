package com.lanlatra.basic.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.lanlatra.basic.util.ActivityUtils;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Shows dialogs only while their screen lives, and tells whether a dialog of a class is showing,
 * so that a screen opens one of each.
 */
public final class DialogHelper {
    private static final Set<Dialog> shown = Collections.newSetFromMap(new WeakHashMap<>());

    /** Shows the dialog unless its screen is finishing or gone. */
    public static void show(Dialog dialog) {
        Activity activity = ActivityUtils.getActivity(dialog.getContext());
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        dialog.show();
        shown.add(dialog);
    }

    public static boolean isShowing(Class<? extends Dialog> type) {
        for (Dialog dialog : shown) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }
}
