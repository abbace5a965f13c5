package com.lanlatra.video.modules.user.bean

/**
 * An entry of the interaction list, and the comment it is about.
 */
class InteractionListBean {
    var id: Int = 0
    var commentId: Int = 0
}
