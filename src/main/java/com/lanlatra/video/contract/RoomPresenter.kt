/*
 * Carries the watch-together room calls from the screen to RoomApi and back to RoomListView. Every
 * call goes through send, which hands done the reply or, on error, null. refused then tells a
 * reply with a non-OK code from an OK one, so each handler meets three cases: no reply, refused,
 * or accepted.
 */
package com.lanlatra.video.contract

import android.content.Context
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.host.AppUrls
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.basic.util.show
import common.net.http.model.base.BaseServiceModel
import io.reactivex.rxjava3.core.Observable

class RoomPresenter(context: Context) : BasePresenter<BaseServiceModel<RoomApi>, RoomListView>(context),
    IRoomPresenter {

    override fun createModel() = object : BaseServiceModel<RoomApi>() {
        override fun getBaseUrl(): String = AppUrls.server()

        override fun getServiceClass() = RoomApi::class.java
    }

    private val api get() = model.getService()

    /** Sends the request; done hears the reply, or null when there was none. */
    private fun <T> send(request: Observable<BaseResponse<T>>, done: (BaseResponse<T>?) -> Unit) {
        model.applyTransformer(request).subscribe(createObserver(
            checkCode = false,
            success = { done(it) },
            error = { done(null) }
        ))
    }

    /**
     * True only for a non-null reply whose code is not CODE_OK, so the !! after it in the handlers
     * below cannot fail.
     */
    private val BaseResponse<*>?.refused get() = this != null && code != BaseResponse.CODE_OK

    override fun createRoom() = send(api.createRoom()) {
        // Not refused covers both no reply and an OK reply; a null reply or null data gives
        // onRongCloudToken(false, null).
        if (it.refused) view.onRoomError(it!!.code, it.msg) else view.onRongCloudToken(it?.data != null, it?.data)
    }

    override fun joinRoom(roomId: String, password: String?, jumpCheck: Int) = send(api.joinRoom(roomId, password, jumpCheck)) {
        if (it.refused) view.onRoomError(it!!.code, it.msg) else view.onInviteRoomInfo(it?.data != null, it?.data)
    }

    override fun loadRoomInfo(videoId: Int) = send(api.roomInfo(videoId)) {
        if (it.refused) view.onRoomInfoError(it!!.code, it.msg) else view.onRoomInfo(it?.data != null, it?.data)
    }

    override fun setRoomPrivacy(roomId: String, type: Int, password: String) = send(api.setRoomPrivacy(roomId, type, password)) {
        // A refusal is shown as a message and still reported to the view, with success false.
        if (it.refused) context.show(it!!.msg)
        view.onRoomPrivacyChanged(roomId, type, password, it != null && !it.refused)
    }

    override fun quitRoom(roomId: String) = send(api.quitRoom(roomId)) {}
}
