/*
 * Declares the two medal requests a presenter can start. Each takes an RxJava observer in place of
 * a return value.
 */
package com.lanlatra.video.message

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.video.modules.user.bean.MedalListBean
import io.reactivex.rxjava3.core.Observer

/**
 * The medal requests; results arrive only through the observer.
 */
interface MedalModel {
    fun loadMedalList(page: Int, observer: Observer<BaseResponse<BasePageBean<MedalListBean>>>)

    /**
     * Takes the same id, type, num and level that MedalService.useMedal posts.
     */
    fun useMedal(id: Int, type: Int, num: Int, level: Int, observer: Observer<BaseResponse<Void>>)
}
