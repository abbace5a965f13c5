package com.lanlatra.video.modules.player.bean2

/**
 * The "more replies" row of a comment: whether its replies are expanded, the replies loaded so far
 * (replyList), the loaded ones kept after a collapse (replyListCache, replayed from cacheOff), and
 * where its rows sit in the list. The host's load-more listener sets loading while it fetches, then
 * fills replyList or replyListCache and isLoadEnd.
 */
class CommentReplyMore(val comment: Comment) {
    var expansion = false
    var expansioned = false
    var isLoadEnd = false
    var loading = false
    var replyList: MutableList<CommentReply>? = null
    var replyListCache: MutableList<CommentReply>? = null
    var cacheOff = 0
    var commentPosition = 0

    /** The row of the first reply, -1 when the comment shows none. */
    var firstReplyPosition = -1

    /** The reply rows shown when expanded: the loaded replies, else the ones the comment came with. */
    val replySize: Int
        get() = (replyList ?: comment.replies)?.size ?: 0
}
