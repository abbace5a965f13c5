/*
 * Declares the user-centre actions a screen asks of its presenter: history, likes, interactions,
 * follows, blocks, reports, fans and profile data. Every method returns nothing, so outcomes reach
 * the screen by another path. Paged loads take page and pageSize, while the two searches take page
 * alone.
 */
package com.lanlatra.video.message

import com.lanlatra.video.modules.user.bean.InteractionListBean

/**
 * What a user-centre screen asks of its presenter; the results reach its UserView.
 */
interface UserActions {
    fun loadHistory(userId: Int, page: Int, pageSize: Int)

    fun deleteLikes(ids: List<Int>)

    fun searchLikes(keyword: String, page: Int)

    fun searchVideos(userId: Int, type: Int, keyword: String, page: Int)

    fun loadInteractions(userId: Int, page: Int, pageSize: Int)

    /**
     * This and the next two take the whole interaction item rather than an id.
     */
    fun removeInteraction(item: InteractionListBean)

    fun deleteInteractionRecord(item: InteractionListBean)

    fun deleteInteractionComment(item: InteractionListBean)

    fun followInteractionTarget(userId: Int, targetId: Int)

    fun setFocusStatus(interactionId: Int, targetId: Int, interactionType: Int, type: Int)

    /**
     * One call covers both ways: block true or false for targetId.
     */
    fun blockUser(userId: Int, targetId: Int, block: Boolean)

    fun loadLikedVideos(userId: Int, page: Int, pageSize: Int)

    fun reportUser(userId: Int, targetId: Int, content: String)

    /**
     * The reply id comes before the user id, as in reportComment, whereas reportUser puts userId
     * first.
     */
    fun reportReply(replyId: Int, userId: Int, content: String)

    fun reportComment(commentId: Int, userId: Int, content: String)

    fun loadMemberPage(userId: Int)

    fun followUser(userId: Int, targetId: Int)

    fun unfollowUser(userId: Int, targetId: Int)

    /**
     * type is sent alongside the paging values.
     */
    fun loadFans(userId: Int, type: Int, page: Int, pageSize: Int)

    fun loadFocusStatus(userId: Int)

    fun loadPersonalTop(userId: Int, type: Int)

    fun loadCommentDetail(commentId: Int)

    fun loadReplies(commentId: Int, page: Int, pageSize: Int)

    /**
     * Takes only a user id.
     */
    fun loadUserInfo(userId: Int)
}
