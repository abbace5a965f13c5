package com.lanlatra.video.modules.common.bean.daily.bean.inner.bean

/**
 * One daily task.
 */
class DailyTaskBeanInner
