/*
 * Declares the account actions a screen asks of its presenter: level, captcha, mobile, profile,
 * update, feedback, help, areas, login and logout. Every method returns nothing, so each outcome
 * has to reach the screen by another path.
 */
package com.lanlatra.video.message

import com.lanlatra.video.modules.user.bean.PersonalExtraBean
import java.io.File

/**
 * What an account screen asks of its presenter; the results reach its AccountView.
 */
interface AccountPresenterContract {
    fun loadLevel()

    fun verifyCaptcha(mobile: String, captcha: String, event: String)

    fun changeMobile(mobile: String, captcha: String, oldMobile: String, oldCaptcha: String, event: String)

    /**
     * Unlike updateProfileWithCover, this takes an age and no cover file. Both take a nullable
     * avatar file.
     */
    fun updateProfile(file: File?, nickName: String, gender: Int, birthday: String, personalSign: String, age: Int, extra: PersonalExtraBean)

    fun updateProfileWithCover(file: File?, cover: File, nickName: String, gender: Int, birthday: String, personalSign: String, extra: PersonalExtraBean)

    fun checkUpdate()

    /**
     * mobile and event are the same pair that AccountService.sendCaptcha posts.
     */
    fun sendCaptcha(mobile: String, event: String)

    fun submitFeedback(content: String, contact: String, file: File?)

    fun loadHelp()

    fun loadAreas()

    fun logout()

    fun login(mobile: String, code: String, event: String)
}
