package com.lanlatra.video.modules.user.bean

/**
 * A message of the message list.
 */
class Message {
    var id: Int = 0
}
