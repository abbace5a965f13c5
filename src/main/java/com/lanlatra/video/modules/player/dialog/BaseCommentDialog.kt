package com.lanlatra.video.modules.player.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import com.lanlatra.basic.util.KeyboardUtils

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

    fun showSoftInput() = KeyboardUtils.showSoftInput(getInputView())

    fun hideSoftInput() = KeyboardUtils.hideSoftInput(getInputView())

    override fun onStart() {
        super.onStart()
        showSoftInput()
    }
}
