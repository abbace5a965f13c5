package com.lanlatra.basic.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view whose clickable spans take their taps, once enabled, while a tap elsewhere on the
 * text goes on to the row around it.
 */
class ClickableSpanTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private var spanClick = false

    fun enableSpanClick() {
        spanClick = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val spanned = text as? Spanned
        if (!spanClick || spanned == null) return super.onTouchEvent(event)
        val offset = getOffsetForPosition(event.x, event.y)
        val span = spanned.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull() ?: return false
        if (event.action == MotionEvent.ACTION_UP) span.onClick(this)
        return true
    }
}
