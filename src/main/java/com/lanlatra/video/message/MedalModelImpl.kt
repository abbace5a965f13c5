/*
 * Implements MedalModel over the MedalService from getService. Each method builds the service
 * observable, passes it through applyTransformer and subscribes the caller's observer at once. The
 * request starts on the call, and its result or error reaches only that observer.
 */
package com.lanlatra.video.message

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.config.ApiConfig
import com.lanlatra.video.feature.user.api.MedalService
import com.lanlatra.video.modules.user.bean.MedalListBean
import common.net.http.model.base.BaseServiceModel
import io.reactivex.rxjava3.core.Observer

class MedalModelImpl : BaseServiceModel<MedalService>(), MedalModel {
    override fun loadMedalList(page: Int, observer: Observer<BaseResponse<BasePageBean<MedalListBean>>>) {
        applyTransformer(getService().medalList(page)).subscribe(observer)
    }

    override fun useMedal(id: Int, type: Int, num: Int, level: Int, observer: Observer<BaseResponse<Void>>) {
        applyTransformer(getService().useMedal(id, type, num, level)).subscribe(observer)
    }

    /**
     * Read from ApiConfig on each call.
     */
    override fun getBaseUrl() = ApiConfig.baseUrl()

    /**
     * Names the Retrofit interface behind getService.
     */
    override fun getServiceClass() = MedalService::class.java
}
