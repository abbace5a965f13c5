/*
 * Shows a tap target over the player after an error or after playback completes, and hides it for
 * every other play state. onPlayStateChanged sets both the text and what a tap does.
 */
package com.lanlatra.video.widget

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView

/**
 * Over the player when it stopped: a failed source is tried again, a finished one played again, on
 * a tap.
 */
class ExtraBar(private val videoView: VideoView<*>) : TextView(videoView.context), IControlComponent {
    init {
        setTextColor(0xFFFFFFFF.toInt())
        setPadding(24, 24, 24, 24)
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        visibility = View.GONE
    }

    override fun getView(): View = this

    override fun onPlayStateChanged(playState: Int) {
        visibility = View.VISIBLE
        when (playState) {
            VideoView.STATE_ERROR -> {
                text = "播放失败，点击重试"
                // The library's replay flag resets the position: false retries from where playback
                // stopped, while the completed case passes true to start from the beginning.
                setOnClickListener { videoView.replay(false) }
            }
            VideoView.STATE_PLAYBACK_COMPLETED -> {
                text = "重新播放"
                setOnClickListener { videoView.replay(true) }
            }
            else -> visibility = View.GONE
        }
    }
}
