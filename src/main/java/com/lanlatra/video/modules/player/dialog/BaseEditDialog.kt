package com.lanlatra.video.modules.player.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.lanlatra.basic.util.KeyboardUtils

/**
 * A dialog to type a message in: its see-through window fills the screen, so that its content
 * sees the keyboard come and go, and touches outside the input reach the content's root. The send
 * view is enabled while there is text to send.
 */
abstract class BaseEditDialog(context: Context) : Dialog(context) {
    abstract val editText: EditText
    abstract val sendView: TextView
    private var watchingText = false

    init {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /** The root view of the content. */
    fun getContentRoot(): View = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    fun showSoftInput() = KeyboardUtils.showSoftInput(editText)

    fun hideSoftInput() = KeyboardUtils.hideSoftInput(editText)

    override fun onStart() {
        super.onStart()
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (!watchingText) {
            watchingText = true
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    sendView.isEnabled = !s.isNullOrBlank()
                }
            })
        }
        sendView.isEnabled = !editText.text.isNullOrBlank()
    }
}
