package com.lanlatra.video.modules.index.bean2

import com.lanlatra.bean2.SimpleVideo

/**
 * The head of the 推荐 feed: the banner videos and the columns.
 */
class IndexHomeRecommendData {
    var banner: List<SimpleVideo>? = null
    var column: List<Column>? = null

    /** A titled row of videos. */
    class Column {
        var name: String? = null
        var list: List<SimpleVideo>? = null
    }
}
