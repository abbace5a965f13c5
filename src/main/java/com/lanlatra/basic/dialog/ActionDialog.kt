package com.lanlatra.basic.dialog

import android.content.Context
import androidx.annotation.StringRes

/**
 * The action sheet of the reply lists: a [MenuDialog] whose items are given titles.
 */
class ActionDialog(context: Context) : MenuDialog(context) {
    class Item : MenuDialog.Item() {
        fun setTitle(title: CharSequence) = setText(title)

        fun setTitle(@StringRes title: Int) = setTextRes(title)
    }
}
