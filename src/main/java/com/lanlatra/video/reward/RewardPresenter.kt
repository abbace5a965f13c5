package com.lanlatra.video.reward

import android.content.Context
import com.lanlatra.basic.exception.ExceptionUtil as ErrorUtil
import com.lanlatra.basic.mvp.BasePresenter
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
 * Each call hands the response's data either to a caller callback or to the view; failures are shown
 * through the view, shown as a toast, or dropped, depending on the method.
 */
class RewardPresenter(context: Context) :
    BasePresenter<ScoreApi, ScoreView>(context),
    ScoreCallbackApi {

    /**
     * res gets it.data as is, which the callback type allows to be null.
     */
    override fun pendant(type: Int, res: (PendantMainBean?) -> Unit) = model.getPendant(type, createObserver(onNext = {
        res(it.data)
    }, onError = { e ->
        // type -999 reports the error as a toast instead of through the view
        if (type != -999) {
            view.showError(e)
        } else ToastUtil.showToast(context, ErrorUtil.getErrorMessage(e))
    }))

    override fun getDailyStatus(res: (DailyTaskStatusBean?) -> Unit) = model.getDailyTaskStatus(createObserver(onNext = {
        res(it.data)
    }, onError = { e ->
        ToastUtil.showToast(context, ErrorUtil.getErrorMessage(e))
    }))

    /**
     * Failures are dropped here, so res is called only on success and the caller gets no signal on
     * error.
     */
    override fun getStatus(res: (BaseStatusBean?) -> Unit) = model.getStatus(createObserver(onNext = {
        res(it.data)
    }, onError = {
    }))

    /**
     * Results go to the view rather than a callback, so the view must implement showScoreMall.
     */
    override fun getScoreMall() {
        model.getScoreMall(createObserver(onNext = { view.showScoreMall(it.data) }, onError = { e -> view.showError(e) }))
    }

    override fun getDailyTasks(res: (List<DailyTaskBeanInner>?) -> Unit) {
        model.getDailyTasks(createObserver(onNext = {
            res(it.data)
        }, onError = {

        }))
    }

    override fun getStatusById(type: Int, res: (BaseStatusBean?) -> Unit) = model.getTaskStatus(type, createObserver(onNext = {
        res(it.data)
    }, onError = {

    }))

    override fun getTaskList(res: (List<DailyTaskBeanInner>?) -> Unit) = model.getTaskList(createObserver(onNext = {
        res(it.data)
    }, onError = {
    }))

    override fun getScoreDetails(type: Int, page: Int, size: Int) {
        model.getScoreDetails(type, page, size, createObserver(onNext = { view.showScoreDetails(it.data) },
            onError = { e -> view.showError(e) }))
    }

    override fun getTodayStatus(res: (DailyTaskStatusBean) -> Unit) {
        model.getTodayStatus(createObserver(onNext = {
            res(it.data)
        }, onError = {
        }))
    }

    override fun getMemberPage(type: Int, res: (MemberPageBean?) -> Unit) =
        model.getMemberPage(type, createObserver(onNext = {
            res(it.data)
        }, onError = { e ->
            view.showError(e)
        }))

    /**
     * On failure only a toast is shown; the view is not told, so onExchangeSuccess runs only on
     * success.
     */
    override fun exchangeScoreMall(type: Int, id: Int, count: Int) {
        model.exchangeScoreMall(type, id, count, createObserver(onNext = {
            ToastUtil.showToast(context, "兑换成功")
            view.onExchangeSuccess(it.data)
        }, onError = {
            ToastUtil.showToast(context, "兑换失败")
        }))
    }

    override fun getFreeAdTime(res: (FreeAdTime?) -> Unit) {
        model.getFreeAdTime(createObserver(onNext = { res(it.data) }, onError = { e -> view.showError(e) }))
    }

    override fun getConsumeRecords(page: Int, size: Int, res: (ConsumeBean?) -> Unit) {
        // res runs only on success; a failure shows a toast.
        model.getConsumeRecords(page, size, createObserver(onNext = {  res(it.data)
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
        model.getTaskStatusWithExtra(taskId, type, extra, createObserver(onNext = {
            res(it.data)
        }, onError = {
        }))
    }

    /**
     * On failure res is never called; the error goes to the view instead.
     */
    override fun getDailyTaskConfig(res: (DailyTaskConfigBean) -> Unit) {
       model.getDailyTaskConfig(createObserver(onNext = {
            res(it.data)
           }, onError = { e ->
               view.showError(e)
           }))
    }

    override fun createModel(): ScoreApi = ScoreApiImpl()

    /**
     * Drops the model, and the services it keeps, so the next call goes through new ones.
     */
    override fun clearCache() = clearModel()
}
