/*
 * Shows the clock and the battery charge at the top of the player, only while the controls show in
 * full screen. onPlayerStateChanged records whether the player is full screen and hides the bar on
 * leaving it. onVisibilityChanged reads the battery each time the bar becomes visible, so the text
 * is a snapshot rather than a live reading.
 */
package com.lanlatra.video.widget

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.TextView
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView
import com.lanlatra.basic.util.DateUtils

/**
 * In full screen, while the controls show: the time and the battery's charge, at the top of the
 * player.
 */
class BatteryBar(context: Context) : TextView(context), IControlComponent {
    private var fullScreen = false

    init {
        setTextColor(0xFFFFFFFF.toInt())
        setPadding(16, 16, 16, 16)
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        visibility = View.GONE
    }

    override fun getView(): View = this

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        visibility = if (isVisible && fullScreen) View.VISIBLE else View.GONE
        if (visibility == View.VISIBLE) {
            // A null receiver returns the last sticky battery broadcast without registering
            // anything, so nothing needs to be unregistered.
            val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val level = battery?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
            val scale = battery?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
            // Scales level to a percentage, e.g. level 45 of scale 50 gives 90%. A level of -1
            // (unknown or no broadcast) leaves only the time.
            text = DateUtils.format(System.currentTimeMillis(), "HH:mm") + if (level >= 0) "  电量 ${level * 100 / scale}%" else ""
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        fullScreen = playerState == VideoView.PLAYER_FULL_SCREEN
        if (!fullScreen) visibility = View.GONE
    }
}
