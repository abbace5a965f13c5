// Stand-in for the skin library cn.fxlcy.skin2 (not served).
package cn.fxlcy.skin2;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {
    public static Drawable getStateDrawable(StateListDrawable drawable, int index) {
        return drawable.getStateDrawable(index);
    }

    public static void clearTint(Drawable drawable) {
        if (drawable != null) {
            drawable.mutate().setTintList(null);
        }
    }

    public static void tint(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setTint(color);
        }
    }
}
