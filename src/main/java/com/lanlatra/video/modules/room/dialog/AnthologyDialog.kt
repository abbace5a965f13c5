package com.lanlatra.video.modules.room.dialog

import com.lanlatra.basic.util.ActivityUtils
import com.lanlatra.video.modules.player.dialog.ChoiceDialog
import com.lanlatra.video.modules.room.activity.PlayerRoomDetailActivity
import com.lanlatra.video.modules.room.widget.PlayerRoomBottomController

/** The master's 选集 in the room's player: switches the room to the episode picked. */
class AnthologyDialog(controller: PlayerRoomBottomController) : ChoiceDialog(
    controller.context,
    controller.detail().episodeNames,
    controller.playerPos,
    { ActivityUtils.getActivityByContext(controller.context, PlayerRoomDetailActivity::class.java).setPlayerPos(it) }
)
