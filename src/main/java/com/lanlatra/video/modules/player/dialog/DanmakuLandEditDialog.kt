package com.lanlatra.video.modules.player.dialog

import android.app.Dialog
import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.lanlatra.basic.util.ActivityUtils
import com.lanlatra.basic.util.show
import com.lanlatra.video.modules.player.activity.VideoDetailActivity

/**
 * The danmaku input of full screen: sends the text at the moment and episode that position gives
 * ([seconds, danmaku episode index]) when sent, on the video playIndex.
 */
class DanmakuLandEditDialog(context: Context, position: () -> Array<Int>, playIndex: Int) : Dialog(context) {
    init {
        val input = EditText(context).apply { hint = "发个弹幕吧" }
        val send = TextView(context).apply { text = "发送" }
        send.setOnClickListener {
            val content = input.text.toString().trim()
            if (content.isEmpty()) {
                context.show("请输入弹幕内容")
            } else {
                send.isEnabled = false
                ActivityUtils.getActivityByContext(context, VideoDetailActivity::class.java)
                    .sendDanmaku(playIndex, position(), content) { sent -> if (sent) dismiss() else send.isEnabled = true }
            }
        }
        setContentView(LinearLayout(context).apply {
            addView(input, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(send)
        })
    }
}
