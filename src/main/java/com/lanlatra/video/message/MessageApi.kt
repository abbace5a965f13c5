/*
 * Declares the message calls the repository makes: fetching paged center and list data, one
 * message's detail, the settings and the unread counts, and changing the read, status, state,
 * enabled and deleted flags. No method returns a value; each delivers its BaseResponse to the
 * RxJava Observer passed in.
 */
package com.lanlatra.video.message

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.MessageCountType
import com.lanlatra.video.modules.user.bean.Message
import com.lanlatra.video.modules.user.bean.MessageCenterBean
import com.lanlatra.video.modules.user.bean.MessageDetail
import com.lanlatra.video.modules.user.bean.MessageSettingBean
import io.reactivex.rxjava3.core.Observer

interface MessageApi {
    /**
     * ids is a single String however many messages it covers.
     */
    fun deleteMessages(ids: String, callback: Observer<BaseResponse<Void>>)
    /** Sends the messages-enabled flag (the switch); deleting by ids goes through deleteMessages. */
    fun setMessagesEnabled(enabled: Int, callback: Observer<BaseResponse<Void>>)
    fun getMessageCenter(page: Int, pageSize: Int, category: Int, callback: Observer<BaseResponse<BasePageBean<MessageCenterBean>>>)
    fun getMessageDetail(messageId: Int, callback: Observer<BaseResponse<MessageDetail>>)
    fun getMessageList(type: Int, page: Int, callback: Observer<BaseResponse<BasePageBean<Message>>>)
    fun getMessageSetting(callback: Observer<BaseResponse<MessageSettingBean>>)
    fun getUnreadCount(callback: Observer<BaseResponse<MessageCountType>>)
    /**
     * All five flags are Int, one per message category, so only their order tells them apart.
     */
    fun updateSettings(popupMessageStatus: Int, systemMessageStatus: Int, earningsMessageStatus: Int, contributionMessageStatus: Int, activityMessageStatus: Int, callback: Observer<BaseResponse<Void>>)
    fun setMessagesStatus(status: Int, ids: String, callback: Observer<BaseResponse<Void>>)
    fun setMessageState(id: Int, state: Int, callback: Observer<BaseResponse<Void>>)
    /**
     * isRead is a Boolean here and is turned into an Int by the implementation; useTransformer
     * chooses whether applyTransformer wraps the call.
     */
    fun setMessagesRead(ids: String, isRead: Boolean, useTransformer: Boolean, callback: Observer<BaseResponse<Void>>)
}
