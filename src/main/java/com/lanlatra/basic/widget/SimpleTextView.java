/*
 * Reads textSize and textColor from the layout, then measures and draws the text as one unwrapped
 * line with a single Paint. setText re-measures and repaints; colour setters only repaint.
 */
package com.lanlatra.basic.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A light text view: a plain View that draws its text without TextView's layout work.
 */
public class SimpleTextView extends View {
    private ColorStateList textColor;
    private CharSequence text = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Values come back at indexes 0 and 1 in the order of this array.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        // Default is 14sp, e.g. 42 px at a scaled density of 3.
        paint.setTextSize(a.getDimension(0, 14 * getResources().getDisplayMetrics().scaledDensity));
        // Null when the layout sets no colour; onDraw then uses opaque black.
        textColor = a.getColorStateList(1);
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

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        // Null becomes empty so measure and draw always have text.
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text.toString())) + getPaddingLeft() + getPaddingRight();
        // ascent is negative, so e.g. ascent -40 and descent 10 give 50 px before padding.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(textColor == null ? 0xff000000 : textColor.getColorForState(getDrawableState(), textColor.getDefaultColor()));
        // The baseline sits one ascent below the top padding, so the tallest glyphs start at the
        // padding.
        canvas.drawText(text.toString(), getPaddingLeft(), getPaddingTop() - paint.getFontMetrics().ascent, paint);
    }
}
