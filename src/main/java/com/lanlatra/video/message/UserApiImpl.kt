/*
 * Implements UserApi on BaseApiModel. Each method builds one UserService request, passes it
 * through wrapObservable and subscribes the caller's observer, so the observer receives whatever
 * wrapObservable emits. The service() calls and the api(URLConfig.URL_API_V2) calls can point at
 * different base URLs, so related operations in this class may reach different servers. Only
 * searchVideos reshapes the response. Every other method hands the service's response type through
 * unchanged.
 */
package com.lanlatra.video.message

import app.core.net.mvp.model.BaseApiModel
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.config.URLConfig
import com.lanlatra.video.modules.user.bean.FocusFansListBean
import com.lanlatra.video.modules.user.bean.FocusFansStatusBean
import com.lanlatra.video.modules.user.bean.InteractionListBean
import com.lanlatra.video.modules.user.bean.LikeVideoBean
import com.lanlatra.video.modules.user.bean.MemberPageBean
import com.lanlatra.video.modules.user.bean.PersonalPageTopBean
import com.lanlatra.video.modules.user.bean.UserCommentDetailBean
import com.lanlatra.video.modules.user.bean.UserReplyCommentDetailBean
import com.lanlatra.video.modules.user.service.UserService
import io.reactivex.rxjava3.core.Observer

/**
 * Default calls go through service(). Methods that need URL_API_V2 build their own service with
 * api for that one request. Each method returns nothing and delivers its outcome
 * only to the observer.
 */
class UserApiImpl : BaseApiModel<UserService>(), UserApi {
    override fun getCommentDetail(
        id: Int,
        observer: Observer<BaseResponse<UserCommentDetailBean>>
    ) {
        // Every method below follows this same three-step chain of service call, wrapObservable
        // and subscribe.
        wrapObservable(service().commentDetail(id)).subscribe(observer)
    }

    override fun getPersonalPageTop(
        userId: Int,
        type: Int,
        observer: Observer<BaseResponse<BasePageBean<PersonalPageTopBean>>>
    ) {
        wrapObservable(service().personalPageTop(userId, type)).subscribe(observer)
    }

    override fun setUserFollowed(
        userId: Int,
        targetId: Int,
        followed: Boolean,
        observer: Observer<BaseResponse<Void>>
    ) {
        wrapObservable(service().followInteractionTarget(userId, targetId)).subscribe(observer)
    }

    override fun getLikeVideos(
        userId: Int,
        page: Int,
        pageSize: Int,
        observer: Observer<BaseResponse<BasePageBean<LikeVideoBean>>>
    ) {
        // page and pageSize are forwarded as given, with no check or default here.
        wrapObservable(service().likeVideos(userId, page, pageSize)).subscribe(observer)
    }

    override fun getFocusFansStatus(userId: Int, observer: Observer<BaseResponse<FocusFansStatusBean>>) {
        wrapObservable(service().focusFansStatus(userId)).subscribe(observer)
    }

    override fun getUserInfo(userId: Int, observer: Observer<BaseResponse<User>>) {
        wrapObservable(service().userInfo(userId)).subscribe(observer)
    }

    override fun submitInteraction(
        type: Int,
        targetId: Int,
        targetType: Int,
        action: Int,
        observer: Observer<BaseResponse<Void>>
    ) {
        wrapObservable(api(URLConfig.URL_API_V2).postInteraction(type, targetId, targetType, action))
            .subscribe(observer)
    }

    override fun followUser(userId: Int, targetId: Int, observer: Observer<BaseResponse<Void>>) {
        // followUser goes to URL_API_V2, while unfollowUser below uses service(). Changing the
        // base URL of one leaves the other where it is.
        wrapObservable(api(URLConfig.URL_API_V2).followUser(userId, targetId)).subscribe(observer)
    }

    override fun deleteInteraction(id: Int, observer: Observer<BaseResponse<Void>>) {
        // removeInteraction here and deleteInteractionRecord below are separate service calls,
        // even though both take a single id.
        wrapObservable(service().removeInteraction(id)).subscribe(observer)
    }

    override fun getFocusFansList(
        type: Int,
        userId: Int,
        page: Int,
        pageSize: Int,
        observer: Observer<BaseResponse<BasePageBean<FocusFansListBean>>>
    ) {
        wrapObservable(service().focusFansList(type, userId, page, pageSize)).subscribe(observer)
    }

    override fun deleteHistory(ids: List<Int>, observer: Observer<BaseResponse<Void>>) {
        // joinToString(",") turns [3, 7] into "3,7", and a one-element list [5] becomes "5" with
        // no comma.
        wrapObservable(api(URLConfig.URL_API_V2).deleteHistory(ids.joinToString(","))).subscribe(observer)
    }

    override fun deleteInteractionRecord(id: Int, observer: Observer<BaseResponse<Void>>) {
        wrapObservable(service().deleteInteractionRecord(id)).subscribe(observer)
    }

    /**
     * Only -1 is turned into null. For example, type 0 is sent as 0 and type 3 as 3. The last
     * argument, 2, is fixed regardless of the caller's input.
     */
    override fun searchLikeVideos(
        userId: Int,
        type: Int,
        wd: String,
        page: Int,
        observer: Observer<BaseResponse<BasePageBean<LikeVideoBean>>>
    ) {
        // a type of -1 is sent as no type at all
        wrapObservable(api(URLConfig.URL_API_V2).searchVideoPage(userId, if (type == -1) null else type, wd, page, 2)).subscribe(observer)
    }

    override fun getMemberPage(userId: Int, observer: Observer<BaseResponse<MemberPageBean>>) {
        wrapObservable(service().memberPage(userId)).subscribe(observer)
    }

    /**
     * The map is applied inside the wrapObservable call, so whatever wrapObservable adds works on
     * the reshaped List response and not on the page wrapper.
     */
    override fun searchVideos(
        wd: String,
        page: Int,
        observer: Observer<BaseResponse<List<LikeVideoBean>>>
    ) {
        // Same search endpoint as searchLikeVideos, but with userId fixed at 1, no type, and a
        // last argument of 1 instead of 2. The map step swaps the page wrapper for its list through
        // withData, so the observer gets the items without paging data.
        wrapObservable(api(URLConfig.URL_API_V2).searchVideoPage(1, null, wd, page, 1).map { response ->
            response.withData(response.data.list)
        }).subscribe(observer)
    }

    override fun unfollowUser(userId: Int, targetId: Int, observer: Observer<BaseResponse<Void>>) {
        // This goes through service(), unlike followUser, which uses URL_API_V2.
        wrapObservable(service().unfollowUser(userId, targetId)).subscribe(observer)
    }

    override fun getReplyComments(
        commentId: Int,
        page: Int,
        pageSize: Int,
        observer: Observer<BaseResponse<BasePageBean<UserReplyCommentDetailBean>>>
    ) {
        wrapObservable(service().replyComments(commentId, page, pageSize)).subscribe(observer)
    }

    override fun deleteComment(id: Int, observer: Observer<BaseResponse<Void>>) {
        wrapObservable(service().removeComment(id)).subscribe(observer)
    }

    /**
     * This supplies URLConfig.URL_API as the model's base URL. The V2 calls name URL_API_V2
     * directly through api(), so changing this value does not move them.
     */
    override fun baseUrl(): String {
        return URLConfig.URL_API
    }

    override fun setUserBlocked(userId: Int, state: Int, observer: Observer<BaseResponse<Void>>) {
        // state is passed through as a raw Int, and this method gives no meaning to its values.
        wrapObservable(service().blockUser(userId, state)).subscribe(observer)
    }

    override fun reportUser(
        id: Int,
        targetId: Int,
        content: String,
        observer: Observer<BaseResponse<Void>>
    ) {
        // User and reply reports share service().report; only the second argument differs, 2 here
        // against 1 in reportReply.
        wrapObservable(service().report(id, 2, targetId, content)).subscribe(observer)
    }

    override fun reportReply(id: Int, targetId: Int, content: String, observer: Observer<BaseResponse<Void>>) {
        wrapObservable(service().report(id, 1, targetId, content)).subscribe(observer)
    }

    override fun reportComment(commentId: Int, userId: Int, content: String, observer: Observer<BaseResponse<Void>>) {
        // Comment reports go to URL_API_V2 through reportComment rather than through report.
        wrapObservable(api(URLConfig.URL_API_V2).reportComment(commentId, userId, content)).subscribe(observer)
    }

    override fun getInteractionList(
        userId: Int,
        page: Int,
        pageSize: Int,
        observer: Observer<BaseResponse<BasePageBean<InteractionListBean>>>
    ) {
        // The list is read through service(), while getVideoHistory below reads from URL_API_V2.
        wrapObservable(service().interactionList(userId, page, pageSize)).subscribe(observer)
    }

    override fun getVideoHistory(
        userId: Int,
        page: Int,
        pageSize: Int,
        observer: Observer<BaseResponse<BasePageBean<LikeVideoBean>>>
    ) {
        // History is read from URL_API_V2; deleteInteractionRecord goes through service().
        wrapObservable(api(URLConfig.URL_API_V2).videoHistory(userId, page, pageSize)).subscribe(observer)
    }
}
