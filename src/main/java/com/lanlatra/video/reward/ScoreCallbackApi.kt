package com.lanlatra.video.reward

import com.lanlatra.bean2.FreeAdTime
import com.lanlatra.video.modules.common.bean.ConsumeBean
import com.lanlatra.video.modules.common.bean.DailyTaskConfigBean
import com.lanlatra.video.modules.common.bean.DailyTaskStatusBean
import com.lanlatra.video.modules.common.bean.MemberPageBean
import com.lanlatra.video.modules.common.bean.daily.bean.base.bean.BaseStatusBean
import com.lanlatra.video.modules.common.bean.daily.bean.inner.bean.DailyTaskBeanInner
import com.lanlatra.video.modules.common.bean.pendant.bean.PendantMainBean

/**
 * 描述:积分系统接口 - 回调形式
 */
interface ScoreCallbackApi {

    /**
     * 获取每日任务
     */
    fun getDailyTasks(callback: (List<DailyTaskBeanInner>?) -> Unit)

    /**
     * 获取每日任务配置
     */
    fun getDailyTaskConfig(callback: (DailyTaskConfigBean) -> Unit)

    /**
     * 获取今日领取奖励状态
     */
    fun getTodayStatus(callback: (DailyTaskStatusBean) -> Unit)

    /**
     * 获取领取状态
     */
    fun getStatus(callback: (BaseStatusBean?) -> Unit)

    /**
     * 获取领取状态
     */
    fun getTaskStatusWithExtra(
        taskId: Int,
        type: String,
        extra: String,
        callback: (BaseStatusBean?) -> Unit
    )

    /**
     * 兑换
     */
    fun exchangeScoreMall(pid: Int, amount: Int, version: Int)

    /**
     * 任务列表
     */
    fun getTaskList(callback: (List<DailyTaskBeanInner>?) -> Unit)

    /**
     * 获取免广告时长
     */
    fun getFreeAdTime(callback: (FreeAdTime?) -> Unit)

    /**
     * 获取积分流水
     */
    fun getScoreDetails(
        type: Int,
        page: Int,
        size: Int
    )

    /**
     * 获取积分兑换列表
     */
    fun getScoreMall()

    /**
     * 获取挂件
     */
    fun pendant(type: Int = -999, callback: (PendantMainBean?) -> Unit)

    /**
     * 获取消耗记录
     *
     * @param page 页数
     * @param size 每页数量
     * @param callback 回调
     */
    fun getConsumeRecords(page: Int, size: Int, callback: (ConsumeBean?) -> Unit)

    /**
     * 获取每日领取奖励状态
     */
    fun getDailyStatus(callback: (DailyTaskStatusBean?) -> Unit)

    /**
     * 获取会员权益
     */
    fun getMemberPage(type: Int, callback: (MemberPageBean?) -> Unit)

    /**
     * 清除缓存
     */
    fun clearCache()

    /**
     * 获取领取状态
     * @param taskId 每日任务ID
     */
    fun getStatusById(taskId: Int, callback: (BaseStatusBean?) -> Unit)
}
