/*
 * Implements AccountApi by forwarding each call to the AccountService from getService. It passes
 * the observable through applyTransformer and subscribes the caller's observer, so each result or
 * error reaches only that observer. The two profile updates and the feedback build one multipart
 * form through multipart. That helper sends plain values as text parts and attaches only the files
 * that are present.
 */
package com.lanlatra.video.message

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.config.ApiConfig
import com.lanlatra.basic.util.GsonProvider
import com.lanlatra.video.feature.user.api.AccountService
import com.lanlatra.video.modules.user.bean.AreaBean
import com.lanlatra.video.modules.user.bean.HelpBean
import com.lanlatra.video.modules.user.bean.LevelBean
import com.lanlatra.video.modules.user.bean.PersonalExtraBean
import com.lanlatra.video.modules.user.bean.UpdateBean
import common.net.http.model.base.BaseServiceModel
import io.reactivex.rxjava3.core.Observer
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * AccountApi over AccountService. Each method that serves one AccountPresenter call names it and
 * sends its arguments as the AccountService fields of the same names.
 */
class AccountApiImpl : BaseServiceModel<AccountService>(), AccountApi {
    /**
     * The observer receives the whole page wrapper of areas.
     */
    override fun getAreaList(observer: Observer<BaseResponse<BasePageBean<AreaBean>>>) {
        applyTransformer(getService().areas()).subscribe(observer)
    }

    /**
     * Posts the whole profile to user/profile as one form. The avatar is attached only when not
     * null, and personalExtra travels as a JSON string in extra.
     */
    override fun updateUserProfile(
        avatar: File?,
        nickname: String,
        gender: Int,
        signature: String,
        birthday: String,
        regionCode: Int,
        personalExtra: PersonalExtraBean,
        observer: Observer<BaseResponse<User>>
    ) {
        // gender and regionCode are Ints and become text through toString, so gender 1 is sent as
        // the part "1".
        val body = multipart(
            mapOf("avatar" to avatar),
            "nickname" to nickname, "gender" to gender, "signature" to signature, "birthday" to birthday,
            "regionCode" to regionCode, "extra" to GsonProvider.get().toJson(personalExtra)
        )
        applyTransformer(getService().updateProfile(body)).subscribe(observer)
    }

    override fun getHelpInfo(observer: Observer<BaseResponse<HelpBean>>) {
        applyTransformer(getService().help()).subscribe(observer)
    }

    /** AccountPresenter.submitFeedback: the feedback text, the contact and an optional image. */
    override fun submitFeedback(content: String, contact: String, image: File?, observer: Observer<BaseResponse<Void>>) {
        // With image null, the form holds only content and contact.
        val body = multipart(mapOf("image" to image), "content" to content, "contact" to contact)
        applyTransformer(getService().feedback(body)).subscribe(observer)
    }

    override fun logout(observer: Observer<BaseResponse<Void>>) {
        applyTransformer(getService().logout()).subscribe(observer)
    }

    /**
     * Same endpoint as updateUserProfile. This form adds a background file and omits regionCode.
     * The background is non-nullable, so it is always attached.
     */
    override fun updateProfileWithImages(
        avatar: File?,
        background: File,
        nickname: String,
        gender: Int,
        signature: String,
        birthday: String,
        madouExtra: PersonalExtraBean,
        observer: Observer<BaseResponse<User>>
    ) {
        val body = multipart(
            mapOf("avatar" to avatar, "background" to background),
            "nickname" to nickname, "gender" to gender, "signature" to signature, "birthday" to birthday,
            "extra" to GsonProvider.get().toJson(madouExtra)
        )
        applyTransformer(getService().updateProfile(body)).subscribe(observer)
    }

    /** AccountPresenter.login: the mobile, the SMS code and the event. */
    override fun login(mobile: String, code: String, event: String, observer: Observer<BaseResponse<User>>) {
        applyTransformer(getService().login(mobile, code, event)).subscribe(observer)
    }

    override fun getLevelInfo(observer: Observer<BaseResponse<LevelBean>>) {
        applyTransformer(getService().level()).subscribe(observer)
    }

    /** AccountPresenter.changeMobile: the new mobile and captcha, the old ones, and the event. */
    override fun changeMobile(
        mobile: String,
        captcha: String,
        oldMobile: String,
        oldCaptcha: String,
        event: String,
        observer: Observer<BaseResponse<Void>>
    ) {
        // Argument order matters: the new mobile and captcha first, then the old pair, then event.
        applyTransformer(getService().changeMobile(mobile, captcha, oldMobile, oldCaptcha, event)).subscribe(observer)
    }

    /** AccountPresenter.verifyCaptcha: the mobile, the captcha and the event. */
    override fun checkCaptcha(mobile: String, captcha: String, event: String, observer: Observer<BaseResponse<Void>>) {
        applyTransformer(getService().checkCaptcha(mobile, captcha, event)).subscribe(observer)
    }

    override fun checkUpdate(observer: Observer<BaseResponse<UpdateBean>>) {
        applyTransformer(getService().checkUpdate()).subscribe(observer)
    }

    /** AccountPresenter.sendCaptcha: the mobile and the event. */
    override fun sendCaptcha(mobile: String, event: String, observer: Observer<BaseResponse<Void>>) {
        applyTransformer(getService().sendCaptcha(mobile, event)).subscribe(observer)
    }

    /**
     * The base URL and service interface this model reports to BaseServiceModel.
     */
    override fun getBaseUrl() = ApiConfig.baseUrl()

    override fun getServiceClass() = AccountService::class.java

    /** A multipart form of the fields and of the files that are given. */
    private fun multipart(files: Map<String, File?>, vararg fields: Pair<String, Any>): MultipartBody {
        // FORM gives the body the multipart/form-data type.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Every value is sent as its toString text, so Ints and the JSON string are treated alike.
        // All fields are added before any file.
        fields.forEach { (name, value) -> builder.addFormDataPart(name, value.toString()) }
        files.forEach { (name, file) ->
            if (file != null) builder.addFormDataPart(name, file.name, RequestBody.create(MediaType.parse("image/*"), file))
        }
        return builder.build()
    }
}
