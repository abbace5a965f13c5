package com.lanlatra.video.contract

import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.VideoDetail
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The backend's video calls.
 */
interface VideoApi {
    /** from: where the video was opened from, when known. */
    @GET("video/detail")
    fun videoDetail(@Query("video_id") videoId: String, @Query("from") from: String?): Observable<BaseResponse<VideoDetail>>

    /** A danmaku at time (seconds) of the episode of the video. */
    @FormUrlEncoded
    @POST("video/danmaku")
    fun sendDanmaku(
        @Field("video_id") videoId: Int,
        @Field("episode") episode: Int,
        @Field("time") time: Int,
        @Field("content") content: String
    ): Observable<BaseResponse<Any>>

    /** Spends the user's points on the unlock of type (for the item id). */
    @FormUrlEncoded
    @POST("video/unlock")
    fun unlock(@Field("type") type: Int, @Field("id") id: Int): Observable<BaseResponse<Any>>
}
