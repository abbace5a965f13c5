/*
 * The model is a BaseServiceModel pointed at AppUrls.server() and serving IndexApi. Every call
 * wraps its request in applyTransformer and subscribes a createObserver whose callbacks report to
 * the view. The two collect calls share collected, so both end in onCollectResult.
 */
package com.lanlatra.video.modules.index.mvp

import android.content.Context
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.host.AppUrls
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.bean2.VideoLike
import common.net.http.model.base.BaseServiceModel
import io.reactivex.rxjava3.core.Observable

/**
 * RecommendPresenter on the backend's IndexApi.
 */
class RecommendBinder(context: Context) : BasePresenter<BaseServiceModel<IndexApi>, IndexRecommendView>(context),
    RecommendPresenter {

    /**
     * The base URL is read when the model builds its service.
     */
    override fun createModel() = object : BaseServiceModel<IndexApi>() {
        override fun getBaseUrl(): String = AppUrls.server()

        override fun getServiceClass() = IndexApi::class.java
    }

    /**
     * A getter, so getService() is called again on each use.
     */
    private val api get() = model.getService()

    /**
     * A failure is reported with null as extra, which marks it apart from a page failure.
     */
    override fun loadHomeRecommend() {
        model.applyTransformer(api.homeRecommend()).subscribe(createObserver(
            success = { view.onHomeRecommendData(it.data) },
            error = { view.onRequestError(it, null) }
        ))
    }

    override fun loadRecommendVideos(lastCreatedAt: String, page: Int, pageSize: Int) {
        model.applyTransformer(api.recommendVideos(lastCreatedAt, page, pageSize)).subscribe(createObserver(
            allowEmpty = true,
            success = { view.onRecommendVideos(it.data) },
            error = {
                view.onRecommendVideosFail()
                view.onRequestError(it, page)
            }
        ))
    }

    /**
     * true is sent as status 1 and false as 0.
     */
    override fun collectVideo(videoId: Int, episode: Int, line: Int, position: Int, collect: Boolean) =
        collected(api.collectVideo(videoId, episode, line, position, if (collect) 1 else 0))

    override fun follow(id: Int, type: Int) {
        // No callbacks are given, so the view never hears how a follow ends.
        model.applyTransformer(api.follow(id, type)).subscribe(createObserver())
    }

    override fun collectItem(targetId: Int) = collected(api.collectItem(targetId))

    /**
     * On error the view gets false and a null bean.
     */
    private fun collected(request: Observable<BaseResponse<VideoLike>>) {
        model.applyTransformer(request).subscribe(createObserver(
            success = { view.onCollectResult(true, it.data) },
            error = { view.onCollectResult(false, null) }
        ))
    }
}
