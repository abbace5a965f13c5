package com.lanlatra.video.modules.common.bean

/**
 * An item of the points mall.
 */
class ScoreMallBean
