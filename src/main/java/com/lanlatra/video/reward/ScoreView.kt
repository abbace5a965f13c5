/*
 * Callbacks for the score screens: exchange results, the mall list and score records. Each has an
 * empty default body, so a view overrides only the ones it needs.
 */
package com.lanlatra.video.reward

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.mvp.MvpPresenter
import com.lanlatra.video.modules.common.bean.ScoreDetailBean
import com.lanlatra.video.modules.common.bean.ScoreMallBean
import com.lanlatra.video.modules.common.bean.ScoreMallResultBean

interface ScoreView: MvpPresenter {

    /**
     * 兑换结果
     */
    fun onExchangeSuccess(data: ScoreMallResultBean) {

    }

    /**
     * 积分兑换列表
     */
    fun showScoreMall(list: BasePageBean<ScoreMallBean>) {

    }

    /**
     * 积分流水
     */
    fun showScoreDetails(list: BasePageBean<ScoreDetailBean>) {

    }
}
