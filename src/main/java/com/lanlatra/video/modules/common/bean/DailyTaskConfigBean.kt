package com.lanlatra.video.modules.common.bean

/**
 * The daily task configuration.
 */
class DailyTaskConfigBean
