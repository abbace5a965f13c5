// Stand-in for the skin library cn.fxlcy.skin2 (not served).
package cn.fxlcy.skin2;

import android.content.res.ColorStateList;

public class ColorStateListUtils {
    /** The list with each skin colour in it replaced by the given skin's colour of the same index. */
    public static ColorStateList withSkin(ColorStateList list, Skin skin) {
        int[] colors = list.getColors().clone();
        for (int i = 0; i < colors.length; i++) {
            colors[i] = SkinManager.getInstance().skinColor(colors[i], skin);
        }
        return new ColorStateList(list.getStates(), colors);
    }
}
