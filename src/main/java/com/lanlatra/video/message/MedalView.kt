package com.lanlatra.video.message

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.mvp.BaseView
import com.lanlatra.video.modules.user.bean.MedalListBean

/**
 * @desc 勋章UI
 */
interface MedalView : BaseView {
    /**
     * 显示勋章列表
     *
     * [data]勋章信息
     */
    fun showMedalList(data: BasePageBean<MedalListBean>){}
    /**
     * 显示勋章使用结果
     *
     * [result]结果，true为成功
     */
    fun onMedalUsed(id: Int, type: Int, num: Int, result: Boolean) {}
}
