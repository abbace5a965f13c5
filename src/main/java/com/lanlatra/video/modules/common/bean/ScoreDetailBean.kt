package com.lanlatra.video.modules.common.bean

/**
 * An entry of the points ledger.
 */
class ScoreDetailBean
