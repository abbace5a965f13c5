/*
 * Declares the message endpoints as Retrofit calls: GETs take query parameters, form POSTs take
 * fields, and each call yields an observable of the response wrapper. The batch calls take their
 * ids as one string, so the caller joins the ids before calling.
 */
package com.lanlatra.video.feature.user.api

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.MessageCountType
import com.lanlatra.video.modules.user.bean.Message
import com.lanlatra.video.modules.user.bean.MessageCenterBean
import com.lanlatra.video.modules.user.bean.MessageDetail
import com.lanlatra.video.modules.user.bean.MessageSettingBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The message endpoints. Each parameter is named for what MessagePresenter sends through it.
 */
interface MessageService {
    /** Updates the five notification settings. */
    @FormUrlEncoded
    @POST("message/setting")
    fun updateSettings(
        @Field("popup") popupMessageStatus: Int,
        @Field("system") systemMessageStatus: Int,
        @Field("earnings") earningsMessageStatus: Int,
        @Field("contribution") contributionMessageStatus: Int,
        @Field("activity") activityMessageStatus: Int
    ): Observable<BaseResponse<Void>>

    /**
     * Same path as updateSettings, read with GET.
     */
    @GET("message/setting")
    fun getMessageSetting(): Observable<BaseResponse<MessageSettingBean>>

    /**
     * All three values go in the query string, for example
     * message/center?page=1&pageSize=20&category=0.
     */
    @GET("message/center")
    fun getMessageCenter(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("category") category: Int
    ): Observable<BaseResponse<BasePageBean<MessageCenterBean>>>

    /**
     * A single message, by its id.
     */
    @GET("message/detail")
    fun getMessageDetail(@Query("id") id: Int): Observable<BaseResponse<MessageDetail>>

    /** Sets the status of the messages ids (comma-separated). */
    @FormUrlEncoded
    @POST("message/status/batch")
    fun setMessagesStatus(@Field("status") status: Int, @Field("ids") ids: String): Observable<BaseResponse<Void>>

    /**
     * The read flag is sent as an int field, not a Boolean.
     */
    @FormUrlEncoded
    @POST("message/read")
    fun setMessagesRead(@Field("ids") ids: String, @Field("isRead") isRead: Int): Observable<BaseResponse<Void>>

    /** Turns messages on or off. */
    @FormUrlEncoded
    @POST("message/switch")
    fun setMessagesEnabled(@Field("enabled") enabled: Int): Observable<BaseResponse<Void>>

    /** Deletes the messages ids (comma-separated). */
    @FormUrlEncoded
    @POST("message/delete")
    fun deleteMessages(@Field("ids") ids: String): Observable<BaseResponse<Void>>

    /**
     * A GET with no parameters.
     */
    @GET("message/unread")
    fun getUnreadCount(): Observable<BaseResponse<MessageCountType>>

    /**
     * Sets the status of one message by id. setMessagesStatus does the same for a comma-separated
     * batch.
     */
    @FormUrlEncoded
    @POST("message/status")
    fun setMessageState(@Field("id") id: Int, @Field("status") status: Int): Observable<BaseResponse<Void>>

    /**
     * type and page both go as query parameters.
     */
    @GET("message/list")
    fun getMessageList(@Query("type") type: Int, @Query("page") page: Int): Observable<BaseResponse<BasePageBean<Message>>>
}
