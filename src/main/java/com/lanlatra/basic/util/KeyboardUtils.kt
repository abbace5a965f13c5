package com.lanlatra.basic.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Shows and hides the soft keyboard for a view.
 */
object KeyboardUtils {
    private fun View.inputMethodManager() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /** Focuses the view and shows the keyboard for it. */
    fun showSoftInput(view: View) {
        view.requestFocus()
        view.inputMethodManager().showSoftInput(view, 0)
    }

    fun hideSoftInput(view: View) {
        view.inputMethodManager().hideSoftInputFromWindow(view.windowToken, 0)
    }
}
