// Stand-in for the skin library cn.fxlcy.skin2 (not served): a skin is the default one or a custom
// one made of indexed colours and indexed drawable sets.
package cn.fxlcy.skin2;

import android.util.SparseArray;
import android.util.SparseIntArray;

public class Skin {
    /** The app's own look: colour 1 is the main colour, colour 2 its pressed shade. */
    static final Skin DEFAULT = new Skin(true, colors(0xFF2E6EE2, 0xFF1F5BC9), new SparseArray<>());

    private final boolean isDefault;
    private final SparseIntArray colors;
    private final SparseArray<DrawableSet> drawableSets;

    public Skin(SparseIntArray colors, SparseArray<DrawableSet> drawableSets) {
        this(false, colors, drawableSets);
    }

    private Skin(boolean isDefault, SparseIntArray colors, SparseArray<DrawableSet> drawableSets) {
        this.isDefault = isDefault;
        this.colors = colors;
        this.drawableSets = drawableSets;
    }

    private static SparseIntArray colors(int color1, int color2) {
        SparseIntArray colors = new SparseIntArray();
        colors.put(1, color1);
        colors.put(2, color2);
        return colors;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public int getColor(int index) {
        return colors.get(index);
    }

    public DrawableSet getDrawableSet(int index) {
        return drawableSets.get(index);
    }

    /** The index under which this skin holds the colour, or -1. */
    int indexOfColor(int color) {
        int position = colors.indexOfValue(color);
        return position < 0 ? -1 : colors.keyAt(position);
    }

    boolean hasColor(int index) {
        return colors.indexOfKey(index) >= 0;
    }
}
