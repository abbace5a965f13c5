package com.lanlatra.video.modules.common.bean

/**
 * The points consumption records.
 */
class ConsumeBean
