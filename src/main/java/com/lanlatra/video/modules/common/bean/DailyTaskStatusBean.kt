package com.lanlatra.video.modules.common.bean

/**
 * Whether today's or the daily reward was claimed.
 */
class DailyTaskStatusBean
