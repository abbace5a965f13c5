package com.lanlatra.video.modules.user.bean

/**
 * A medal of the medal list.
 */
class MedalListBean
