/*
 * Implements MessageApi on BaseServiceModel, which supplies the MessageService chosen by
 * getServiceClass and getBaseUrl. Each override passes its arguments to the matching service
 * method and subscribes the caller's Observer inside the method. The caller never holds the
 * stream, so results and errors reach it only through that Observer.
 */
package com.lanlatra.video.message

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.config.ApiConfig
import com.lanlatra.bean2.MessageCountType
import com.lanlatra.video.feature.user.api.MessageService
import com.lanlatra.video.modules.user.bean.Message
import com.lanlatra.video.modules.user.bean.MessageCenterBean
import com.lanlatra.video.modules.user.bean.MessageDetail
import com.lanlatra.video.modules.user.bean.MessageSettingBean
import common.net.http.model.base.BaseServiceModel
import io.reactivex.rxjava3.core.Observer

/**
 * Each method follows one pattern: build the call from getService(), wrap it with
 * applyTransformer, then subscribe callback to it.
 */
class MessageRepository : BaseServiceModel<MessageService>(), MessageApi {
   override fun updateSettings(
      popupMessageStatus: Int,
      systemMessageStatus: Int,
      earningsMessageStatus: Int,
      contributionMessageStatus: Int,
      activityMessageStatus: Int,
      callback: Observer<BaseResponse<Void>>
   ) {
      // All five arguments are Int, so their order must match MessageService.updateSettings
      // exactly; a swap compiles and sends wrong values.
      getService().updateSettings(popupMessageStatus, systemMessageStatus, earningsMessageStatus, contributionMessageStatus,activityMessageStatus).let {
         applyTransformer(it)
      }.subscribe(callback)
   }

   /**
    * Takes no input; the settings arrive only through the callback.
    */
   override fun getMessageSetting(callback: Observer<BaseResponse<MessageSettingBean>>) {
      getService().getMessageSetting().let {
         applyTransformer(it)
      }.subscribe(callback)
   }

   /**
    * page and pageSize go to the service unchanged; no offset or page base is computed here.
    */
   override fun getMessageCenter(
      page: Int,
      pageSize: Int,
      category: Int,
      callback: Observer<BaseResponse<BasePageBean<MessageCenterBean>>>
   ) {
      getService().getMessageCenter(page, pageSize, category).let {
         applyTransformer(it)
      }.subscribe(callback)
   }

   override fun getMessageDetail(messageId: Int, callback: Observer<BaseResponse<MessageDetail>>) {
      getService().getMessageDetail(messageId).let {
         applyTransformer(it)
      }.subscribe(callback)
   }

   override fun setMessagesStatus(
      status: Int,
      ids: String,
      callback: Observer<BaseResponse<Void>>
   ) {
      // status and ids are passed in this order with no conversion.
      getService().setMessagesStatus(status, ids).let {
         applyTransformer(it)
      }.subscribe(callback)
   }

   override fun setMessagesRead(ids: String, isRead: Boolean, useTransformer: Boolean, callback: Observer<BaseResponse<Void>>) {
      // The Boolean becomes an Int for the service: isRead = true sends 1, false sends 0.
      getService().setMessagesRead(ids, if (isRead) 1 else 0).let {
         // With useTransformer false the raw service stream is subscribed directly, so whatever
         // applyTransformer adds is skipped for this call only.
         if (useTransformer) {
            applyTransformer(it)
         } else {
            it
         }
      }.subscribe(callback)
   }

   /**
    * enabled is passed through as an Int with no range check.
    */
   override fun setMessagesEnabled(enabled: Int, callback: Observer<BaseResponse<Void>>) {
      getService().setMessagesEnabled(enabled).let {
         applyTransformer(it)
      }.subscribe(callback)
   }

   override fun deleteMessages(ids: String, callback: Observer<BaseResponse<Void>>) {
      // ids is not parsed or checked here before it reaches the service.
      getService().deleteMessages(ids).let {
         applyTransformer(it)
      }.subscribe(callback)
   }

   override fun getUnreadCount(callback: Observer<BaseResponse<MessageCountType>>) {
      getService().getUnreadCount().let {
         applyTransformer(it)
      }.subscribe(callback)
   }

   /**
    * Changes one message by its numeric id, unlike the batch calls that take a String of ids.
    */
   override fun setMessageState(id: Int, state: Int, callback: Observer<BaseResponse<Void>>) {
      getService().setMessageState(id, state).let {
         applyTransformer(it)
      }.subscribe(callback)
   }

   override fun getMessageList(
      type: Int,
      page: Int,
      callback: Observer<BaseResponse<BasePageBean<Message>>>
   ) {
      getService().getMessageList(type, page).let {
         applyTransformer(it)
      }.subscribe(callback)
   }

   /**
    * Each call of getBaseUrl reads ApiConfig.baseUrl() anew; when it is read is decided by
    * BaseServiceModel.
    */
   override fun getBaseUrl() = ApiConfig.baseUrl()

   /**
    * Tells BaseServiceModel which service interface getService() returns.
    */
   override fun getServiceClass()= MessageService::class.java
}
