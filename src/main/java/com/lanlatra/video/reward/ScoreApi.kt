/*
 * Declares the score-system calls: daily tasks and their status, reward claims, mall exchange,
 * score and consume records, pendants, ad-free time and member pages. No method returns data. Each
 * takes an RxJava Observer of BaseResponse, and the result is delivered to it when the request
 * completes. ScoreApiImpl implements these over ScoreService and adds an MD5 sign to the task
 * status, daily status and exchange requests.
 */
package com.lanlatra.video.reward

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.FreeAdTime
import com.lanlatra.video.modules.common.bean.ConsumeBean
import com.lanlatra.video.modules.common.bean.DailyTaskConfigBean
import com.lanlatra.video.modules.common.bean.DailyTaskStatusBean
import com.lanlatra.video.modules.common.bean.MemberPageBean
import com.lanlatra.video.modules.common.bean.ScoreDetailBean
import com.lanlatra.video.modules.common.bean.ScoreMallBean
import com.lanlatra.video.modules.common.bean.ScoreMallResultBean
import com.lanlatra.video.modules.common.bean.daily.bean.base.bean.BaseStatusBean
import com.lanlatra.video.modules.common.bean.daily.bean.inner.bean.DailyTaskBeanInner
import com.lanlatra.video.modules.common.bean.pendant.bean.PendantMainBean
import io.reactivex.rxjava3.core.Observer

/**
 * 描述:积分系统接口
 */
interface ScoreApi {

    /**
     * 获取每日任务
     */
    fun getDailyTasks(callback: Observer<BaseResponse<List<DailyTaskBeanInner>>>)

    /**
     * 获取今日领取奖励状态
     */
    fun getTodayStatus(callback: Observer<BaseResponse<DailyTaskStatusBean>>)

    /**
     * 获取每日领取奖励状态
     */
    fun getStatus(callback: Observer<BaseResponse<BaseStatusBean>>)

    /**
     * 获取领取状态
     * @param taskId 任务ID
     */
    fun getTaskStatusWithExtra(taskId: Int, type: String, extra: String, callback: Observer<BaseResponse<BaseStatusBean>>)

    /**
     * 兑换
     */
    fun exchangeScoreMall(
        pid: Int,
        amount: Int,
        version: Int,
        callback: Observer<BaseResponse<ScoreMallResultBean>>
    )

    /**
     * 任务列表
     */
    fun getTaskList(callback: Observer<BaseResponse<List<DailyTaskBeanInner>>>)

    /**
     * 获取免广告时长
     */
    fun getFreeAdTime(callback: Observer<BaseResponse<FreeAdTime>>)

    /**
     * 获取积分流水
     */
    fun getScoreDetails(
        type: Int,
        page: Int,
        size: Int,
        callback: Observer<BaseResponse<BasePageBean<ScoreDetailBean>>>
    )

    /**
     * 获取挂件
     */
    fun getPendant(type: Int, callback: Observer<BaseResponse<PendantMainBean>>)

    /**
     * 获取每日任务配置
     */
    fun getDailyTaskConfig(callback: Observer<BaseResponse<DailyTaskConfigBean>>)

    /**
     * 获取消耗记录
     *
     * @param page 页数
     * @param size 每页数量
     * @param callback 回调
     */
    fun getConsumeRecords(page: Int, size: Int, callback: Observer<BaseResponse<ConsumeBean>>)

    /**
     * 获取积分兑换列表
     */
    fun getScoreMall(callback: Observer<BaseResponse<BasePageBean<ScoreMallBean>>>)

    /**
     * 获取领取状态
     * @param taskId 每日任务ID
     */
    fun getTaskStatus(taskId: Int, callback: Observer<BaseResponse<BaseStatusBean>>)

    /**
     * Daily status without a task id; the implementation signs it with only the service version.
     */
    fun getDailyTaskStatus(callback: Observer<BaseResponse<DailyTaskStatusBean>>)

    /**
     * Member page for the given type; in ScoreApiImpl this goes through the member service key
     * rather than the score one.
     */
    fun getMemberPage(type: Int, callback: Observer<BaseResponse<MemberPageBean>>)
}
