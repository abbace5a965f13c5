// Stand-in for jaygoo's RangeSeekBar (com.jaygoo.widget, served only from JitPack): a bar in the default progress colour with the selected part, from the left thumb to the end,
// in the active colour.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class RangeSeekBar extends View {
    private final SeekBar leftSeekBar = new SeekBar(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progressDefaultColor = 0xFFD8D8D8;
    private int progressColor = 0xFF2E6EE2;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    /** Sets the default and the active progress colour. */
    public void setProgressColor(int defaultColor, int activeColor) {
        progressDefaultColor = defaultColor;
        progressColor = activeColor;
        invalidate();
    }

    public int getProgressDefaultColor() {
        return progressDefaultColor;
    }

    public int getProgressColor() {
        return progressColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        Drawable thumb = leftSeekBar.getThumbDrawable();
        int thumbSize = thumb == null ? 0 : Math.min(getHeight(), thumb.getIntrinsicWidth());
        paint.setStrokeWidth(getHeight() / 4f);
        paint.setColor(progressDefaultColor);
        canvas.drawLine(0, y, thumbSize / 2f, y, paint);
        paint.setColor(progressColor);
        canvas.drawLine(thumbSize / 2f, y, getWidth(), y, paint);
        if (thumb != null) {
            int top = (getHeight() - thumbSize) / 2;
            thumb.setBounds(0, top, thumbSize, top + thumbSize);
            thumb.draw(canvas);
        }
    }
}
