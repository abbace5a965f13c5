/*
 * Landscape chat input dialog that pairs a text field and send button with an emoji grid that
 * takes the place of the soft keyboard. The nested ContainerView infers the keyboard from its
 * measured height: a drop of more than the threshold below the tallest height seen means the
 * keyboard is up. A return to full height after such a drop either opens the emoji panel, when
 * showType was set to 1 before the keyboard was hidden, or dismisses the dialog. The last keyboard
 * height is kept in MMKV so the emoji grid can be sized to match it. Backspace deletes once on tap
 * and repeats on hold through runnables posted on the container.
 */
package com.lanlatra.video.modules.room.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.dialog.DialogHelper
import com.lanlatra.basic.mvp.DialogLifecycleRegistry
import com.lanlatra.basic.mvp.PresenterDelegate
import com.lanlatra.basic.util.DisplayUtils
import com.lanlatra.basic.util.KeyboardUtils
import com.lanlatra.basic.util.ScreenUtil
import com.lanlatra.basic.util.setGone
import com.lanlatra.basic.util.setLayoutHeight
import com.lanlatra.video.modules.player.activity.EmojiAdapter
import com.lanlatra.video.modules.player.bean2.EmojiBean
import com.lanlatra.video.modules.player.dialog.BaseEditDialog
import com.lanlatra.video.modules.player.dialog.EmojiLoader
import com.lanlatra.video.modules_player.R
import com.tencent.mmkv.MMKV
import kotlin.math.abs
import kotlin.math.max

/**
 * 横屏聊天输入弹窗，带表情面板
 */
@SuppressLint("ClickableViewAccessibility")
class PlayerRoomChatLandEditDialog(context: Context) : BaseEditDialog(context), LifecycleOwner,
    View.OnClickListener {

    /**
     * Set true by showKeyboard and false by hideKeyboard, restoreEmojiPanel and the emoji button;
     * while false, the container hides the emoji panel each time it detects the keyboard.
     */
    var keyboardShown = false
    /**
     * Becomes true only when the 280 ms hold fires; the repeat loop runs while it stays true, and
     * ACTION_UP or ACTION_CANCEL clears it instead of deleting one more character.
     */
    private var backspaceLongPressed = false
    /**
     * Read from MMKV under "key_board_hor_height", with 100 dp as the default; the private setter
     * leaves setSoftInputHeight as the only way to change and persist it.
     */
    var softInputHeight = MMKV.defaultMMKV()!!
        .decodeInt("key_board_hor_height", DisplayUtils.dp2px(context, 100f))
        private set

    init {
        // A dim amount of 0 keeps the content behind the dialog undimmed, and animation resource 0
        // turns off window animations.
        window!!.attributes.dimAmount = 0f
        window!!.setWindowAnimations(0)
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        // Init blocks and property initializers run in declaration order, so the content view must
        // be set here, before the findViewById initializers below.
        setContentView(R.layout.dialog_player_room_chat_edit)
    }

    private val container: ContainerView = findViewById(R.id.container)

    init {
        // Must be set before the container is first measured, since onMeasure reads this lateinit
        // reference.
        container.dialog = this
    }

    private val lifecycleRegistry: DialogLifecycleRegistry = PresenterDelegate.create(this)
    override val lifecycle: Lifecycle get() = lifecycleRegistry

    private val landEditText: EditText = findViewById(R.id.et_input)
    override val editText: EditText get() = landEditText
    override val sendView: TextView = findViewById(R.id.tv_send)

    private val emojiButton: ImageView = findViewById(R.id.iv_chat_emoji)

    /**
     * Index 0 is the emoji RecyclerView and index 1 is the backspace key; the two are shown and
     * hidden together.
     */
    private val emojiViews = listOf(R.id.rv_emoji, R.id.tv_backspace).map { findViewById<View>(it) }

    /**
     * Replaces the selection with the emoji. For a selection of 2..5, three chars are removed,
     * selectionStart becomes 2, and the emoji is inserted at 2.
     */
    private val emojiClickListener: (EmojiBean) -> Unit = {
        val editable = editText.text
        editable.delete(editText.selectionStart, editText.selectionEnd)
        editable.insert(editText.selectionStart, it.emoji)
    }

    private val emojiAdapter = EmojiAdapter(
        emojiClickListener, selectableBackgroundDrawable = DisplayUtils.getDrawable(
            context,
            R.drawable.bg_danmaku_emoji_selectable
        )
    )
    /**
     * The cast relies on rv_emoji being first in emojiViews.
     */
    private val emojiList = emojiViews[0] as RecyclerView

    var sendCallback: ((CharSequence) -> Unit)? = null

    init {
        emojiList.adapter = emojiAdapter
        emojiAdapter.setList(EmojiLoader.loadEmojis(context))
        emojiButton.setOnClickListener(this)

        // Enabled state is computed here from the text present at construction.
        sendView.isEnabled = !editText.text.isNullOrBlank()

        sendView.setOnClickListener {
            // The callback is optional, but the field is cleared either way.
            sendCallback?.invoke(editText.text)
            editText.setText(null)
        }

        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        KeyboardUtils.showSoftInput(editText)

        setupBackspaceTouch()

        // 点击空白处：表情面板打开时关闭弹窗，并收起软键盘
        getContentRoot().setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // When the emoji panel is open, a touch dismisses the dialog. The keyboard is
                // asked to hide on every ACTION_DOWN, and returning true consumes every event.
                if (isEmojiPanelShown()) {
                    hideEmojiPanel()
                    dismiss()
                }
                hideSoftInput()
            }
            true
        }
    }

    /**
     * Writes to MMKV only when the height changes, so repeated measure passes at the same height
     * do not rewrite it.
     */
    fun setSoftInputHeight(height: Int) {
        if (this.softInputHeight != height) {
            this.softInputHeight = height
            MMKV.defaultMMKV()!!.encode(
                "key_board_hor_height",
                this.softInputHeight
            )
        }
    }

    /**
     * A detached or gone list counts as hidden.
     */
    private fun isEmojiPanelShown() = emojiList.parent == container && emojiList.visibility == View.VISIBLE

    private fun showEmojiPanel() {
        // The grid takes the last measured keyboard height.
        emojiList.setLayoutHeight(softInputHeight)
        emojiViews.forEach {
            // Views are re-added only when detached.
            if (it.parent == null) {
                container.addView(it)
            }
            it.visibility = View.VISIBLE
        }
        emojiButton.isSelected = true
    }

    private fun hideEmojiPanel() {
        emojiViews.forEach(View::setGone)
        emojiButton.isSelected = false
    }

    /**
     * If the keyboard is up, showType 1 makes the container open the emoji panel once the height
     * returns, instead of dismissing the dialog.
     */
    private fun restoreEmojiPanel() {
        if (container.isSoftInputShown()) {
            container.showType = 1
            hideSoftInput()
            keyboardShown = false
        }
    }

    /**
     * Removes the selection first, then one code point before the cursor. For "a😀" with the cursor
     * at 3, the emoji is two chars, so range 1..3 is deleted. With a selection, one extra
     * character is removed.
     */
    private fun deleteCharBeforeCursor() {
        editText.text.delete(editText.selectionStart, editText.selectionEnd)
        val cursor = editText.selectionStart
        if (cursor > 0) {
            val codePoint = Character.codePointBefore(editText.text, cursor)
            editText.text.delete(cursor - Character.charCount(codePoint), cursor)
        }
    }

    private val longPressRunnable = Runnable { onBackspaceLongPress() }

    /**
     * Deletes one code point, then schedules the next tick after 40 ms for as long as the
     * long-press flag stays true.
     */
    private fun repeatDelete() {
        if (backspaceLongPressed) {
            deleteCharBeforeCursor()
            container.postDelayed({ repeatDeleteTick() }, 40L)
        }
    }

    private fun repeatDeleteTick() {
        if (backspaceLongPressed) repeatDelete()
    }

    private fun startBackspaceRepeat() {
        // Removing first keeps a second ACTION_DOWN from queuing two long-press runnables.
        container.removeCallbacks(longPressRunnable)
        container.postDelayed(longPressRunnable, 280L)
    }


    private fun onBackspaceLongPress() {
        backspaceLongPressed = true
        repeatDelete()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupBackspaceTouch() {
        val backspace = findViewById<View>(R.id.tv_backspace)
        backspace.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startBackspaceRepeat()
                    v.isPressed = true
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    // After a long press, clearing the flag stops the repeat loop on its next
                    // tick. Otherwise the release counts as a tap and deletes once, including on
                    // cancel.
                    if (backspaceLongPressed) {
                        backspaceLongPressed = false
                    } else {
                        deleteCharBeforeCursor()
                    }
                    // Removes only the pending long-press runnable; a running repeat loop ends
                    // through the cleared flag.
                    container.removeCallbacks(longPressRunnable)
                    v.isPressed = false
                }
            }
            true
        }
    }

    /**
     * Toggle: with the panel shown, it hides the panel and shows the keyboard if it is not up.
     * With the keyboard up, it sets showType 1 and hides the keyboard, leaving the container to
     * open the panel. With neither shown, it opens the panel directly.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_chat_emoji -> {
                keyboardShown = false
                if (isEmojiPanelShown()) {
                    hideEmojiPanel()
                    if (!container.isSoftInputShown()) {
                        showSoftInput()
                    }
                } else {
                    if (container.isSoftInputShown()) {
                        container.showType = 1
                        hideSoftInput()
                    } else {
                        showEmojiPanel()
                    }
                }
            }
        }
    }

    override fun dismiss() {
        // Also reached from ContainerView when the keyboard closes while showType is 0.
        lifecycleRegistry.destroy()
        super.dismiss()
    }

    override fun show() {
        super.show()
    }

    fun showKeyboard() {
        this.keyboardShown = true
        DialogHelper.show(this)
        // Runs 400 ms after showing. If the keyboard is up by then, restoreEmojiPanel hides it and
        // switches to the emoji panel.
        editText.postDelayed({ restoreEmojiPanel() }, 400L)
    }

    fun hideKeyboard() {
        this.keyboardShown = false
        DialogHelper.show(this)
    }

    /**
     * 根据测量高度的变化判断软键盘的弹出与收起
     */
    class ContainerView(context: Context, attrs: AttributeSet?) :
        ConstraintLayout(context, attrs) {

        /**
         * Height drop, in pixels, that counts as the keyboard.
         */
        private val keyboardThreshold = DisplayUtils.dp2px(context, 90f)
        private var maxWindowHeight = -1
        private var lastHeight = -1
        var showType = 0
        lateinit var dialog: PlayerRoomChatLandEditDialog

        /**
         * For example, with a max of 1000 px and a last height of 600 px, the difference of 400 px
         * exceeds a threshold of 270 px.
         */
        fun isSoftInputShown() = (abs(lastHeight - maxWindowHeight) > keyboardThreshold)

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // The status bar height is subtracted so the comparisons use content height only.
            val height = MeasureSpec.getSize(heightMeasureSpec) - ScreenUtil.getStatusBarHeight(context)
            // This local holds the previous height, because the field is overwritten on the next
            // line.
            val lastHeight = this.lastHeight
            this.lastHeight = height
            this.maxWindowHeight = max(height, maxWindowHeight)
            // With a max of 1000 px, a threshold of 270 px and a height of 600 px: 600 < 730, so
            // the keyboard height saved is 400 px.
            if (height < maxWindowHeight - keyboardThreshold) {
                if (isSoftInputShown()) {
                    dialog.setSoftInputHeight(maxWindowHeight - height)
                    Log.d("liyg", "dialog.softInputHeight:${dialog.softInputHeight}")
                    if (!dialog.keyboardShown) {
                        dialog.hideEmojiPanel()
                    }
                }
            } else if (height >= maxWindowHeight && (lastHeight > 0 && lastHeight < maxWindowHeight - keyboardThreshold)) {
                if (showType != 0) {
                    if (showType == 1) {
                        dialog.showEmojiPanel()
                    }
                    showType = 0
                } else {
                    dialog.dismiss()
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
