package com.lanlatra.video.contract

import com.lanlatra.basic.mvp.BaseView
import com.lanlatra.bean2.InviteVideoChatRoomBean
import com.lanlatra.video.modules.room.bean.RongCloudBean
import com.lanlatra.video.modules.room.bean.VideoChatRoomBean

/**
 * The watch-together screen as the room presenter answers it. success is false (with no bean)
 * when the backend could not be reached; a refusal comes with the backend's code and message.
 */
interface RoomListView : BaseView {
    fun onRongCloudToken(success: Boolean, bean: RongCloudBean?)

    fun onInviteRoomInfo(success: Boolean, bean: InviteVideoChatRoomBean?)

    fun onRoomInfo(success: Boolean, bean: VideoChatRoomBean?)

    /** Room info refused: 1001 closes the screen, 1002 closes it with result 11. */
    fun onRoomInfoError(code: Int, errorMsg: String)

    /** Creating or entering refused: 1001 closes the screen. */
    fun onRoomError(code: Int, errorMsg: String)

    /** code: the password asked for. */
    fun onRoomPrivacyChanged(roomId: String, type: Int, code: String, success: Boolean)
}
