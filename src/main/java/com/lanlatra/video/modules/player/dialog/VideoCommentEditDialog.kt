/*
 * A full-height comment input dialog whose emoji panel swaps places with the soft keyboard.
 * ContainerView compares each measured height with the tallest it has seen to detect the keyboard
 * opening or closing. When the keyboard opens, it records the keyboard height and removes the
 * panel. When the keyboard closes, it either shows the panel at that height or dismisses the
 * dialog. The backspace view deletes once on a tap and repeats while held, and submit starts the
 * loading state before passing the trimmed text to the subclass's onSubmit.
 */
package com.lanlatra.video.modules.player.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.lanlatra.basic.util.CacheStore
import com.lanlatra.basic.util.DisplayUtils
import com.lanlatra.basic.util.GsonProvider
import com.lanlatra.basic.widget.LoadableButton
import com.lanlatra.video.modules.player.activity.EmojiAdapter
import com.lanlatra.video.modules.player.bean2.EmojiBean
import com.lanlatra.video.modules_player.R

//视频评论编辑pd
abstract class VideoCommentEditDialog(context: Context, themeResId: Int) :
    BaseCommentDialog(context, themeResId) {

    // The content view must be set before the views below are looked up
    init {
        window!!.setWindowAnimations(0)
        // Matching the parent height lets ContainerView see its full height when no keyboard is
        // open, so a later drop in height can be read as the keyboard.
        window!!.attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
        setContentView(R.layout.dialog_video_commnt_edit)
    }

    private val container = findViewById<ContainerView>(R.id.container)
    private val input = findViewById<EditText>(R.id.et_input)

    private val divider = findViewById<View>(R.id.line1)

    private val emojiViews = arrayOf(
        R.id.rv_emoji,
        R.id.tv_backspace
    ).map { findViewById<View>(it) }

    private val hotEmojiList: RecyclerView = findViewById(R.id.rv_hot_emoji)
    /**
     * The cast depends on rv_emoji being first in emojiViews.
     */
    private val emojiList: RecyclerView = emojiViews[0] as RecyclerView

    private val emojiButton = findViewById<ImageView>(R.id.iv_emoji)

    private val submitButton = findViewById<LoadableButton>(R.id.tv_submit)

    /**
     * This replaces the selected range with the emoji. After the delete, selectionStart is the
     * start of the removed range, so an empty selection simply inserts at the cursor.
     */
    private val emojiClickListener: (EmojiBean) -> Unit = { bean ->
        input.text.run {
            delete(input.selectionStart, input.selectionEnd)
            insert(input.selectionStart, bean.emoji)
        }
    }

    private val hotEmojiAdapter: EmojiAdapter = EmojiAdapter(emojiClickListener, 19f)

    private val emojiAdapter: EmojiAdapter = EmojiAdapter(emojiClickListener)

    private val clickListener = View.OnClickListener {
        when (it.id) {
            // The button stays disabled until ContainerView's next height change re-enables it
            // through showEmojiPanel or hideEmojiPanel. Selected means the panel is open, so a tap
            // brings the keyboard back. Otherwise mShowEmoji tells the keyboard-closed branch to
            // open the panel instead of dismissing the dialog.
            R.id.iv_emoji -> {
                it.isEnabled = false
                if (it.isSelected) {
                    showSoftInput()
                } else {
                    container.mShowEmoji = true
                    hideSoftInput()
                }
            }
            R.id.tv_submit -> {
                submitButton.startLoading()
                onSubmit(input.text.trim().toString())
            }
        }
    }

    init {
        emojiAdapter.setList(EmojiLoader.loadEmojis(context))
        emojiList.adapter = emojiAdapter

        hotEmojiList.adapter = hotEmojiAdapter
        val rawRes = R.raw.comment_hot_emoji
        val cacheKey = "raw:$rawRes"
        // Parsed hot emojis are kept in CacheStore under the raw resource id, so later dialogs
        // skip the JSON read. A cached value that is not a List counts as a miss.
        var hotEmojis = CacheStore.cache()[cacheKey] as? List<EmojiBean>
        if (hotEmojis == null) {
            hotEmojis = context.resources.openRawResource(rawRes)
                .reader(Charsets.UTF_8).use {
                    GsonProvider.get().fromJson<List<EmojiBean>>(
                        it,
                        object : TypeToken<List<EmojiBean>>() {}.type
                    )
                }
            CacheStore.cache()[cacheKey] = hotEmojis
        }
        hotEmojiAdapter.setList(hotEmojis)

        container.dialog = this

        emojiButton.setOnClickListener(clickListener)
        submitButton.setOnClickListener(clickListener)
        setupDeleteTouch()
        // The dialog starts with the emoji views detached from the container.
        hideEmojiPanel()
    }

    /**
     * This runs after a 280 ms hold. Setting the flag first tells the release handler that
     * deletion already happened, so it does not delete one more character.
     */
    private val deleteRunnable = Runnable {
        deleteRepeating = true
        repeatDelete()
    }

    private var deleteRepeating = false

    open fun showLoading() {
        submitButton.startLoading()
    }

    open fun hideLoading() {
        submitButton.stopLoading()
    }

    open fun setInputHint(text: CharSequence) {
        input.hint = text
    }

    override fun getInputView(): EditText {
        return input

    }

    override fun getSubmitView(): View {
        return submitButton
    }

    private fun hideEmojiPanel() {
        emojiViews.forEach {
            // The views are detached rather than hidden, so they take no space while the keyboard
            // is up.
            container.removeView(it)
        }
        divider.visibility = View.INVISIBLE
        emojiButton.isSelected = false
        emojiButton.isEnabled = true
    }

    private fun showEmojiPanel() {
        emojiViews.forEach {
            container.addView(it)
        }
        divider.visibility = View.VISIBLE
        // The panel takes the last measured keyboard height, or 300 dp if none has been seen yet,
        // so the layout keeps the same size.
        emojiList.layoutParams.height = container.mSoftInputHeight
        emojiButton.isSelected = true
        emojiButton.isEnabled = true
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun setupDeleteTouch() {
        // The listener returns true to consume every event. On release, one character is deleted
        // only if the repeat never started, and the pending start is cancelled either way.
        findViewById<View>(R.id.tv_backspace).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                scheduleRepeatDelete()
                v.isPressed = true
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                if (deleteRepeating) {
                    deleteRepeating = false
                } else {
                    deleteCharBeforeCursor()
                }
                container.removeCallbacks(deleteRunnable)
                v.isPressed = false
            }
            return@setOnTouchListener true
        }
    }

    private fun scheduleRepeatDelete() {
        container.removeCallbacks(deleteRunnable)
        container.postDelayed(deleteRunnable, 280)
    }

    /**
     * Any selection is removed first. Then one whole code point before the cursor is deleted, so
     * an emoji stored as a surrogate pair goes in one step: with the cursor at 5 after such a
     * pair, charCount is 2 and chars 3 to 5 are removed.
     */
    private fun deleteCharBeforeCursor() {
        input.text.delete(input.selectionStart, input.selectionEnd)
        val index = input.selectionStart
        if (index > 0) {
            val codePoint = Character.codePointBefore(input.text, index)
            input.text.delete(index - Character.charCount(codePoint), index)
        }
    }

    private fun repeatDelete() {
        if (deleteRepeating) {
            deleteCharBeforeCursor()
            // removeCallbacks only cancels deleteRunnable and not this lambda, so the flag is
            // checked again to stop the 40 ms loop after release.
            container.postDelayed({
                if (deleteRepeating) {
                    repeatDelete()
                }
            }, 40)
        }
    }

    abstract fun onSubmit(text: String)

    class ContainerView(context: Context, attrs: AttributeSet?) :
        ConstraintLayout(context, attrs) {

        private val minHeightDiff = DisplayUtils.dp2px(context, 90f)

        private var tallestHeight = -1
        private var lastHeight = -1

        lateinit var dialog: VideoCommentEditDialog
        var mShowEmoji = false
        var mSoftInputHeight = DisplayUtils.dp2px(context, 300f)

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val height = MeasureSpec.getSize(heightMeasureSpec)
            val oldHeight = lastHeight
            lastHeight = height
            tallestHeight = tallestHeight.coerceAtLeast(height)
            // Example: the tallest height is 2000 px and the threshold is 270 px. A measure of
            // 1200 records a keyboard height of 800 and hides the panel.
            if (height < tallestHeight - minHeightDiff) {
                mSoftInputHeight = tallestHeight - height
                dialog.hideEmojiPanel()
            } else if (height >= tallestHeight && oldHeight in 1 until tallestHeight - minHeightDiff) {
                if (mShowEmoji) {
                    dialog.showEmojiPanel()
                    mShowEmoji = false
                } else {
                    dialog.dismiss()
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }

    }

}
