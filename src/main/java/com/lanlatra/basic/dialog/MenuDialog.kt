/*
 * Builds a bottom sheet of actions from Item objects: a caller fills an Item through its setters,
 * then addItem turns it into a centred text row at the end of one vertical list. The label is read
 * once, in addItem, so later setText calls do not reach the row, while the listener is looked up
 * on each tap.
 */
package com.lanlatra.basic.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.lanlatra.basic.util.DisplayUtils

/**
 * A dialog at the bottom of the screen listing actions, a line of text each. A tap on a line calls
 * its item's listener with the line's view.
 */
open class MenuDialog(context: Context) : Dialog(context) {
    private val lines = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
    }

    init {
        // Must come before setContentView, since Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(lines)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun addItem(item: Item) {
        // 14 dp above and below each row, converted to pixels for this device.
        val padding = DisplayUtils.dp2px(context, 14f)
        lines.addView(TextView(context).apply {
            // label wins over labelRes when both are set.
            text = item.label ?: context.getText(item.labelRes)
            gravity = Gravity.CENTER
            setTextColor(Color.DKGRAY)
            setPadding(0, padding, 0, padding)
            setOnClickListener { item.listener?.invoke(it) }
        }, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    open class Item {
        internal var label: CharSequence? = null
        internal var labelRes = 0
        internal var listener: ((View) -> Unit)? = null

        fun setText(text: CharSequence) {
            label = text
        }

        fun setTextRes(@StringRes text: Int) {
            labelRes = text
        }

        fun setOnClickListener(listener: (View) -> Unit) {
            this.listener = listener
        }
    }
}
