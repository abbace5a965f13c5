package com.lanlatra.video.reward

import android.content.Context
import com.lanlatra.basic.error.ErrorUtil
import com.lanlatra.basic.mvp.MvpPresenter
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.basic.util.ToastUtil
import com.lanlatra.bean2.FreeAdTime
import com.lanlatra.video.modules.common.bean.ConsumeBean
import com.lanlatra.video.modules.common.bean.DailyTaskConfigBean
import com.lanlatra.video.modules.common.bean.DailyTaskStatusBean
import com.lanlatra.video.modules.common.bean.MemberPageBean
import com.lanlatra.video.modules.common.bean.daily.bean.base.bean.BaseStatusBean
import com.lanlatra.video.modules.common.bean.daily.bean.inner.bean.DailyTaskBeanInner
import com.lanlatra.video.modules.common.bean.pendant.bean.PendantMainBean

/**
 * Each call hands the response's data either to a caller callback or to model; failures are shown
 * through model, shown as a toast, or dropped, depending on the method.
 */
class RewardPresenter(context: Context) :
    MvpPresenter<ScoreApi, ScoreView>(context),
    ScoreCallbackApi {

    /**
     * res gets it.data as is, which the callback type allows to be null.
     */
    override fun getPendant(type: Int, res: (PendantMainBean?) -> Unit) = api().getPendant(type, createObserver(onNext = {
        res(it.data)
    }, onError = { e ->
        // type -999 reports the error as a toast instead of through the view
        if (type != -999) {
            model.showError(e)
        } else ToastUtil.showToast(context, ErrorUtil.getErrorMessage(e))
    }))

    override fun getDailyStatus(res: (DailyTaskStatusBean?) -> Unit) = api().getDailyTaskStatus(createObserver(onNext = {
        res(it.data)
    }, onError = { e ->
        ToastUtil.showToast(context, ErrorUtil.getErrorMessage(e))
    }))

    /**
     * Failures are dropped here, so res is called only on success and the caller gets no signal on
     * error.
     */
    override fun getStatus(res: (BaseStatusBean?) -> Unit) = api().getStatus(createObserver(onNext = {
        res(it.data)
    }, onError = {
    }))

    /**
     * Results go to model rather than a callback, so the view must implement showScoreMall.
     */
    override fun getScoreMall() {
        api().getScoreMall(createObserver(onNext = { model.showScoreMall(it.data) }, onError = { e -> model.showError(e) }))
    }

    override fun getDailyTasks(res: (List<DailyTaskBeanInner>?) -> Unit) {
        api().getDailyTasks(createObserver(onNext = {
            res(it.data)
        }, onError = {

        }))
    }

    override fun getStatusById(type: Int, res: (BaseStatusBean?) -> Unit) = api().getTaskStatus(type, createObserver(onNext = {
        res(it.data)
    }, onError = {

    }))

    override fun getTaskList(res: (List<DailyTaskBeanInner>?) -> Unit) = api().getTaskList(createObserver(onNext = {
        res(it.data)
    }, onError = {
    }))

    override fun getScoreDetails(type: Int, page: Int, size: Int) {
        api().getScoreDetails(type, page, size, createObserver(onNext = { model.showScoreDetails(it.data) },
            onError = { e -> model.showError(e) }))
    }

    override fun getTodayStatus(res: (DailyTaskStatusBean) -> Unit) {
        api().getTodayStatus(createObserver(onNext = {
            res(it.data)
        }, onError = {
        }))
    }

    override fun getMemberPage(type: Int, res: (MemberPageBean?) -> Unit) =
        api().getMemberPage(type, createObserver(onNext = {
            res(it.data)
        }, onError = { e ->
            model.showError(e)
        }))

    /**
     * On failure only a toast is shown; model is not told, so onExchangeSuccess runs only on
     * success.
     */
    override fun exchangeScoreMall(type: Int, id: Int, count: Int) {
        api().exchangeScoreMall(type, id, count, createObserver(onNext = {
            ToastUtil.showToast(context, "兑换成功")
            model.onExchangeSuccess(it.data)
        }, onError = {
            ToastUtil.showToast(context, "兑换失败")
        }))
    }

    override fun getFreeAdTime(res: (FreeAdTime?) -> Unit) {
        api().getFreeAdTime(createObserver(onNext = { res(it.data) }, onError = { e -> model.showError(e) }))
    }

    override fun getConsumeRecords(page: Int, size: Int, res: (ConsumeBean?) -> Unit) {
        // Both outcomes show a toast; res runs only on success, before the toast.
        api().getConsumeRecords(page, size, createObserver(onNext = {  res(it.data)
            ToastUtil.showToast(context, "兑换成功")
        }, onError = { e ->
            ToastUtil.showToast(context, ErrorUtil.getErrorMessage(e))
        }))
    }

    override fun getTaskStatusWithExtra(
        taskId: Int,
        type: String,
        extra: String,
        res: (BaseStatusBean?) -> Unit
    ) {
        api().getTaskStatusWithExtra(taskId, type, extra, createObserver(onNext = {
            res(it.data)
        }, onError = {
        }))
    }

    /**
     * On failure res is never called; the error goes to model instead.
     */
    override fun getDailyTaskConfig(res: (DailyTaskConfigBean) -> Unit) {
       api().getDailyTaskConfig(createObserver(onNext = {
            res(it.data)
           }, onError = { e ->
               model.showError(e)
           }))
    }

    override fun createModel(): ScoreApiImpl = ScoreApiImpl()
}
