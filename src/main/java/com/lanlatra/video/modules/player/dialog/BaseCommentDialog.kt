package com.lanlatra.video.modules.player.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * A dialog to write a comment in: it opens with the keyboard up, and its window shrinks above the
 * keyboard.
 */
abstract class BaseCommentDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    init {
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    abstract fun getInputView(): EditText

    abstract fun getSubmitView(): View

    private val inputMethodManager: InputMethodManager
        get() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    fun showSoftInput() {
        getInputView().requestFocus()
        inputMethodManager.showSoftInput(getInputView(), 0)
    }

    fun hideSoftInput() {
        inputMethodManager.hideSoftInputFromWindow(getInputView().windowToken, 0)
    }

    override fun onStart() {
        super.onStart()
        showSoftInput()
    }
}
