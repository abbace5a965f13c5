/*
 * Draws the room player's top overlay as a player control component. It holds a bar with a back
 * button, the member count and a chat hint, plus a message strip below the bar. The controller
 * shows or hides the bar through onVisibilityChanged, and onPlayerStateChanged shows the chat hint
 * only in full screen. The screen pushes the count, the room size and incoming chat through the
 * two count properties and showMessage. The message strip does not follow the bar's visibility and
 * hides itself on a timer.
 */
package com.lanlatra.video.modules.room.widget

import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView
import com.lanlatra.basic.util.ActivityUtils
import com.lanlatra.basic.util.DisplayUtils
import com.lanlatra.video.modules.room.activity.PlayerRoomDetailActivity
import com.lanlatra.video.modules.room.bean.VideoChatMessage
import com.lanlatra.video.modules.room.dialog.PlayerRoomChatLandEditDialog
import com.lanlatra.video.modules_player.R

/**
 * The top of the room's player: back, how many watch, and in full screen the chat input (the
 * landscape chat dialog); under it, the last chat message for a few seconds.
 */
class RoomTitleView(val controller: PlayerRoomBottomController) : FrameLayout(controller.context), IControlComponent {
    private val bar = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
    private val countView = TextView(context).apply { setTextColor(0xFFFFFFFF.toInt()) }
    private val chatInputView = TextView(context).apply {
        text = "说点什么..."
        setTextColor(0xFFB0B0B0.toInt())
        visibility = View.GONE
        setOnClickListener {
            // Looks up the hosting room activity on each tap and passes the sent text straight to
            // its sendMessage.
            val activity = ActivityUtils.getActivityByContext(context, PlayerRoomDetailActivity::class.java)
            PlayerRoomChatLandEditDialog(activity).apply { sendCallback = { activity.sendMessage(it) } }.showKeyboard()
        }
    }
    private val messageView = TextView(context).apply {
        setTextColor(0xFFFFFFFF.toInt())
        setBackgroundColor(0x66000000)
        visibility = View.GONE
    }
    /**
     * A single shared Runnable, so that removeCallbacks in showMessage can cancel the pending hide
     * of an earlier message.
     */
    private val hideMessage = Runnable { messageView.visibility = View.GONE }
    private var onBackPressed: (() -> Unit)? = null

    var mShareText: String? = null
    /**
     * Each count setter rebuilds the text from the other field, so they can be set in either
     * order. For example, mMemberCount = "3" with mMaxNumber 8 shows "3/8 人". The text stays empty
     * until one of them is set.
     */
    var mMaxNumber: Int = 8
        set(value) {
            field = value
            countView.text = "$mMemberCount/$value 人"
        }
    var mMemberCount: String = "1"
        set(value) {
            field = value
            countView.text = "$value/$mMaxNumber 人"
        }

    init {
        val padding = DisplayUtils.dp2px(context, 8f)
        bar.addView(ImageView(context).apply {
            id = R.id.iv_back
            setImageResource(R.drawable.icon_title_back)
            contentDescription = "返回"
            setPadding(padding, padding, padding, padding)
            setOnClickListener { onBackPressed?.invoke() }
        })
        bar.addView(countView)
        bar.addView(chatInputView, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = padding })
        // The bar starts hidden until the controller first reports the controls as visible.
        bar.visibility = View.GONE
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        addView(messageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP).apply {
            topMargin = DisplayUtils.dp2px(context, 48f)
            marginStart = padding
        })
    }

    fun setOnBackPressedListener(listener: () -> Unit) {
        onBackPressed = listener
    }

    /** Shows the chat message for three seconds. */
    fun showMessage(message: VideoChatMessage) {
        messageView.text = "${message.nickname}：${message.content}"
        messageView.visibility = View.VISIBLE
        // Cancels the earlier hide, so a new message gets its full three seconds instead of
        // vanishing when the previous timer fires.
        removeCallbacks(hideMessage)
        postDelayed(hideMessage, 3000)
    }

    override fun getView(): View = this

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        bar.visibility = if (isVisible) View.VISIBLE else View.GONE
        anim?.let { bar.startAnimation(it) }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        chatInputView.visibility = if (playerState == VideoView.PLAYER_FULL_SCREEN) View.VISIBLE else View.GONE
    }
}
