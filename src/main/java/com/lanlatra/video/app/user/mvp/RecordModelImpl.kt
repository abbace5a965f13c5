/*
 * Implements RecordModel on BaseServiceModel: the two overrides at the bottom name the base URL
 * and the service class, and each method passes its RecordService call through applyTransformer
 * before subscribing the caller's Observer. The delete methods turn an id list such as [3, 7, 12]
 * into "3,7,12" for the form field.
 */
package com.lanlatra.video.app.user.mvp

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.config.ApiConfig
import com.lanlatra.bean2.VideoHistoryDetail
import com.lanlatra.bean2.VideoLikeDetail
import com.lanlatra.video.app.user.api.RecordService
import common.net.http.model.base.BaseServiceModel
import io.reactivex.rxjava3.core.Observer

class RecordModelImpl : BaseServiceModel<RecordService>(), RecordModel {
    override fun getHistory(page: Int, size: Int, o: Observer<BaseResponse<BasePageBean<VideoHistoryDetail>>>) {
        // Subscribing here starts the request; the Observer gets whatever the stream returned by
        // applyTransformer emits.
        applyTransformer(getService().history(page, size)).subscribe(o)
    }

    override fun deleteHistory(ids: List<Int>, o: Observer<BaseResponse<Void>>) {
        applyTransformer(getService().deleteHistory(ids.joinToString(","))).subscribe(o)
    }

    override fun getLikes(page: Int, size: Int, o: Observer<BaseResponse<BasePageBean<VideoLikeDetail>>>) {
        applyTransformer(getService().likes(page, size)).subscribe(o)
    }

    override fun deleteLikes(ids: List<Int>, o: Observer<BaseResponse<Void>>) {
        applyTransformer(getService().deleteLikes(ids.joinToString(","))).subscribe(o)
    }

    override fun getCount(o: Observer<BaseResponse<Int>>) {
        applyTransformer(getService().count()).subscribe(o)
    }

    override fun addBook(name: String, description: String, o: Observer<BaseResponse<Void>>) {
        applyTransformer(getService().addBook(name, description)).subscribe(o)
    }

    /**
     * ApiConfig.baseUrl serves these calls, while the room and video presenters use
     * AppUrls.server.
     */
    override fun getBaseUrl() = ApiConfig.baseUrl()

    override fun getServiceClass() = RecordService::class.java
}
