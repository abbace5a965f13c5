/*
 * Carries video calls from the detail and room screens to VideoApi through a model bound to
 * AppUrls.server. Each request passes through applyTransformer and is subscribed with
 * createObserver, whose success and error lambdas decide the outcome. The detail load reports to
 * the view from both branches. On failure, unlock and danmaku show the error message through
 * context.show, and the danmaku also reports false.
 */
package com.lanlatra.video.contract

import android.content.Context
import com.lanlatra.basic.exception.ExceptionUtil
import com.lanlatra.basic.host.AppUrls
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.basic.util.show
import common.net.http.model.base.BaseServiceModel

class VideoPresenter(context: Context) : BasePresenter<BaseServiceModel<VideoApi>, VideoDetailView>(context),
    IVideoDetailPresenter {

    override fun createModel() = object : BaseServiceModel<VideoApi>() {
        override fun getBaseUrl(): String = AppUrls.server()

        override fun getServiceClass() = VideoApi::class.java
    }

    override fun loadVideoDetail(videoId: String, from: String?) {
        // Success with null data still counts as a failure, so the view gets false with a null
        // detail both then and on error.
        model.applyTransformer(model.getService().videoDetail(videoId, from)).subscribe(createObserver(
            success = { view.onVideoDetailLoaded(it.data != null, it.data) },
            error = { view.onVideoDetailLoaded(false, null) }
        ))
    }

    override fun requestUnlock(type: Int, id: Int, onSuccess: () -> Unit) {
        // On error onSuccess is not called; the user only sees the message.
        model.applyTransformer(model.getService().unlock(type, id)).subscribe(createObserver(
            success = { onSuccess() },
            error = { context.show(ExceptionUtil.message(it)) }
        ))
    }

    /** Sends a danmaku at time (seconds) of the episode; onResult hears whether it was taken. */
    fun sendDanmaku(videoId: Int, episode: Int, time: Int, content: String, onResult: (Boolean) -> Unit) {
        model.applyTransformer(model.getService().sendDanmaku(videoId, episode, time, content)).subscribe(createObserver(
            success = { onResult(true) },
            error = {
                context.show(ExceptionUtil.message(it))
                onResult(false)
            }
        ))
    }
}
