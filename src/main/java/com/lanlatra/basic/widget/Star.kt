package com.lanlatra.basic.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

/**
 * Five stars showing a mark; the listener hears the marks the user picks, not those set in code.
 */
class Star(context: Context, attrs: AttributeSet?) : RatingBar(context, attrs) {
    var mark: Float
        get() = rating
        set(value) {
            rating = value
        }

    fun setStarChangeLister(listener: (Float) -> Unit) {
        setOnRatingBarChangeListener { _, rating, fromUser -> if (fromUser) listener(rating) }
    }
}
