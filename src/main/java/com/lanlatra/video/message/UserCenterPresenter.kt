/*
 * Connects user-center actions from the screen to a UserApi model and returns the results to a
 * UserView. Each action makes one model call and passes it an observer built by createObserver.
 * That observer's onNext and onError lambdas either forward the response data to a view method or
 * show a short message through context. Delete and report actions follow a fixed order: they show
 * a loading state before the request, and both outcomes dismiss it. Most list and detail loads
 * send any failure straight to view.showError.
 */
package com.lanlatra.video.message

import android.content.Context
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.exception.ApiException
import com.lanlatra.basic.exception.ExceptionUtil
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.mvp.LoadingState
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.basic.util.show
import com.lanlatra.video.modules.user.bean.InteractionListBean

/**
 * Implements UserActions on top of BasePresenter. Each override is a single request, and its
 * callbacks decide what the view receives.
 */
class UserCenterPresenter(context: Context):
        BasePresenter<UserApi, UserView>(context) , UserActions {


    /**
     * Supplies UserApiImpl as the model that every action reaches through the inherited model
     * property.
     */
    override fun createModel(): UserApi {
        return UserApiImpl()
    }

    /**
     * page and pageSize go to the model unchanged. On success, only the response's data is handed
     * to showVideoList.
     */
    override fun loadHistory(userId: Int, page: Int, pageSize: Int) {
        model.getVideoHistory(userId, page, pageSize, createObserver(onNext = {
            view.showVideoList(it.data) }, onError = { e ->
            view.showError(e)
        }))
    }

    /**
     * Calls deleteHistory and echoes the same ids list back to showDeleteResult with a success
     * flag, so the view can match the outcome to the items it asked to remove. The response body
     * is never read.
     */
    override fun deleteLikes(ids: List<Int>) {
        model.deleteHistory(ids, createObserver(onNext = {
            view.showDeleteResult(ids, true)
        }, onError = {
            view.showDeleteResult(ids, false)
        }))
    }

    /**
     * On failure the view still gets showSearchResult, with false and an empty list, so it can
     * update its results without a separate error path.
     */
    override fun searchLikes(keyword: String, page: Int) {
        model.searchVideos(keyword, page, createObserver(onNext = {
            view.showSearchResult(success = true, it.data)
        }, onError = {
            view.showSearchResult(success = false, emptyList())
        }))
    }

    override fun loadInteractions(userId: Int, page: Int, pageSize: Int) {
        model.getInteractionList(userId, page, pageSize, createObserver(onNext = {
            view.showInteractionList(it.data)
        }, onError = { e ->
            view.showError(e)
        }))
    }

    /**
     * Both callbacks dismiss the loading state, so the indicator ends with the request either way.
     * On success the view drops the item before the server's msg is shown. On error,
     * ExceptionUtil.message turns the throwable into the toast text.
     */
    override fun removeInteraction(item: InteractionListBean) {
        view.showLoading(LoadingState { message = "删除中" })
        model.deleteInteraction(item.id, createObserver(onNext = {
            view.onInteractionRemoved(item)
            context.show(it.msg)
            view.dismissLoading()
        }, onError = { e ->
            context.show(ExceptionUtil.message(e))
            view.dismissLoading()
        }))
    }

    /**
     * Follows the same flow as removeInteraction but calls deleteInteractionRecord and notifies
     * onInteractionRecordDeleted. item.id is the key sent.
     */
    override fun deleteInteractionRecord(item: InteractionListBean) {
        view.showLoading(LoadingState { message = "删除中" })
        model.deleteInteractionRecord(item.id, createObserver(onNext = {
            view.onInteractionRecordDeleted(item)
            context.show(it.msg)
            view.dismissLoading()
        }, onError = { e ->
            context.show(ExceptionUtil.message(e))
            view.dismissLoading()
        }))
    }

    /**
     * Sends item.commentId rather than item.id. Success shows no toast, and on error the loading
     * state is dismissed before the message appears.
     */
    override fun deleteInteractionComment(item: InteractionListBean) {
        view.showLoading(LoadingState { message = "删除中" })
        model.deleteComment(item.commentId, createObserver(onNext = {
            view.onInteractionCommentDeleted(item)
            view.dismissLoading()
        }, onError = { e ->
            view.dismissLoading()
            context.show(ExceptionUtil.message(e))
        }))
    }

    /**
     * The block flag is sent as 1 or 0, so block = true sends 1. Only targetId reaches the model;
     * userId is not passed.
     */
    override fun blockUser(userId: Int, targetId: Int, block: Boolean) {
        model.setUserBlocked(targetId, if (block) 1 else 0, createObserver(onNext = {
            if (!isViewAttached && block) {

            }
        }, onError = {
            if (!isViewAttached && block) {

            }
        }))
    }

    override fun loadLikedVideos(userId: Int, page: Int, pageSize: Int) {
        model.getLikeVideos(userId, page, pageSize, createObserver(onNext = {
            view.showLikeVideos(it.data)
        }, onError = { e ->
            view.showError(e)
        }))
    }

    /**
     * Success shows a fixed text rather than the server's msg, and failure shows the exception's
     * message.
     */
    override fun reportUser(userId: Int, targetId: Int, content: String) {
        view.showLoading(LoadingState { this.message = "举报中" })
        model.reportUser(userId, targetId, content, createObserver(onNext = {
            view.dismissLoading()
            context.show("举报成功")
        }, onError = { e ->
            view.dismissLoading()
            context.show(ExceptionUtil.message(e))
        }))
    }

    /**
     * Always passes true to setUserFollowed. showFollowResult receives both ids back with the
     * outcome.
     */
    override fun followInteractionTarget(userId: Int, targetId: Int) {
        model.setUserFollowed(userId, targetId, true, createObserver(onNext = {
            view.showFollowResult(userId, targetId, result = true)
        }, onError = {
            view.showFollowResult(userId, targetId, result = false)
        }))
    }

    override fun loadMemberPage(userId: Int) {
        model.getMemberPage(userId, createObserver(onNext = {
            view.showMemberPage(it.data)
        }, onError = { e ->
            view.showError(e)
        }))
    }

    override fun followUser(userId: Int, targetId: Int) {
        model.followUser(userId, targetId, createObserver(onNext = {
        }, onError = {
        }))
    }

    override fun unfollowUser(userId: Int, targetId: Int) {
        model.unfollowUser(userId, targetId, createObserver(onNext = {

        }, onError = {
        }))
    }

    /**
     * Argument order differs here: type is passed to getFocusFansList ahead of userId, the reverse
     * of this method's own parameters.
     */
    override fun loadFans(userId: Int, type: Int, page: Int, pageSize: Int) {
        model.getFocusFansList(type, userId, page, pageSize, createObserver(onNext = {
            view.showFocusFansList(it.data)
        }, onError = { e ->
            view.showError(e)
        }))
    }

    override fun loadFocusStatus(userId: Int) {
        model.getFocusFansStatus(userId, createObserver(onNext = {
            view.showFocusFansStatus(it.data)
        }, onError = { e ->
            view.showError(e)
        }))
    }

    /**
     * Uses the same loading, dismiss and toast sequence as reportUser, keyed by replyId.
     */
    override fun reportReply(replyId: Int, userId: Int, content: String) {
        view.showLoading(LoadingState { this.message = "举报中" })
        model.reportReply(replyId, userId, content, createObserver(onNext = {
            view.dismissLoading()
            context.show("举报成功")
        }, onError = { e ->
            view.dismissLoading()
            context.show(ExceptionUtil.message(e))
        }))
    }

    /**
     * Uses the same loading, dismiss and toast sequence as reportUser, keyed by commentId.
     */
    override fun reportComment(commentId: Int, userId: Int, content: String) {
        view.showLoading(LoadingState { this.message = "举报中" })
        model.reportComment(commentId, userId, content, createObserver(onNext = {
            view.dismissLoading()
            context.show("举报成功")
        }, onError = { e ->
            view.dismissLoading()
            context.show(ExceptionUtil.message(e))
        }))
    }

    /**
     * Calls submitInteraction and echoes all four inputs to updateFocusState along with the
     * outcome, so the view can find the entry it changed.
     */
    override fun setFocusStatus(interactionId: Int, targetId: Int, interactionType: Int, type: Int) {
        model.submitInteraction(interactionId, targetId, interactionType, type,
            createObserver(onNext = {
                view.updateFocusState(interactionId, targetId, interactionType, type, true)
            }, onError = {
                view.updateFocusState(interactionId, targetId, interactionType, type, false)
            }))
    }

    override fun loadPersonalTop(userId: Int, type: Int) {
        model.getPersonalPageTop(userId, type, createObserver(onNext = {
            view.showPersonalPageTop(it.data)
        }, onError = { e ->
            view.showError(e)
        }))
    }

    override fun loadCommentDetail(commentId: Int) {
        model.getCommentDetail(commentId, createObserver(onNext = {
            view.showCommentDetail(it.data)
        }, onError = { e ->
            view.showError(e)
        }))
    }

    /**
     * On failure a new empty BasePageBean is passed, so showVideoPage always receives a page
     * object, even with false.
     */
    override fun searchVideos(userId: Int, type: Int, keyword: String, page: Int) {
        model.searchLikeVideos(userId, type, keyword, page, createObserver(onNext = {
            view.showVideoPage(true, it.data)
        }, onError = {
            view.showVideoPage(false, BasePageBean())
        }))
    }

    override fun loadReplies(commentId: Int, page: Int, pageSize: Int) {
        model.getReplyComments(commentId, page, pageSize, createObserver(onNext = {
            view.showReplyComments(it.data)
        }, onError = { e ->
            view.showError(e)
        }))
    }

    override fun loadUserInfo(userId: Int) {
        // response codes are checked here instead of by the observer
        model.getUserInfo(userId, createObserver(onNext = {
            when(it.code) {
                // Only a response whose code equals BaseResponse.CODE_OK reaches showUserInfo with
                // its data.
                BaseResponse.CODE_OK -> view.showUserInfo(it.data)
                // Code 1001 goes to showFailure with the code and msg instead of being treated as
                // an exception. Any other code is wrapped in an ApiException and passed to
                // this.onError.
                1001 -> view.showFailure(it.code, it.msg)
                else -> this.onError(ApiException(it))
            }
        }, onError = { e ->
            view.showError(e)
        }, checkCode = false))
    }


}
