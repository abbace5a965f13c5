/*
 * Declares the user-side operations (profile pages, following, liked videos, history, comments,
 * interactions, reports, blocking and search) in the same observer style, where each method
 * returns nothing and passes a BaseResponse to its Observer. Most list calls take page and
 * pageSize and return a BasePageBean. searchLikeVideos takes only page, getPersonalPageTop takes
 * no paging arguments, and searchVideos returns a plain List instead of a page wrapper.
 * UserApiImpl in this package implements every method.
 */
package com.lanlatra.video.message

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
import io.reactivex.rxjava3.core.Observer

interface UserApi {
    fun getCommentDetail(id: Int, observer: Observer<BaseResponse<UserCommentDetailBean>>)

    fun getPersonalPageTop(userId: Int, type: Int, observer: Observer<BaseResponse<BasePageBean<PersonalPageTopBean>>>)

    fun setUserFollowed(userId: Int, targetId: Int, followed: Boolean, observer: Observer<BaseResponse<Void>>)

    fun getLikeVideos(userId: Int, page: Int, pageSize: Int, observer: Observer<BaseResponse<BasePageBean<LikeVideoBean>>>)

    fun getFocusFansStatus(userId: Int, observer: Observer<BaseResponse<FocusFansStatusBean>>)

    fun getUserInfo(userId: Int, observer: Observer<BaseResponse<User>>)

    /**
     * type, targetType and action are Int codes that UserApiImpl forwards unchanged, in this
     * order, to postInteraction.
     */
    fun submitInteraction(type: Int, targetId: Int, targetType: Int, action: Int, observer: Observer<BaseResponse<Void>>)

    fun followUser(userId: Int, targetId: Int, observer: Observer<BaseResponse<Void>>)

    /**
     * deleteInteraction and deleteInteractionRecord both take one id, but UserApiImpl sends them
     * to different service calls (removeInteraction and deleteInteractionRecord).
     */
    fun deleteInteraction(id: Int, observer: Observer<BaseResponse<Void>>)

    fun getFocusFansList(type: Int, userId: Int, page: Int, pageSize: Int, observer: Observer<BaseResponse<BasePageBean<FocusFansListBean>>>)

    /**
     * The ids go out as one comma-separated string; for example, [3, 7] is sent as "3,7".
     */
    fun deleteHistory(ids: List<Int>, observer: Observer<BaseResponse<Void>>)

    fun deleteInteractionRecord(id: Int, observer: Observer<BaseResponse<Void>>)

    /**
     * In UserApiImpl a type of -1 means no type filter, and any other value is sent as given.
     */
    fun searchLikeVideos(userId: Int, type: Int, wd: String, page: Int, observer: Observer<BaseResponse<BasePageBean<LikeVideoBean>>>)

    fun getMemberPage(userId: Int, observer: Observer<BaseResponse<MemberPageBean>>)

    fun searchVideos(wd: String, page: Int, observer: Observer<BaseResponse<List<LikeVideoBean>>>)

    fun unfollowUser(userId: Int, targetId: Int, observer: Observer<BaseResponse<Void>>)

    fun getReplyComments(commentId: Int, page: Int, pageSize: Int, observer: Observer<BaseResponse<BasePageBean<UserReplyCommentDetailBean>>>)

    fun deleteComment(id: Int, observer: Observer<BaseResponse<Void>>)

    fun setUserBlocked(userId: Int, state: Int, observer: Observer<BaseResponse<Void>>)

    fun reportUser(id: Int, targetId: Int, content: String, observer: Observer<BaseResponse<Void>>)

    fun reportReply(id: Int, targetId: Int, content: String, observer: Observer<BaseResponse<Void>>)

    /**
     * The argument order is the comment id first and then the user id, unlike reportUser and
     * reportReply, which take id then targetId.
     */
    fun reportComment(commentId: Int, userId: Int, content: String, observer: Observer<BaseResponse<Void>>)

    fun getInteractionList(userId: Int, page: Int, pageSize: Int, observer: Observer<BaseResponse<BasePageBean<InteractionListBean>>>)

    fun getVideoHistory(userId: Int, page: Int, pageSize: Int, observer: Observer<BaseResponse<BasePageBean<LikeVideoBean>>>)
}
