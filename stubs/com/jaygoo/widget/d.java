// Stand-in for jaygoo's RangeSeekBar (com.jaygoo.widget, served only from JitPack; its shrunk names are
// kept): one thumb of the bar.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class d {
    private final b bar;
    private Drawable thumb;

    d(b bar) {
        this.bar = bar;
    }

    public Context getContext() {
        return bar.getContext();
    }

    public Drawable getThumbDrawable() {
        return thumb;
    }

    /** Sets the thumb's image. */
    public static void a(d seekBar, Drawable thumb) {
        seekBar.thumb = thumb;
        seekBar.bar.invalidate();
    }
}
