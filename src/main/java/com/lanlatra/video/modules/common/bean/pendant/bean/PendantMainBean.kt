package com.lanlatra.video.modules.common.bean.pendant.bean

/**
 * The pendant (the floating reward widget).
 */
class PendantMainBean
