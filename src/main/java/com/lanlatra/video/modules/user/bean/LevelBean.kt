package com.lanlatra.video.modules.user.bean

/**
 * The user's level.
 */
class LevelBean
