/*
 * Receives the results that RecordPresenter pushes back. Every callback has an empty default body,
 * so a screen overrides only the ones for the lists it shows.
 */
package com.lanlatra.video.app.user.mvp

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.mvp.MvpPresenter
import com.lanlatra.bean2.VideoHistoryDetail
import com.lanlatra.bean2.VideoLikeDetail

interface RecordView: MvpPresenter {
    fun showHistory(videoHistoryList: BasePageBean<VideoHistoryDetail>) {}

    fun onHistoryRemoved(ids: List<Int>, success: Boolean) {}

    fun showLikes(videoLikeList: BasePageBean<VideoLikeDetail>) {}

    fun onLikesRemoved(ids: List<Int>, success: Boolean) {}

    fun onCountLoaded(count: Int) {}

    fun onBookAdded() {}
}
