package com.lanlatra.video.modules.player.dialog

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.dueeeke.videoplayer.player.VideoView
import com.lanlatra.basic.util.ActivityUtils
import com.lanlatra.basic.util.DisplayUtils
import com.lanlatra.bean2.VideoLine
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.lanlatra.video.widget.HorizontalBottomController
import video.line.ext.getDefaultLinesWithLines

/**
 * The dialogs of the player's bar: a list of choices with the current one selected; picking one
 * runs onPick with its position and closes the dialog.
 */
open class ChoiceDialog(context: Context, choices: List<CharSequence?>, selected: Int, onPick: (Int) -> Unit) :
    Dialog(context) {
    init {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val padding = DisplayUtils.dp2px(context, 12f)
        choices.forEachIndexed { position, choice ->
            list.addView(TextView(context).apply {
                text = choice
                isSelected = position == selected
                setPadding(padding * 2, padding, padding * 2, padding)
                setOnClickListener {
                    onPick(position)
                    dismiss()
                }
            })
        }
        setContentView(ScrollView(context).apply { addView(list) })
    }
}

/** The episodes of the line played. */
open class EpisodeSelectDialog(controller: HorizontalBottomController, onItem: (Int) -> Unit) : ChoiceDialog(
    controller.context,
    controller.detail().episodeNames,
    controller.getPlayerPos(),
    onItem
)

/** 选集: plays the episode picked. */
class AnthologyDialog(controller: HorizontalBottomController) : EpisodeSelectDialog(controller, {
    ActivityUtils.getActivityByContext(controller.context, VideoDetailActivity::class.java).selectEpisode(it, false)
})

/** 清晰度: the lines of the episode played, by site; plays the one picked. */
class DefinitionDialog private constructor(controller: HorizontalBottomController, lines: List<VideoLine>) : ChoiceDialog(
    controller.context,
    lines.map { it.site },
    lines.indexOfFirst { it.line == controller.detail().selectedLine },
    { controller.detail().selectedLine = lines[it].line }
) {
    constructor(controller: HorizontalBottomController) :
        this(controller, controller.detail().getDefaultLinesWithLines(controller.getPlayerPos()))
}

/** 倍速 */
class DoubleSpeedDialog(videoView: VideoView<*>) : ChoiceDialog(
    videoView.context, SPEEDS.map { "${it}X" }, SPEEDS.indexOf(videoView.speed), { videoView.speed = SPEEDS[it] }
)

private val SPEEDS = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)

/** 弹幕设置: danmaku on or off. */
class DanmakuEnterDialog(controller: HorizontalBottomController) : ChoiceDialog(
    controller.context, listOf("开启弹幕", "关闭弹幕"), if (controller.danmakuSwitch) 0 else 1,
    { controller.danmakuSwitch = it == 0 }
)
