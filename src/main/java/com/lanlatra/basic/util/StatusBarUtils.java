package com.lanlatra.basic.util;

import android.view.View;
import android.view.Window;

/**
 * The status bar's look.
 */
public final class StatusBarUtils {
    /** Dark status bar icons for a light bar, or light icons. */
    public static void setLightStatusBar(Window window, boolean light) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
