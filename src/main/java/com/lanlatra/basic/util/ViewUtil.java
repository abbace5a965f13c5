package com.lanlatra.basic.util;

import android.view.View;

public final class ViewUtil {
    /** Sets the click listener of the view id under root. */
    public static void setOnClick(int id, View root, View.OnClickListener listener) {
        root.findViewById(id).setOnClickListener(listener);
    }
}
