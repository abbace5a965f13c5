/*
 * Connects the message screens to a MessageApi model: each public method forwards its arguments to
 * a single model call and sends the result back to the view through an observer built by
 * createObserver. The loads (center, list, count, detail, settings) pass it.data to a show
 * callback and send failures to showError. State changes instead report a success flag, mostly
 * together with the inputs they were given. ID lists are joined into one comma-separated string
 * per request. The two read-marking methods wrap their request in a loading dialog and show errors
 * as a toast.
 */
package com.lanlatra.video.message

import android.content.Context
import com.lanlatra.basic.exception.getErrorMessage
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.mvp.LoadingConfig
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.basic.util.ToastUtil
import com.lanlatra.video.modules.user.bean.Message

class MessagePresenter(context: Context) :
    BasePresenter<MessageApi, MessageView>(context), MessagePresenterContract {

    /**
     * Every request below goes through model. This builds it as a MessageRepository.
     */
    override fun createModel(): MessageApi = MessageRepository()

    override fun loadMessageCenter(folder: Int,page: Int, limit: Int) {
        // The repository takes page and limit before folder, so the arguments are reordered here.
        model.getMessageCenter(page, limit, folder, createObserver(onNext = {
            view.showMessageCenter(it.data)
        }, onError = { e ->
            view.showError(e)
        }))
    }

    override fun markMessagesRead(messages: List<Message>, isRead: Boolean) {
        // Both callbacks hide the dialog, so a failed request does not leave it on screen.
        // Failures here become a toast, not showError.
        view.showLoading(LoadingConfig { setTitle("已读中...") })
        // For example, messages with ids 3 and 7 become "3,7" and go out in one request. On
        // success the view gets back the same message list.
        val ids = messages.joinToString(separator = ",") { it.id.toString() }
        model.setMessagesRead(ids, isRead, true, createObserver(onNext = {
            view.hideLoading()
            view.onMessagesMarkedRead(messages)
        }, onError = { e ->
            view.hideLoading()
            ToastUtil.showToast(context, getErrorMessage(e))
        }))
    }

    override fun loadMessages(type: Int,page: Int) {
        // No limit is passed here, unlike loadMessageCenter.
        model.getMessageList(type,page, createObserver(onNext = {
            view.showMessages(it.data)
        }, onError = { e ->
            view.showError(e)
        }))
    }

    /**
     * The view gets onMessagesEnabledSet(true) on success and onMessagesEnabledSet(false) on
     * failure. The enabled value is forwarded unchanged.
     */
    override fun setMessageEnabled(enabled: Int) {
        model.setMessagesEnabled(enabled, createObserver(onNext = {
            view.onMessagesEnabledSet(true)
        }, onError = {
            view.onMessagesEnabledSet(false)
        }))
    }

    /**
     * 设置消息的状态
     */
    override fun setMessageIdsStatus(status: Int, messageIds: MutableList<Int>) {
        // The view is notified with the outcome, false when the request fails
        model.setMessagesStatus(status, messageIds.joinToString(","), createObserver(onNext = {
            view.onMessagesStatusChanged(messageIds, true)
        }, onError = {
            view.onMessagesStatusChanged(messageIds, false)
        }))
    }

    override fun loadMessageCount() {
        // On success the view receives it.data as a MessageCountType.
        model.getUnreadCount(createObserver(onNext = {
            view.showMessageCount(it.data)
        }, onError = { e ->
            view.showError(e)
        }))
    }

    override fun loadMessageDetail(id: Int) {
        // This is the only call in this class that passes loading = true to createObserver. The
        // read-marking methods show their loading dialog directly instead.
        model.getMessageDetail(id, createObserver(onNext = {
            view.showMessageDetail(it.data)
        }, onError = { e ->
            view.showError(e)
        }, loading = true))
    }

    override fun setMessageStatus(messageId: Int, status: Int) {
        // This is the single-message form of setMessageIdsStatus. The view gets back the same
        // messageId and status with the outcome.
        model.setMessageState(messageId, status, createObserver(onNext = {
            view.onStatusChanged(messageId, status, true)
        }, onError = {
            view.onStatusChanged(messageId, status, false)
        }))
    }

    override fun loadSettings() {
        model.getMessageSetting(createObserver(onNext = {
            view.showSettings(it.data)
        }, onError = { e ->
            view.showError(e)
        }))
    }

    override fun updateSettings(
        popupMessageStatus: Int,
        systemMessageStatus: Int,
        earningsMessageStatus: Int,
        contributionMessageStatus: Int,
        activityMessageStatus: Int
    ) {
        // All five statuses go out in one request. The view receives the same five values in the
        // same order on both success and failure, with only the flag changing.
        model.updateSettings(
            popupMessageStatus,
            systemMessageStatus,
            earningsMessageStatus,
            contributionMessageStatus,
            activityMessageStatus, createObserver(onNext = {
                view.onSettingsUpdated(
                    popupMessageStatus,
                    systemMessageStatus,
                    earningsMessageStatus,
                    contributionMessageStatus,
                    activityMessageStatus,
                    true
                )
            }, onError = {
                view.onSettingsUpdated(
                    popupMessageStatus,
                    systemMessageStatus,
                    earningsMessageStatus,
                    contributionMessageStatus,
                    activityMessageStatus,
                    false
                )
            })
        )
    }

    override fun deleteMessages(messageIds: List<Int>) {
        // For example, ids [4, 9] are sent as "4,9". The original list is returned to the view on
        // both outcomes.
        model.deleteMessages(messageIds.joinToString(","), createObserver(onNext = {
            view.onMessagesDeleted(messageIds, true)
        }, onError = {
            view.onMessagesDeleted(messageIds, false)
        }))
    }

    override fun markMessageRead(item: Message) {
        view.showLoading(LoadingConfig { setTitle("已读中...") })
        // This is the single-message form of markMessagesRead, with the read flag fixed to true.
        // Its success callback also hands the same item back to the view.
        model.setMessagesRead(item.id.toString(), true, true, createObserver(onNext = {
            view.hideLoading()
            view.onMessageRead(item)
        }, onError = { e ->
            view.hideLoading()
            ToastUtil.showToast(context, getErrorMessage(e))
        }))
    }

}
