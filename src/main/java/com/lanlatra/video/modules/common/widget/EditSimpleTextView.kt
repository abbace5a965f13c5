/*
 * Wraps SimpleTextView with a switch that hides it while it keeps its place in the layout. When
 * displayEnabled is false, draw returns before painting and dispatchTouchEvent reports every touch
 * as not handled. Only a real change of the flag triggers a redraw.
 */
package com.lanlatra.video.modules.common.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import com.lanlatra.basic.widget.SimpleTextView

class EditSimpleTextView constructor(context: Context, attrs: AttributeSet?) : SimpleTextView(context, attrs) {

    // When false the view is neither drawn nor receives touches.
    var displayEnabled: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (!displayEnabled) {
            return false
        }
        return super.dispatchTouchEvent(event)
    }

    override fun draw(canvas: Canvas?) {
        if (!displayEnabled) {
            return
        }
        super.draw(canvas)
    }
}
