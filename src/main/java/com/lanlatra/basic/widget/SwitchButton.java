/*
 * Uses the back drawable as the background so its states track the view's, and keeps its own copy
 * of the change listener so setCheckedNoEvent can detach and restore it around a change.
 */
package com.lanlatra.basic.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.lanlatra.basic.util.DisplayUtils;
import com.lanlatra.resource.R;

/**
 * An on/off switch drawn as its back drawable, whose states follow the checked state.
 */
public class SwitchButton extends CompoundButton {
    private final Drawable backDrawable;
    /**
     * Copy of the listener given to super, read back when setCheckedNoEvent reattaches it.
     */
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        backDrawable = DisplayUtils.getDrawable(context, R.drawable.bg_switch_button_back);
        setBackground(backDrawable);
    }

    public Drawable getBackDrawable() {
        return backDrawable;
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** Sets the state without telling the listener. */
    public void setCheckedNoEvent(boolean checked) {
        // Detaching first means setChecked finds no listener to call; the saved one is reattached
        // after.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }
}
