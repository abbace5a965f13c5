package lib.social.im

import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.chatroom.base.RongChatRoomClient

/**
 * The app's connection to the chat service.
 */
object RongImManager {
    /** Connects with the token the backend gave, giving up after timeLimitSec seconds. */
    fun connect(token: String, timeLimitSec: Int, callback: RongIMClient.ConnectCallback) =
        RongIMClient.connect(token, timeLimitSec, callback)

    /** Joins the chat room, fetching defMessageCount of its last messages (-1 for none). */
    fun joinChatRoom(roomId: String, defMessageCount: Int, callback: IRongCoreCallback.OperationCallback) =
        RongChatRoomClient.getInstance().joinChatRoom(roomId, defMessageCount, callback)

    fun disconnect() = RongIMClient.getInstance().disconnect()
}
