package com.lanlatra.video.modules.room.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView
import com.lanlatra.basic.util.ActivityUtils
import com.lanlatra.video.modules.room.activity.PlayerRoomDetailActivity

/**
 * In the middle of the room's player while it prepares or buffers: that it loads, or for a member,
 * that it catches up with the master.
 */
class SyncBar(context: Context, private val controller: PlayerRoomBottomController) : TextView(context), IControlComponent {
    init {
        setTextColor(0xFFFFFFFF.toInt())
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        visibility = View.GONE
    }

    override fun getView(): View = this

    override fun onPlayStateChanged(playState: Int) {
        if (playState == VideoView.STATE_PREPARING || playState == VideoView.STATE_BUFFERING) {
            val master = ActivityUtils.getActivityByContext(controller.context, PlayerRoomDetailActivity::class.java).isRoomMaster()
            text = if (master) "加载中..." else "正在同步房主的进度中..."
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }
}
