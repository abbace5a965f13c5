package com.lanlatra.video.modules.user.bean

/**
 * The help page: its groups of questions.
 */
class HelpBean {
    var list: List<HelpGroup> = emptyList()
}
