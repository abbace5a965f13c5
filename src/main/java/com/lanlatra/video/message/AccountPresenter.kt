/*
 * Connects account screens to the network model: each public method starts one AccountApi call and
 * turns its success or failure into AccountView callbacks, toasts or local state changes. Every
 * call goes through createObserver, whose onSuccess and onError lambdas decide what the view sees,
 * and the presenter keeps no fields of its own here. Profile updates and login show progress
 * before the request and dismiss it when it ends. How failures are reported differs by method:
 * loaders pass the error to showError, captcha and mobile calls report a false flag, and profile
 * updates and feedback only toast.
 */
package com.lanlatra.video.message

import android.content.Context
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.global.GlobalCache
import com.lanlatra.basic.exception.ApiException
import com.lanlatra.basic.exception.ExceptionUtil
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.mvp.StatusLabel
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.basic.util.ToastUtil
import com.lanlatra.video.modules.user.bean.PersonalExtraBean
import com.tencent.mmkv.MMKV
import auth.session.token.store.TokenStore
import java.io.File

class AccountPresenter(context: Context) : BasePresenter<AccountApi, AccountView>(context),
    AccountPresenterContract {
    /**
     * Any failure goes to the view's generic showError, and a success hands over the response's
     * data unchanged.
     */
    override fun loadLevel() {
        model.getLevelInfo(createObserver(onSuccess = {
            view.showLevel(it.data)
        }, onError = {
            view.showError(it)
        }))
    }

    /**
     * Only the outcome reaches the view: true on success and false on any error, with the error
     * itself dropped, so the view cannot tell a wrong code from a network failure.
     */
    override fun verifyCaptcha(mobile: String, captcha: String, event: String) {
        model.checkCaptcha(mobile, captcha, event, createObserver(
            onSuccess = {
                view.setCaptchaVerified(true)
            },
            onError = {
                view.setCaptchaVerified(false)
            }
        ))
    }

    /**
     * The new number with its captcha and the old number with its captcha go out in one request,
     * and the result reaches the view as one true or false through setMobileChanged.
     */
    override fun changeMobile(
        mobile: String,
        captcha: String,
        oldMobile: String,
        oldCaptcha: String,
        event: String
    ) {
        model.changeMobile(
            mobile, captcha, oldMobile, oldCaptcha, event, createObserver(
                onSuccess = {
                    view.setMobileChanged(true)
                },
                onError = {
                    view.setMobileChanged(false)
                }
            ))
    }

    override fun updateProfile(
        file: File?,
        nickName: String,
        gender: Int,
        birthday: String,
        personalSign: String,
        age: Int,
        extra: PersonalExtraBean
    ) {
        // The status label is shown before the request, and both branches below call
        // dismissProgress.
        view.showStatus(StatusLabel { setText("更新中") })
        // On success the returned user data is saved before dismissProgress and onProfileUpdated
        // run; on failure the view gets no callback, only a toast with the exception's message.
        model.updateUserProfile(
            file,
            nickName,
            gender,
            personalSign,
            birthday,
            age,
            extra,
            createObserver(
                onSuccess = {
                    it.data.save()
                    view.dismissProgress()
                    view.onProfileUpdated()
                },
                onError = {
                    view.dismissProgress()
                    ToastUtil.show(context, ExceptionUtil.message(it))
                })
        )
    }

    /**
     * A failed check is silent apart from hideLoading; only a successful response reaches the
     * view, through showUpdate.
     */
    override fun checkUpdate() {
        model.checkUpdate(createObserver(
            onSuccess = {
                view.showUpdate(it.data)
            },
            onError = {
                view.hideLoading()
            }))

    }

    /**
     * Unlike verifyCaptcha, a failure here is also shown as a toast with the exception's message
     * before setCaptchaSent(false).
     */
    override fun sendCaptcha(mobile: String, event: String) {
        model.sendCaptcha(mobile, event, createObserver(
            onSuccess = {
                view.setCaptchaSent(true)
            }, onError = {
                ToastUtil.show(context, ExceptionUtil.message(it))
                view.setCaptchaSent(false)
            }))
    }


    /**
     * Both outcomes toast a fixed message, but only success calls back into the view, so a screen
     * waiting on showFeedbackSuccess hears nothing when the upload fails.
     */
    override fun submitFeedback(content: String, contact: String, file: File?) {
        model.submitFeedback(
            content,
            contact,
            file,
            createObserver(onSuccess = {
                ToastUtil.show(context, "感谢您的反馈,我们会尽快核实")
                view.showFeedbackSuccess()
            }, onError = {
                ToastUtil.show(context, "提交失败，请重新提交")
            })
        )
    }

    override fun loadHelp() {
        model.getHelpInfo(createObserver(onSuccess = {
            view.showHelp(it.data.list)
        }, onError = {
            view.showError(it)
        }))
    }

    override fun loadAreas() {
        model.getAreaList(createObserver(onSuccess = {
            view.showAreas(it.data)
        }, onError = {
            view.showError(it)
        }))
    }

    override fun logout() {
        // Both paths clear the cached User and the TokenStore; success also removes the stored
        // invite code. Both end in onLogoutSuccess, so the screen treats the user as logged out
        // either way.
        model.logout(createObserver(onSuccess = {
            MMKV.defaultMMKV().removeValueForKey("invite_code")
            GlobalCache.instance().remove(User::class.java)
            TokenStore.clear()
            view.onLogoutSuccess()
        }, onError = {
            GlobalCache.instance().remove(User::class.java)
            TokenStore.clear()
            view.onLogoutSuccess()
        }))
    }

    override fun login(mobile: String, code: String, event: String) {
        // Progress is shown before the request starts.
        view.showProgress()
        model.login(mobile, code, event, createObserver(
            onSuccess = {
                // An empty payload is passed on to the observer as an error
                if (it.data == null) {
                    onError(ApiException(it))
                } else {
                    // onLoginSuccess runs before dismissProgress, so the progress indicator is
                    // still up while the view reacts to the login.
                    view.onLoginSuccess()
                    view.dismissProgress()
                }
            },
            onError = {
                view.showLoginError(ExceptionUtil.message(it))
                view.dismissProgress()
            },
            dismissLoading = true
        ))
    }

    /**
     * Builds the AccountApiImpl that backs this presenter's AccountApi calls.
     */
    override fun createModel(): AccountApi {
        return AccountApiImpl()
    }

    /**
     * Same flow as updateProfile, but with a required cover image next to the optional file and no
     * age argument; the view sees the same status label, save, dismissProgress and
     * onProfileUpdated order.
     */
    override fun updateProfileWithCover(
        file: File?,
        cover: File,
        nickName: String,
        gender: Int,
        birthday: String,
        personalSign: String,
        extra: PersonalExtraBean
    ) {
        view.showStatus(StatusLabel { setText("更新中") })
        model.updateProfileWithImages(
            file,
            cover,
            nickName,
            gender,
            personalSign,
            birthday,
            extra,
            createObserver(
                onSuccess = {
                    it.data.save()
                    view.dismissProgress()
                    view.onProfileUpdated()
                },
                onError = {
                    view.dismissProgress()
                    ToastUtil.show(context, ExceptionUtil.message(it))
                })
        )
    }
}
