package com.lanlatra.video.modules.user.bean

/**
 * A video of a user's history, likes or search results.
 */
class LikeVideoBean
