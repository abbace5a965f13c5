package com.lanlatra.video.modules.index.mvp

/**
 * The 推荐 feed's requests; the results go to IndexRecommendView.
 */
interface RecommendPresenter {
    /** The banner and the columns. */
    fun loadHomeRecommend()

    /** The page of videos after the one whose last card was created at lastCreatedAt ("" for the first). */
    fun loadRecommendVideos(lastCreatedAt: String, page: Int, pageSize: Int)

    /** Collects (or uncollects) the video, where it is watched: episode, line and position. */
    fun collectVideo(videoId: Int, episode: Int, line: Int, position: Int, collect: Boolean)

    /** Follows the updates of id (type 1: a video). */
    fun follow(id: Int, type: Int)

    /** Collects the item a card that is no video stands for. */
    fun collectItem(targetId: Int)
}
