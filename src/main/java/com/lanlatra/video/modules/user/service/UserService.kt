/*
 * Declares the user-centre HTTP endpoints as a Retrofit interface. Retrofit builds the
 * implementation, and each method returns an RxJava Observable that sends its request when
 * subscribed and yields the shared BaseResponse envelope. GET methods put their arguments in the
 * query string. Every POST method is form-encoded, which Retrofit requires before @Field
 * parameters can be used. Most paged endpoints take a page number and page size from the caller.
 * Endpoints whose reply carries no useful body are typed BaseResponse<Void>.
 */
package com.lanlatra.video.modules.user.service

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.bean.User
import com.lanlatra.video.modules.user.bean.FocusFansListBean
import com.lanlatra.video.modules.user.bean.FocusFansStatusBean
import com.lanlatra.video.modules.user.bean.InteractionListBean
import com.lanlatra.video.modules.user.bean.LikeVideoBean
import com.lanlatra.video.modules.user.bean.MemberPageBean
import com.lanlatra.video.modules.user.bean.PersonalPageTopBean
import com.lanlatra.video.modules.user.bean.UserCommentDetailBean
import com.lanlatra.video.modules.user.bean.UserReplyCommentDetailBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The user-centre endpoints. Each is named and its parameters are sent for what
 * UserCenterPresenter asks through it; UserApiImpl calls some of them on URL_API_V2.
 */
interface UserService {
    /**
     * Fetches a single comment by its id; replyComments pages through the replies under it.
     */
    @GET("comment/detail")
    fun commentDetail(@Query("id") id: Int): Observable<BaseResponse<UserCommentDetailBean>>

    /**
     * Returns a page wrapper but takes no page or size arguments; userId and type go to the server
     * unchanged.
     */
    @GET("user/personal/top")
    fun personalPageTop(@Query("userId") userId: Int, @Query("type") type: Int): Observable<BaseResponse<BasePageBean<PersonalPageTopBean>>>

    /** Follows the target of an interaction. */
    @FormUrlEncoded
    @POST("interaction/follow")
    fun followInteractionTarget(@Field("userId") userId: Int, @Field("targetId") targetId: Int): Observable<BaseResponse<Void>>

    /**
     * page and pageSize are passed through as given; no bounds are checked on this side.
     */
    @GET("user/likes")
    fun likeVideos(
        @Query("userId") userId: Int,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<LikeVideoBean>>>

    @GET("user/focus/status")
    fun focusFansStatus(@Query("userId") userId: Int): Observable<BaseResponse<FocusFansStatusBean>>

    @GET("user/info")
    fun userInfo(@Query("userId") userId: Int): Observable<BaseResponse<User>>

    /**
     * type, targetType and action are raw ints sent as form fields unchanged; nothing here checks
     * their range.
     */
    @FormUrlEncoded
    @POST("interaction/focus")
    fun postInteraction(
        @Field("type") type: Int,
        @Field("targetId") targetId: Int,
        @Field("targetType") targetType: Int,
        @Field("action") action: Int
    ): Observable<BaseResponse<Void>>

    /** Follows targetId. */
    @FormUrlEncoded
    @POST("user/follow")
    fun followUser(@Field("userId") userId: Int, @Field("targetId") targetId: Int): Observable<BaseResponse<Void>>

    /**
     * Removes an interaction entry by its id. deleteInteractionRecord posts the same id field to a
     * different path, so picking the wrong method hits the wrong resource.
     */
    @FormUrlEncoded
    @POST("interaction/delete")
    fun removeInteraction(@Field("id") id: Int): Observable<BaseResponse<Void>>

    /**
     * type selects which list the server returns; its values are not checked here. Paging works as
     * in likeVideos.
     */
    @GET("user/focus/list")
    fun focusFansList(
        @Query("type") type: Int,
        @Query("userId") userId: Int,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<FocusFansListBean>>>

    /** Deletes history or like items; ids: comma-separated. */
    @FormUrlEncoded
    @POST("user/history/delete")
    fun deleteHistory(@Field("ids") ids: String): Observable<BaseResponse<Void>>

    /** Deletes the record of an interaction. */
    @FormUrlEncoded
    @POST("interaction/record/delete")
    fun deleteInteractionRecord(@Field("id") id: Int): Observable<BaseResponse<Void>>

    /** A null type is left out of the query. */
    @GET("video/search")
    fun searchVideoPage(
        @Query("userId") userId: Int,
        @Query("type") type: Int?,
        @Query("wd") wd: String,
        @Query("page") page: Int,
        @Query("mode") mode: Int
    ): Observable<BaseResponse<BasePageBean<LikeVideoBean>>>

    /**
     * Fetches a user's member page by userId as a single object rather than a page.
     */
    @GET("user/member")
    fun memberPage(@Query("userId") userId: Int): Observable<BaseResponse<MemberPageBean>>

    /** Unfollows targetId. */
    @FormUrlEncoded
    @POST("user/unfollow")
    fun unfollowUser(@Field("userId") userId: Int, @Field("targetId") targetId: Int): Observable<BaseResponse<Void>>

    @GET("comment/replies")
    fun replyComments(
        @Query("commentId") commentId: Int,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<UserReplyCommentDetailBean>>>

    /**
     * Deletes a comment by its id. Compare removeInteraction, which takes an interaction entry's
     * id.
     */
    @FormUrlEncoded
    @POST("comment/delete")
    fun removeComment(@Field("id") id: Int): Observable<BaseResponse<Void>>

    /** state: 1 blocks userId, 0 unblocks. */
    @FormUrlEncoded
    @POST("user/block")
    fun blockUser(@Field("userId") userId: Int, @Field("state") state: Int): Observable<BaseResponse<Void>>

    /** Reports id (a user for type 2, a reply for type 1) with the text content. */
    @FormUrlEncoded
    @POST("report")
    fun report(
        @Field("id") id: Int,
        @Field("type") type: Int,
        @Field("targetId") targetId: Int,
        @Field("content") content: String
    ): Observable<BaseResponse<Void>>

    /** Reports a comment with the text content. */
    @FormUrlEncoded
    @POST("comment/report")
    fun reportComment(
        @Field("commentId") commentId: Int,
        @Field("userId") userId: Int,
        @Field("content") content: String
    ): Observable<BaseResponse<Void>>

    /**
     * Pages through the user's interaction entries. Each entry's id is what removeInteraction and
     * deleteInteractionRecord take.
     */
    @GET("interaction/list")
    fun interactionList(
        @Query("userId") userId: Int,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<InteractionListBean>>>

    /**
     * Pages through the history with the same LikeVideoBean item type that likeVideos and
     * searchVideoPage return.
     */
    @GET("user/history")
    fun videoHistory(
        @Query("userId") userId: Int,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<LikeVideoBean>>>
}
