package com.lanlatra.video.modules.user.bean

/**
 * A folder of the message centre.
 */
class MessageCenterBean
