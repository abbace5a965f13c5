package com.lanlatra.video.modules.user.bean

/**
 * A user's follow and fans status.
 */
class FocusFansStatusBean
