/*
 * Declares the screen callbacks for user features. Each has an empty default body, so an
 * implementer overrides only the ones it needs and the rest do nothing. Several callbacks carry a
 * success flag together with the request's inputs, such as ids, userId and targetId, so a result
 * can be matched to the item it concerns.
 */
package com.lanlatra.video.message

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.mvp.MvpPresenter
import com.lanlatra.video.modules.user.bean.FocusFansListBean
import com.lanlatra.video.modules.user.bean.FocusFansStatusBean
import com.lanlatra.video.modules.user.bean.InteractionListBean
import com.lanlatra.video.modules.user.bean.LikeVideoBean
import com.lanlatra.video.modules.user.bean.MemberPageBean
import com.lanlatra.video.modules.user.bean.PersonalPageTopBean
import com.lanlatra.video.modules.user.bean.UserCommentDetailBean
import com.lanlatra.video.modules.user.bean.UserReplyCommentDetailBean

interface UserView : MvpPresenter {
    fun showPersonalPageTop(list: BasePageBean<PersonalPageTopBean>) {}

    /**
     * All failures share this one callback, which carries only a code and a message and does not
     * say which request failed.
     */
    fun showFailure(code: Int, errorMsg: String) {}

    fun updateFocusState(interactionId: Int, targetId: Int, interactionType: Int, type: Int, success: Boolean) {}

    fun showLikeVideos(list: BasePageBean<LikeVideoBean>) {}

    fun showCommentDetail(userCommentDetailBean: UserCommentDetailBean) {}

    /**
     * This takes the same List<Int> shape that UserApi.deleteHistory sends, plus a success flag.
     */
    fun showDeleteResult(ids: List<Int>, success: Boolean) {}

    fun showMemberPage(memberPageBean: MemberPageBean) {}

    fun showVideoList(list: BasePageBean<LikeVideoBean>) {}

    fun showUserInfo(memberInfoBean: User) {}

    fun showFocusFansList(list: BasePageBean<FocusFansListBean>) {}

    fun showFollowResult(userId: Int, targetId: Int, result: Boolean) {}

    /**
     * This receives a plain list, matching UserApi.searchVideos, while showVideoPage below
     * receives a page wrapper, matching searchLikeVideos.
     */
    fun showSearchResult(success: Boolean, quickSearchListBean: List<LikeVideoBean>) {}

    fun showInteractionList(list: BasePageBean<InteractionListBean>) {}

    fun showVideoPage(success: Boolean, searchListBean: BasePageBean<LikeVideoBean>) {}

    /**
     * onInteractionRemoved, onInteractionRecordDeleted and onInteractionCommentDeleted each
     * receive the InteractionListBean item itself rather than its id.
     */
    fun onInteractionRemoved(item: InteractionListBean) {}

    fun showReplyComments(list: BasePageBean<UserReplyCommentDetailBean>) {}

    fun onInteractionRecordDeleted(item: InteractionListBean) {}

    fun showFocusFansStatus(focusFansStatusBean: FocusFansStatusBean) {}

    fun onInteractionCommentDeleted(item: InteractionListBean) {}
}
