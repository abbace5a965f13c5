package com.lanlatra.video.modules.index.mvp

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.mvp.BaseView
import com.lanlatra.bean2.VideoLike
import com.lanlatra.video.modules.index.bean2.HomeRecommendSimpleVideo
import com.lanlatra.video.modules.index.bean2.IndexHomeRecommendData

/**
 * The 推荐 feed as RecommendPresenter reports to it.
 */
interface IndexRecommendView : BaseView {
    fun onHomeRecommendData(data: IndexHomeRecommendData)

    fun onRecommendVideos(data: BasePageBean<HomeRecommendSimpleVideo>)

    /** A page of videos did not come (onRequestError follows). */
    fun onRecommendVideosFail()

    /** A request failed; extra: the page asked for, for a page of videos. */
    fun onRequestError(e: Throwable?, extra: Any?)

    /** success: whether the collect went through; bean: the collect state it left. */
    fun onCollectResult(success: Boolean, bean: VideoLike?)
}
