package com.lanlatra.video.modules.user.bean

/**
 * The app update the backend offers.
 */
class UpdateBean
