package com.lanlatra.basic.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

/**
 * A light text view: a plain View that draws its text without TextView's layout work.
 */
public class SimpleTextView extends View {
    private ColorStateList textColor;

    public SimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
        textColor = a.getColorStateList(0);
        a.recycle();
    }

    public ColorStateList getTextColor() {
        return textColor;
    }

    public void setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setTextColor(int color) {
        setTextColor(ColorStateList.valueOf(color));
    }
}
