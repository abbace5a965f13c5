/*
 * Declares account operations in a callback style: each method returns nothing and hands a
 * BaseResponse to the RxJava Observer passed as its last argument. Callers read success, failure
 * and any payload only from that observer. Calls typed with Void have no payload type beyond the
 * BaseResponse wrapper.
 */
package com.lanlatra.video.message

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.bean.User
import com.lanlatra.video.modules.user.bean.AreaBean
import com.lanlatra.video.modules.user.bean.HelpBean
import com.lanlatra.video.modules.user.bean.LevelBean
import com.lanlatra.video.modules.user.bean.PersonalExtraBean
import com.lanlatra.video.modules.user.bean.UpdateBean
import io.reactivex.rxjava3.core.Observer
import java.io.File

interface AccountApi {
    fun getAreaList(observer: Observer<BaseResponse<BasePageBean<AreaBean>>>)

    /**
     * Only avatar is nullable, so a profile update can be sent without a new image file; every
     * other field, including personalExtra and the Int regionCode, must be given.
     */
    fun updateUserProfile(
        avatar: File?,
        nickname: String,
        gender: Int,
        signature: String,
        birthday: String,
        regionCode: Int,
        personalExtra: PersonalExtraBean,
        observer: Observer<BaseResponse<User>>
    )

    fun getHelpInfo(observer: Observer<BaseResponse<HelpBean>>)

    /**
     * image is optional; content and contact are required non-null strings.
     */
    fun submitFeedback(
        content: String,
        contact: String,
        image: File?,
        observer: Observer<BaseResponse<Void>>
    )

    fun logout(observer: Observer<BaseResponse<Void>>)

    /**
     * Unlike updateUserProfile, background must be a real file and there is no regionCode
     * argument; avatar stays nullable.
     */
    fun updateProfileWithImages(
        avatar: File?,
        background: File,
        nickname: String,
        gender: Int,
        signature: String,
        birthday: String,
        madouExtra: PersonalExtraBean,
        observer: Observer<BaseResponse<User>>
    )

    /**
     * The one-time code is passed as a plain String next to the mobile number and event.
     */
    fun login(mobile: String, code: String, event: String, observer: Observer<BaseResponse<User>>)

    fun getLevelInfo(observer: Observer<BaseResponse<LevelBean>>)

    /**
     * The new mobile and its captcha, then the old mobile and its captcha, then the SMS event.
     */
    fun changeMobile(
        mobile: String,
        captcha: String,
        oldMobile: String,
        oldCaptcha: String,
        event: String,
        observer: Observer<BaseResponse<Void>>
    )

    fun checkCaptcha(
        mobile: String,
        captcha: String,
        event: String,
        observer: Observer<BaseResponse<Void>>
    )

    fun checkUpdate(observer: Observer<BaseResponse<UpdateBean>>)

    /**
     * sendCaptcha, checkCaptcha, login and changeMobile each take an event string alongside the
     * mobile number.
     */
    fun sendCaptcha(mobile: String, event: String, observer: Observer<BaseResponse<Void>>)
}
