// Stand-in for the skin library cn.fxlcy.skin2 (not served): puts a skin's colours into a drawable.
package cn.fxlcy.skin2;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableApplicator {
    private static final DrawableApplicator INSTANCE = new DrawableApplicator();

    public static DrawableApplicator getInstance() {
        return INSTANCE;
    }

    /** Replaces the skin colours of the drawable and of the drawables it holds. */
    public void applySkin(Drawable drawable, SkinView view, Skin skin) {
        apply(drawable.mutate(), skin);
    }

    private void apply(Drawable drawable, Skin skin) {
        SkinManager manager = SkinManager.getInstance();
        if (drawable instanceof StateListDrawable) {
            StateListDrawable states = (StateListDrawable) drawable;
            for (int i = 0; i < states.getStateCount(); i++) {
                apply(states.getStateDrawable(i), skin);
            }
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            for (int i = 0; i < layers.getNumberOfLayers(); i++) {
                apply(layers.getDrawable(i), skin);
            }
        } else if (drawable instanceof ColorDrawable) {
            ColorDrawable color = (ColorDrawable) drawable;
            color.setColor(manager.skinColor(color.getColor(), skin));
        } else if (drawable instanceof GradientDrawable) {
            GradientDrawable shape = (GradientDrawable) drawable;
            ColorStateList solid = shape.getColor();
            if (solid != null) {
                shape.setColor(ColorStateListUtils.withSkin(solid, skin));
            }
        }
    }
}
