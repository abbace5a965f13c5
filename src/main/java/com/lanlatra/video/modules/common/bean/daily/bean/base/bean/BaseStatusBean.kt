package com.lanlatra.video.modules.common.bean.daily.bean.base.bean

/**
 * A task's claim status.
 */
class BaseStatusBean
