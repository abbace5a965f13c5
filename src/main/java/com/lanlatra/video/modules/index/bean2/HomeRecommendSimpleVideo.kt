package com.lanlatra.video.modules.index.bean2

import com.lanlatra.bean2.SimpleVideo

/**
 * A card of the 推荐 feed: a video (type 1), or another item the card stands for (targetId).
 */
class HomeRecommendSimpleVideo : SimpleVideo() {
    var type = 0
    var targetId = 0

    /** 1: collected, 0: not. */
    var collectStatus = 0

    /** When the card entered the feed: the cursor of the next page. */
    var createdAt = ""
}
