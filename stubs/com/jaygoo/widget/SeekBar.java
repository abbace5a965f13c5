// Stand-in for jaygoo's RangeSeekBar (com.jaygoo.widget, served only from JitPack): one thumb of the bar.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SeekBar {
    private final RangeSeekBar bar;
    private Drawable thumb;

    SeekBar(RangeSeekBar bar) {
        this.bar = bar;
    }

    public Context getContext() {
        return bar.getContext();
    }

    public Drawable getThumbDrawable() {
        return thumb;
    }

    /** Sets the thumb's image. */
    public void setThumbDrawable(Drawable thumb) {
        this.thumb = thumb;
        bar.invalidate();
    }
}
