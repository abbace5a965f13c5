/*
 * Builds a password prompt in code, with no layout file: a vertical column of title, password
 * field, hidden error line and a row holding the cancel and confirm buttons. The dialog does not
 * check the password and does not close itself on confirm. The caller's confirm listener reads
 * getPassword, then calls showError or dismisses the dialog as it decides.
 */
package com.lanlatra.video.modules.room.dialog

import android.app.Dialog
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Asks for a private room's password: a title, the password field, an error line and the cancel
 * and confirm buttons, whose listeners the screen gives.
 */
class RoomPasswordDialog(context: Context) : Dialog(context) {
    private val titleView = TextView(context)
    private val passwordView = EditText(context).apply {
        // Digits only, shown masked. The length filter caps the field at four characters and cuts
        // a longer pasted value.
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        filters = arrayOf(InputFilter.LengthFilter(4))
    }
    private val errorView = TextView(context).apply {
        setTextColor(0xFFE53935.toInt())
        visibility = View.GONE
    }
    private val cancelButton = Button(context).apply { text = "取消" }
    private val confirmButton = Button(context).apply { text = "确定" }

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(passwordView)
            addView(errorView)
            addView(LinearLayout(context).apply {
                addView(cancelButton)
                addView(confirmButton)
            })
        })
    }

    fun setTitleText(title: String) {
        titleView.text = title
    }

    fun setConfirmListener(listener: (View) -> Unit) = confirmButton.setOnClickListener(listener)

    fun setCancelListener(listener: (View) -> Unit) = cancelButton.setOnClickListener(listener)

    fun getPassword(): String = passwordView.text.toString()

    /**
     * The message text is replaced on every call, including one that hides the line.
     */
    fun showError(show: Boolean, msg: String) {
        errorView.text = msg
        errorView.visibility = if (show) View.VISIBLE else View.GONE
    }
}
