/*
 * Paints its own background in onDraw: a rounded rectangle inset by the shadow radius, filled with
 * the colour bgColor gives for the current drawable state, casting a shadow in shadowColor.
 * Children draw over it.
 */
package com.lanlatra.basic.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lanlatra.basic.util.DisplayUtils;

/**
 * A container on a rounded background in the colour of its state, with a coloured shadow.
 */
public class ShadowContainer extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;
    private final float shadowRadius;
    private ColorStateList bgColor;
    private int shadowColor;

    public ShadowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this the background would never be painted.
        setWillNotDraw(false);
        radius = DisplayUtils.dp2px(context, 20);
        shadowRadius = DisplayUtils.dp2px(context, 6);
    }

    public ColorStateList getBgColor() {
        return bgColor;
    }

    public void setBgColor(ColorStateList bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressed or other state changes repaint with the matching colour.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bgColor == null) {
            // Without a colour list nothing is drawn, not even the shadow.
            return;
        }
        paint.setColor(bgColor.getColorForState(getDrawableState(), bgColor.getDefaultColor()));
        // Blur is shadowRadius, pushed down a third of it, e.g. 18 px at density 3 gives a 6 px
        // drop.
        paint.setShadowLayer(shadowRadius, 0, shadowRadius / 3, shadowColor);
        // Leaves a shadowRadius margin on each side for the shadow to spread into.
        rect.set(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
