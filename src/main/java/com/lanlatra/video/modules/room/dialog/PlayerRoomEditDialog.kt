/*
 * Room input dialog with an emoji grid that swaps places with the soft keyboard. The window is set
 * to adjust-resize, so the nested ContainerView's height shrinks while the keyboard is up. Each
 * such measure records the keyboard height in memory and hides the emoji panel. When the height
 * returns to the tallest seen, the container opens the emoji panel if showType was set to 2
 * beforehand, and otherwise dismisses the dialog. Submit sends the trimmed text to the hosting
 * PlayerRoomDetailActivity and clears the field.
 */
package com.lanlatra.video.modules.room.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.mvp.DialogLifecycleRegistry
import com.lanlatra.basic.mvp.PresenterDelegate
import com.lanlatra.basic.util.ActivityUtils
import com.lanlatra.basic.util.DisplayUtils
import com.lanlatra.basic.util.ScreenUtil
import com.lanlatra.basic.util.setGone
import com.lanlatra.basic.util.setLayoutHeight
import com.lanlatra.basic.widget.LoadableButton
import com.lanlatra.video.modules.player.activity.EmojiAdapter
import com.lanlatra.video.modules.player.dialog.BaseEditDialog
import com.lanlatra.video.modules.player.dialog.EmojiLoader
import com.lanlatra.video.modules.room.activity.PlayerRoomDetailActivity
import com.lanlatra.video.modules_player.R
import kotlin.math.abs
import kotlin.math.max

class PlayerRoomEditDialog(context: Context) : BaseEditDialog(context), LifecycleOwner,
    View.OnClickListener {

    /**
     * Resolved on every access; it is null when the context is not that activity, in which case
     * submit only clears the field.
     */
    private val activity: PlayerRoomDetailActivity?
        get() = ActivityUtils.getActivity(context) as? PlayerRoomDetailActivity

    private val lifecycleRegistry: DialogLifecycleRegistry = PresenterDelegate.create(this)

    override fun dismiss() {
        // Also called by ContainerView when the keyboard closes while showType is 0.
        lifecycleRegistry.destroy()
        super.dismiss()
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * These lazy views resolve on first access, which happens in init after setContentView.
     */
    private val container by lazy { findViewById<ContainerView>(R.id.container) }

    override val editText by lazy { findViewById<EditText>(R.id.et_input) }
    override val sendView by lazy { findViewById<LoadableButton>(R.id.tv_submit) }

    private val emojiButton by lazy { findViewById<ImageView>(R.id.iv_room_emoji) }

    private val emojiViews by lazy {
        listOf(R.id.rv_emoji).map { findViewById<View>(it) }
    }

    private val emojiList by lazy { emojiViews[0] as RecyclerView }

    init {
        // Adjust-resize is what makes the container's measured height drop when the keyboard is
        // shown.
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        setContentView(R.layout.dialog_player_room_edit)
        container.dialog = this
        // Replaces the selected range with the emoji in a single replace call.
        emojiList.adapter = EmojiAdapter({ editText.text.replace(editText.selectionStart, editText.selectionEnd, it.emoji) })
            .apply { setList(EmojiLoader.loadEmojis(context)) }
        emojiButton.setOnClickListener(this)
        sendView.setOnClickListener(this)
    }

    private fun hideEmojiPanel() {
        emojiViews.forEach(View::setGone)
        emojiButton.isSelected = false
    }

    private fun isEmojiPanelShown() = emojiList.parent == container && emojiList.visibility == View.VISIBLE

    private fun showEmojiPanel() {
        // Hides and deselects first, then makes the grid visible at the recorded keyboard height.
        hideEmojiViews()
        emojiList.setLayoutHeight(container.softInputHeight)
        emojiViews.forEach {
            if (it.parent == null) {
                container.addView(it)
            }
            it.visibility = View.VISIBLE
        }
        emojiButton.isSelected = true
    }

    private fun hideEmojiViews() {
        emojiViews.forEach { it.visibility = View.GONE }
        emojiButton.isSelected = false
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_room_emoji -> {
                // Unlike the landscape dialog, the keyboard is requested whenever the panel
                // closes.
                if (isEmojiPanelShown()) {
                    hideEmojiPanel()
                    showSoftInput()
                } else {
                    if (container.isSoftInputShown()) {
                        // showType 2 makes the container open the emoji panel once the keyboard
                        // has closed.
                        container.showType = 2
                        hideSoftInput()
                    } else {
                        showEmojiPanel()
                    }
                }
            }

            R.id.tv_submit -> {
                // The text is trimmed before sending, and the field is cleared even when no
                // activity is found.
                activity?.sendMessage(editText.text.toString().trim())
                editText.setText(null)
            }
        }
    }

    override fun show() {
        super.show()
    }


    /**
     * 根据测量高度的变化判断软键盘的弹出与收起
     */
    class ContainerView(context: Context, attrs: AttributeSet?) :
        ConstraintLayout(context, attrs) {

        private val keyboardThreshold = DisplayUtils.dp2px(context, 90f)
        private var maxWindowHeight = -1
        private var lastHeight = -1
        /**
         * Starts at 100 dp and is updated in memory only, on each measure that detects the
         * keyboard.
         */
        var softInputHeight = DisplayUtils.dp2px(context, 100f)
        var showType = 0
        lateinit var dialog: PlayerRoomEditDialog

        fun isSoftInputShown() = (abs(lastHeight - maxWindowHeight) > keyboardThreshold)

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val height = MeasureSpec.getSize(heightMeasureSpec) - ScreenUtil.getStatusBarHeight(context)
            val lastHeight = this.lastHeight
            this.lastHeight = height
            this.maxWindowHeight = max(height, maxWindowHeight)
            // Every measure that detects the keyboard records its height and hides the emoji
            // panel.
            if (height < maxWindowHeight - keyboardThreshold) {
                softInputHeight = maxWindowHeight - height
                dialog.hideEmojiPanel()
            } else if (height >= maxWindowHeight) {
                // lastHeight > 0 skips the first measure. Coming back from a keyboard-sized drop
                // either opens the panel, when showType is 2, or dismisses the dialog.
                if (lastHeight > 0 && lastHeight < maxWindowHeight - keyboardThreshold) {
                    if (showType != 0) {
                        if (showType == 2) {
                            dialog.showEmojiPanel()
                        }
                        showType = 0
                    } else {
                        dialog.dismiss()
                    }
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
