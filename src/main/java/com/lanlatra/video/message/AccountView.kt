/*
 * Declares the callbacks that AccountPresenter calls on an account screen; every member has an
 * empty default body, so a screen overrides only the results it uses and the rest do nothing.
 */
package com.lanlatra.video.message

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.mvp.MvpPresenter
import com.lanlatra.video.modules.user.bean.AreaBean
import com.lanlatra.video.modules.user.bean.HelpGroup
import com.lanlatra.video.modules.user.bean.LevelBean
import com.lanlatra.video.modules.user.bean.UpdateBean

/**
 * The three set* callbacks get true on a successful request and false on any failure, and
 * hideLoading is the only callback a failed update check produces.
 */
interface AccountView : MvpPresenter {
    /**
     * 显示帮助信息
     */
    fun showHelp(data: List<HelpGroup>) {}

    /**
     * 更新
     */
    fun showUpdate(info: UpdateBean) {}

    /**
     * 显示等级信息
     */
    fun showLevel(data: LevelBean) {}

    /**
     * 验证码发送结果
     */
    fun setCaptchaSent(sent: Boolean) {}
    /**
     * 验证码校验结果
     */
    fun setCaptchaVerified(verified: Boolean) {}
    /**
     * 修改绑定手机号的结果
     */
    fun setMobileChanged(changed: Boolean) {}

    /**
     * 显示地区列表
     */
    fun showAreas(list: BasePageBean<AreaBean>) {}

    /**
     * 登录成功
     */
    fun onLoginSuccess() {}
    /**
     * 退出登录
     */
    fun onLogoutSuccess() {}

    /**
     * 登录失败
     */
    fun showLoginError(message: String) {}
    /**
     * 隐藏加载状态
     */
    override fun hideLoading() {}
    /**
     * 更新个人资料成功
     */
    fun onProfileUpdated() {}
    /**
     * 反馈成功
     */
    fun showFeedbackSuccess() {}
}
