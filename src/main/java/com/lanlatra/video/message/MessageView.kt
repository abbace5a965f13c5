/*
 * Defines the callbacks that MessagePresenter calls. Every method has an empty default body, so a
 * screen overrides only the callbacks it uses. The show methods receive loaded data. The on
 * methods report the result of a change, usually with the arguments that were sent.
 */
package com.lanlatra.video.message

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.mvp.MvpPresenter
import com.lanlatra.bean2.MessageCountType
import com.lanlatra.video.modules.user.bean.Message
import com.lanlatra.video.modules.user.bean.MessageCenterBean
import com.lanlatra.video.modules.user.bean.MessageDetail
import com.lanlatra.video.modules.user.bean.MessageSettingBean

interface MessageView : MvpPresenter {
    /**
     * 显示消息中心
     */
    fun showMessageCenter(messageCenterBeanList: BasePageBean<MessageCenterBean>) {}

    /**
     * 显示消息列表
     */
    fun showMessages(messages: BasePageBean<Message>) {}

    fun showMessageCount(messageCountType: MessageCountType) {}

    fun showMessageDetail(detail: MessageDetail) {}

    /**
     * Receives the messageId and status that were passed to setMessageStatus.
     */
    fun onStatusChanged(messageId: Int, status: Int, success: Boolean) {}

    fun showSettings(messageSettingBean: MessageSettingBean) {}

    fun onSettingsUpdated(popupMessageStatus: Int,
                          systemMessageStatus: Int,
                          earningsMessageStatus: Int,
                          contributionMessageStatus: Int,
                          activityMessageStatus: Int,
                          success: Boolean) {}

    /**
     * Also called when the delete fails, with success set to false.
     */
    fun onMessagesDeleted(ids: List<Int>, success: Boolean) {}


    /**
     * Called only on success. Failures are shown as a toast instead.
     */
    fun onMessageRead(message: Message) {}

    /**
     * Carries only the outcome, not the enabled value that was sent.
     */
    fun onMessagesEnabledSet(success: Boolean) {}

    /**
     * Called only on success, with the same list passed to markMessagesRead.
     */
    fun onMessagesMarkedRead(messages: List<Message>) {}

    fun onMessagesStatusChanged(ids: List<Int>, success: Boolean) {}
}
