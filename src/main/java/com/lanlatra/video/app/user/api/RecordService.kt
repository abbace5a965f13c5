/*
 * Declares the Retrofit endpoints for the user's records; each returns an RxJava Observable of the
 * backend's BaseResponse wrapper, and Retrofit sends the request only on subscribe. The list calls
 * are paged by page and size, and the deletes post their ids as one form field. RecordModelImpl
 * joins the ids into that string and binds this interface to its base URL.
 */
package com.lanlatra.video.app.user.api

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.VideoHistoryDetail
import com.lanlatra.bean2.VideoLikeDetail
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The user's records: watch history, liked videos, and the "find a video" requests.
 */
interface RecordService {
    @GET("record/history")
    fun history(@Query("page") page: Int, @Query("size") size: Int): Observable<BaseResponse<BasePageBean<VideoHistoryDetail>>>

    /** ids: comma-separated. */
    @FormUrlEncoded
    @POST("record/history/delete")
    fun deleteHistory(@Field("ids") ids: String): Observable<BaseResponse<Void>>

    @GET("record/likes")
    fun likes(@Query("page") page: Int, @Query("size") size: Int): Observable<BaseResponse<BasePageBean<VideoLikeDetail>>>

    /** ids: comma-separated. */
    @FormUrlEncoded
    @POST("record/likes/delete")
    fun deleteLikes(@Field("ids") ids: String): Observable<BaseResponse<Void>>

    @GET("record/count")
    fun count(): Observable<BaseResponse<Int>>

    /**
     * Form-posts the request to book/find, a path outside the record/ prefix that the other calls
     * share.
     */
    @FormUrlEncoded
    @POST("book/find")
    fun addBook(@Field("name") name: String, @Field("description") description: String): Observable<BaseResponse<Void>>
}
