/*
 * Saves the text in label while loading, which doubles as the loading flag, and shows a spinner
 * sized from the text size in the start drawable slot; stopping restores the text.
 */
package com.lanlatra.basic.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

/**
 * A text button that shows a spinner in place of its text, and takes no clicks, while it loads.
 */
class LoadableButton(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private var label: CharSequence? = null
    private val spinner = CircularProgressDrawable(context).apply {
        // Spinner scales with the text, e.g. 48 px text gives a 16 px radius and a 6 px stroke.
        centerRadius = textSize / 3
        strokeWidth = textSize / 8
        setColorSchemeColors(currentTextColor)
    }

    val isLoading: Boolean
        get() = label != null

    fun startLoading() {
        // A second start returns here, so the saved label is not replaced by the emptied text.
        if (isLoading) return
        label = text
        text = ""
        isEnabled = false
        // setCompoundDrawables uses the drawable's own bounds, so they are set to a text-size
        // square first.
        spinner.setBounds(0, 0, textSize.toInt(), textSize.toInt())
        setCompoundDrawables(spinner, null, null, null)
        spinner.start()
    }

    fun stopLoading() {
        val text = label ?: return
        label = null
        spinner.stop()
        setCompoundDrawables(null, null, null, null)
        this.text = text
        isEnabled = true
    }
}
