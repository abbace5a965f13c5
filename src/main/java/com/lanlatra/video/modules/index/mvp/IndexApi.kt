/*
 * Retrofit declarations for the home feeds: the head data in one call, the card pages, and posts
 * for collecting and following. RecommendBinder sends each one through its model's
 * applyTransformer and reports the results to IndexRecommendView.
 */
package com.lanlatra.video.modules.index.mvp

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.VideoLike
import com.lanlatra.video.modules.index.bean2.HomeRecommendSimpleVideo
import com.lanlatra.video.modules.index.bean2.IndexHomeRecommendData
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The backend's calls of the home feeds.
 */
interface IndexApi {
    @GET("index/recommend")
    fun homeRecommend(): Observable<BaseResponse<IndexHomeRecommendData>>

    /**
     * Pages by both the created_at cursor and a page number with its page_size.
     */
    @GET("index/recommend/videos")
    fun recommendVideos(
        @Query("created_at") createdAt: String,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<HomeRecommendSimpleVideo>>>

    /** status 1: collect, 0: uncollect. */
    @FormUrlEncoded
    @POST("video/collect")
    fun collectVideo(
        @Field("video_id") videoId: Int,
        @Field("episode") episode: Int,
        @Field("line") line: Int,
        @Field("position") position: Int,
        @Field("status") status: Int
    ): Observable<BaseResponse<VideoLike>>

    /**
     * target_id and type are sent as given; the Any body is ignored by RecommendBinder.follow.
     */
    @FormUrlEncoded
    @POST("user/follow")
    fun follow(@Field("target_id") id: Int, @Field("type") type: Int): Observable<BaseResponse<Any>>

    /**
     * Collects by target id alone and answers with VideoLike, like collectVideo.
     */
    @FormUrlEncoded
    @POST("collect/item")
    fun collectItem(@Field("target_id") targetId: Int): Observable<BaseResponse<VideoLike>>
}
