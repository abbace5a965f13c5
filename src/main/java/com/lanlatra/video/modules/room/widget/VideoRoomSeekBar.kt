package com.lanlatra.video.modules.room.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar

/**
 * The room player's seek bar: it always shows the progress, and takes the user's seeking only
 * while seeking is enabled (for the room's master).
 */
class VideoRoomSeekBar(context: Context, attrs: AttributeSet?) : SeekBar(context, attrs) {
    private var seekEnabled = true

    fun enableSeek() {
        seekEnabled = true
    }

    fun disableSeek() {
        seekEnabled = false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = seekEnabled && super.onTouchEvent(event)
}
