package com.lanlatra.video.modules.user.bean

/**
 * One message in full.
 */
class MessageDetail
