package com.lanlatra.video.modules.room.widget

import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.TextView
import com.dueeeke.videoplayer.controller.IControlComponent

/**
 * The episode the room plays (the controller's player pos), at the top right of the player while
 * the controls show.
 */
class PlayerPosBar(title: RoomTitleView) : TextView(title.context), IControlComponent {
    init {
        setTextColor(0xFFFFFFFF.toInt())
        setPadding(16, 16, 16, 16)
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END)
        visibility = View.GONE
        title.controller.addPositionListener { text = "第${it + 1}集" }
    }

    override fun getView(): View = this

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        visibility = if (isVisible && text.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
