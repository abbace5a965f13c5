package com.lanlatra.video.contract

import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.InviteVideoChatRoomBean
import com.lanlatra.video.modules.room.bean.RongCloudBean
import com.lanlatra.video.modules.room.bean.VideoChatRoomBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The backend's watch-together room calls.
 */
interface RoomApi {
    /** A new room of the user's: the chat service token to open it with. */
    @POST("room/create")
    fun createRoom(): Observable<BaseResponse<RongCloudBean>>

    /** Enters the room; password for a private room, jumpCheck as the screen was asked to. */
    @FormUrlEncoded
    @POST("room/join")
    fun joinRoom(
        @Field("room_id") roomId: String,
        @Field("password") password: String?,
        @Field("jump_check") jumpCheck: Int
    ): Observable<BaseResponse<InviteVideoChatRoomBean>>

    /** The user's room for the video. */
    @GET("room/info")
    fun roomInfo(@Query("video_id") videoId: Int): Observable<BaseResponse<VideoChatRoomBean>>

    /** type: 1 public, 2 private with the password. */
    @FormUrlEncoded
    @POST("room/privacy")
    fun setRoomPrivacy(
        @Field("room_id") roomId: String,
        @Field("type") type: Int,
        @Field("password") password: String
    ): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("room/quit")
    fun quitRoom(@Field("room_id") roomId: String): Observable<BaseResponse<Any>>
}
