/*
 * Declares the account endpoints as Retrofit methods that return RxJava observables of the
 * backend's response wrapper. Form-encoded POSTs send each @Field as a form field, while the
 * profile and feedback calls take a multipart body built by the caller. A request goes out when
 * its observable is subscribed.
 */
package com.lanlatra.video.feature.user.api

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.bean.User
import com.lanlatra.video.modules.user.bean.AreaBean
import com.lanlatra.video.modules.user.bean.HelpBean
import com.lanlatra.video.modules.user.bean.LevelBean
import com.lanlatra.video.modules.user.bean.UpdateBean
import io.reactivex.rxjava3.core.Observable
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The account endpoints: login, captchas, profile, feedback and the account's pages.
 */
interface AccountService {
    @GET("user/level")
    fun level(): Observable<BaseResponse<LevelBean>>

    /**
     * Sends the mobile and the event as two form fields to sms/send. No body comes back beyond the
     * wrapper.
     */
    @FormUrlEncoded
    @POST("sms/send")
    fun sendCaptcha(@Field("mobile") mobile: String, @Field("event") event: String): Observable<BaseResponse<Void>>

    @FormUrlEncoded
    @POST("sms/check")
    fun checkCaptcha(
        @Field("mobile") mobile: String,
        @Field("captcha") captcha: String,
        @Field("event") event: String
    ): Observable<BaseResponse<Void>>

    /**
     * One form carries both pairs: the new mobile with its captcha, and the old mobile with its
     * captcha.
     */
    @FormUrlEncoded
    @POST("user/mobile")
    fun changeMobile(
        @Field("mobile") mobile: String,
        @Field("captcha") captcha: String,
        @Field("oldMobile") oldMobile: String,
        @Field("oldCaptcha") oldCaptcha: String,
        @Field("event") event: String
    ): Observable<BaseResponse<Void>>

    /**
     * Login by mobile and code. The User arrives inside the response wrapper.
     */
    @FormUrlEncoded
    @POST("user/login")
    fun login(
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("event") event: String
    ): Observable<BaseResponse<User>>

    /**
     * Posts with no fields at all.
     */
    @POST("user/logout")
    fun logout(): Observable<BaseResponse<Void>>

    /** The profile fields, with the avatar and cover images where given (multipart). */
    @POST("user/profile")
    fun updateProfile(@Body body: MultipartBody): Observable<BaseResponse<User>>

    /** The feedback text and contact, with an image where given (multipart). */
    @POST("feedback")
    fun feedback(@Body body: MultipartBody): Observable<BaseResponse<Void>>

    @GET("help")
    fun help(): Observable<BaseResponse<HelpBean>>

    /**
     * The result is a page bean, although no page number is sent.
     */
    @GET("areas")
    fun areas(): Observable<BaseResponse<BasePageBean<AreaBean>>>

    /**
     * A plain GET with no parameters.
     */
    @GET("app/update")
    fun checkUpdate(): Observable<BaseResponse<UpdateBean>>
}
