package com.lanlatra.video.modules.community.mvp

/**
 * The article comment screen's requests; the results go to its CommunityView.
 */
interface CommunityPresenter {
    /** A page of the article's comments: showArticleComments, with null when it failed. */
    fun loadComments(articleId: Int, page: Int, limit: Int)

    /** My rating of the article: showArticleCommentDetail, with null when there is none. */
    fun loadUserState(articleId: Int)

    /** Asks for a reply to the comment and posts it (a guest is sent to log in). */
    fun replyToComment(commentId: Int, parentId: Int)
}
