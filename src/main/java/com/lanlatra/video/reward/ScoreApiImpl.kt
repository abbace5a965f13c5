/*
 * Implements ScoreApi over the ScoreService endpoints. Each method builds one request, applies
 * apiObserver and subscribes the caller's Observer, so nothing is returned and results arrive
 * asynchronously. Most calls use service(), tied to the score key and ScoreService class declared
 * below. The mall list and member page use createService with other keys instead. Task status,
 * daily status and mall exchange also send an MD5 sign made from their parameters placed between
 * two Native.a() values.
 */
package com.lanlatra.video.reward

import cn.fxlcy.anative.Native
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.net.service.ServiceKeys
import com.lanlatra.basic.util.Md5Util
import com.lanlatra.bean2.FreeAdTime
import com.lanlatra.video.app.user.api.ScoreService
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
import core.net.api.mvp.model.BaseServiceModel
import io.reactivex.rxjava3.core.Observer

/**
 *
 * 描述: 积分系统接口实现类
 */
internal class ScoreApiImpl : BaseServiceModel<ScoreService>(), ScoreApi {

    override fun getDailyTaskConfig(callback: Observer<BaseResponse<DailyTaskConfigBean>>) {
        service().dailyTaskConfig()
            .apiObserver()
            .subscribe(callback)
    }

    override fun getConsumeRecords(
        page: Int,
        size: Int,
        callback: Observer<BaseResponse<ConsumeBean>>
    ) {
        // Consume records come from the paged score endpoint; page and size pass through
        // unchanged.
        service().score(page = page, size = size)
            .apiObserver()
            .subscribe(callback)
    }

    override fun getScoreMall(callback: Observer<BaseResponse<BasePageBean<ScoreMallBean>>>) {
        // Uses the mall service key instead of the default score service.
        createService(ServiceKeys.mall()).scoreMall()
            .apiObserver()
            .subscribe(callback)
    }

    override fun getTaskStatus(
        taskId: Int,
        callback: Observer<BaseResponse<BaseStatusBean>>
    ) {
        // The sign covers taskId and version. For taskId 7, the hashed string is Native.a()
        // followed by "+taskId=7+version=", the version, "+", and Native.a() again.
        // ScoreService.version() is read both into this key and into the version parameter, so the
        // signed version is the one sent.
        val key = "${Native.a()}+taskId=$taskId+version=${ScoreService.version()}+${Native.a()}"
        val service = service()
        service.taskStatus(
            taskId = taskId,
            version = ScoreService.version(),
            sign = Md5Util.getMd5(key)
        ).apiObserver().subscribe(callback)
    }

    override fun getDailyTaskStatus(callback: Observer<BaseResponse<DailyTaskStatusBean>>) {
        // Same scheme as getTaskStatus but without a task id: only the version sits between the
        // two Native.a() values.
        val key = "${Native.a()}+version=${ScoreService.version()}+${Native.a()}"
        val service = service()
        service.dailyTaskStatus(
            version = ScoreService.version(),
            sign = Md5Util.getMd5(key)).apiObserver().subscribe(callback)
    }

    override fun getMemberPage(type: Int, callback: Observer<BaseResponse<MemberPageBean>>) {
        // The member page is fetched under the member service key, not the score one.
        val service = createService(ServiceKeys.member())
        service.memberPage(type = type)
            .apiObserver()
            .subscribe(callback)
    }

    override fun getDailyTasks(callback: Observer<BaseResponse<List<DailyTaskBeanInner>>>) {
        service().dailyTask()
            .apiObserver()
            .subscribe(callback)
    }

    override fun getTodayStatus(callback: Observer<BaseResponse<DailyTaskStatusBean>>) {
        service().todayStatus()
            .apiObserver()
            .subscribe(callback)
    }

    override fun getStatus(callback: Observer<BaseResponse<BaseStatusBean>>) {
        service().status()
            .apiObserver()
            .subscribe(callback)
    }

    override fun getTaskStatusWithExtra(
        taskId: Int,
        type: String,
        extra: String,
        callback: Observer<BaseResponse<BaseStatusBean>>
    ) {
        // Delegates to getTaskStatus, so the request and its sign are built from taskId alone.
        getTaskStatus(taskId, callback)
    }

    override fun exchangeScoreMall(
        pid: Int,
        amount: Int,
        version: Int,
        callback: Observer<BaseResponse<ScoreMallResultBean>>
    ) {
        // Unlike the status calls, the signed version here is the caller's argument, not
        // ScoreService.version(). For pid 3 and version 2, the hashed string has
        // "+pid=3+version=2+" between the two Native.a() values.
        val key = "${Native.a()}+pid=$pid+version=$version+${Native.a()}"
        service().enchangeScore(
            pid = pid,
            version = version,
            sign = Md5Util.getMd5(key)
        ).apiObserver().subscribe(callback)
    }

    /**
     * Key and class given to BaseServiceModel for this model; calls that need another key go
     * through createService instead.
     */
    override val serviceKey: String
        get() = ServiceKeys.score()

    override val serviceClass: Class<ScoreService>
        get() = ScoreService::class.java

    override fun getTaskList(callback: Observer<BaseResponse<List<DailyTaskBeanInner>>>) {
        service().taskList()
            .apiObserver()
            .subscribe(callback)
    }

    override fun getFreeAdTime(callback: Observer<BaseResponse<FreeAdTime>>) {
        service().freeAdTime()
            .apiObserver()
            .subscribe(callback)
    }

    override fun getScoreDetails(
        type: Int,
        page: Int,
        size: Int,
        callback: Observer<BaseResponse<BasePageBean<ScoreDetailBean>>>
    ) {
        service().scoreList(
            type = type,
            page = page,
            size = size
        ).apiObserver().subscribe(callback)
    }

    override fun getPendant(type: Int, callback: Observer<BaseResponse<PendantMainBean>>) {
        // -999 means no type. getPendant(-999) calls pendant(), while any other value, such as 2,
        // calls pendantList(type = 2). ScoreCallbackApi.pendant defaults its type to -999.
        if (type != -999) {
            service().pendantList(type = type)
        } else {
            service().pendant()
        }.apiObserver().subscribe(callback)
    }
}
