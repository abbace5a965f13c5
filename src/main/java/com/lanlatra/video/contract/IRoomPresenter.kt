package com.lanlatra.video.contract

/**
 * The room presenter of the watch-together screen; its answers go to RoomListView.
 */
interface IRoomPresenter {
    fun createRoom()

    fun joinRoom(roomId: String, password: String?, jumpCheck: Int)

    fun loadRoomInfo(videoId: Int)

    /** type: 1 public, 2 private with the 4-digit password. */
    fun setRoomPrivacy(roomId: String, type: Int, password: String)

    fun quitRoom(roomId: String)
}
