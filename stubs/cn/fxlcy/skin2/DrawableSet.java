// Stand-in for the skin library cn.fxlcy.skin2 (not served): a custom skin's drawables for the views
// it skins, by view id.
package cn.fxlcy.skin2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

public class DrawableSet {
    public interface Factory {
        Drawable create(Context context);
    }

    private final SparseArray<Factory> factories = new SparseArray<>();

    public DrawableSet put(int viewId, Factory factory) {
        factories.put(viewId, factory);
        return this;
    }

    public Factory find(int viewId) {
        return factories.get(viewId);
    }
}
