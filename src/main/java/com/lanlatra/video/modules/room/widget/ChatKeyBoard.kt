package com.lanlatra.video.modules.room.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.lanlatra.basic.dialog.DialogHelper
import com.lanlatra.video.modules.room.dialog.PlayerRoomEditDialog
import com.lanlatra.video.modules_player.R

/**
 * The room's chat input bar in portrait. A tap (its click listener) opens the keyboard: the
 * input dialog, whose message goes to the room.
 */
class ChatKeyBoard(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private var dialog: PlayerRoomEditDialog? = null

    fun showKeyboard() {
        dialog = PlayerRoomEditDialog(context).also { DialogHelper.show(it) }
    }

    /** Whether the soft keyboard is up in the input. */
    fun isKeyboardShown(): Boolean = dialog?.takeIf { it.isShowing }
        ?.findViewById<PlayerRoomEditDialog.ContainerView>(R.id.container)?.isSoftInputShown() == true

    /** Closes the input while its keyboard is up; false when it was not. */
    fun hideKeyboard(): Boolean {
        if (!isKeyboardShown()) return false
        dialog!!.dismiss()
        return true
    }
}
