/*
 * Declares the medal endpoints as Retrofit calls returning RxJava observables: a paged GET for the
 * list, and a form POST that applies one medal.
 */
package com.lanlatra.video.feature.user.api

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.video.modules.user.bean.MedalListBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The medal endpoints.
 */
interface MedalService {
    /**
     * The page goes as a query parameter, for example medal/list?page=2.
     */
    @GET("medal/list")
    fun medalList(@Query("page") page: Int): Observable<BaseResponse<BasePageBean<MedalListBean>>>

    /** Uses (wears) the medal id. */
    @FormUrlEncoded
    @POST("medal/use")
    fun useMedal(
        @Field("id") id: Int,
        @Field("type") type: Int,
        @Field("num") num: Int,
        @Field("level") level: Int
    ): Observable<BaseResponse<Void>>
}
