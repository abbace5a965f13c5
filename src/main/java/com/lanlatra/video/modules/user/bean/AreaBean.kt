package com.lanlatra.video.modules.user.bean

/**
 * A region of the region list.
 */
class AreaBean
