/*
 * Builds both children in code when inflated: a back icon pinned to the start edge and a centred
 * title. Callers reach the two views through the getters to set clicks and text.
 */
package com.lanlatra.basic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatra.basic.util.DisplayUtils;
import com.lanlatra.resource.R;

/**
 * A page's title bar: the back icon on the left, the title in the middle.
 */
public class DefaultTitleBar extends FrameLayout {
    private final ImageView backView;
    private final TextView titleView;

    public DefaultTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The back icon gets a 44dp square touch area, e.g. 132 px at density 3.
        int size = DisplayUtils.dp2px(context, 44);
        backView = new ImageView(context);
        // CENTER keeps the icon at its own size inside that square, without scaling.
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setImageResource(R.drawable.icon_title_back);
        addView(backView, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        // Size is in sp, the TextView default unit.
        titleView.setTextSize(17);
        titleView.setTextColor(DisplayUtils.getColor(context, R.color.colorDefaultTitleText));
        // Centred on the whole bar, not on the room beside the back icon.
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ImageView getBackView() {
        return backView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
