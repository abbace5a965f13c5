package com.lanlatra.video.modules.common.bean

/**
 * The result of redeeming points.
 */
class ScoreMallResultBean
