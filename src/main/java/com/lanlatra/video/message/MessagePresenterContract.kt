/*
 * Declares the message actions a screen asks of its presenter: loading lists, counts, details and
 * settings, and marking, enabling, changing or deleting messages. No method returns a value.
 */
package com.lanlatra.video.message

import com.lanlatra.video.modules.user.bean.Message

/**
 * What a message screen asks of its presenter; the results reach its MessageView.
 */
interface MessagePresenterContract {
    fun loadMessageCenter(folder: Int, page: Int, limit: Int)

    fun loadMessages(type: Int, page: Int)

    fun loadMessageCount()

    fun loadMessageDetail(id: Int)

    fun markMessageRead(item: Message)

    /**
     * Takes message objects and a Boolean, while MessageService.setMessagesRead takes an id string
     * and an int.
     */
    fun markMessagesRead(messages: List<Message>, isRead: Boolean)

    fun setMessageStatus(messageId: Int, status: Int)

    /**
     * Takes a mutable list of ids, while deleteMessages takes a read-only one.
     */
    fun setMessageIdsStatus(status: Int, messageIds: MutableList<Int>)

    fun deleteMessages(messageIds: List<Int>)

    fun setMessageEnabled(enabled: Int)

    fun loadSettings()

    fun updateSettings(
        popupMessageStatus: Int,
        systemMessageStatus: Int,
        earningsMessageStatus: Int,
        contributionMessageStatus: Int,
        activityMessageStatus: Int
    )
}
