package com.lanlatra.video.modules.user.bean

/**
 * The user's message notification settings.
 */
class MessageSettingBean
