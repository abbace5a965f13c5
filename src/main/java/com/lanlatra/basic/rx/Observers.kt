package com.lanlatra.basic.rx

import android.os.Looper
import com.lanlatra.basic.app.App
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.exception.ApiException
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.util.ThreadUtils
import com.lanlatra.http_lib.R
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The Observer a presenter hands to its model for one backend reply. Its events are delivered on
 * the main thread. A reply whose code is not 200 (unless checkCode is false), or whose page is
 * empty (unless allowEmpty), goes to the error callback as an ApiException; any other reply goes
 * to the success callback, which runs with the Observer as receiver, so it can call onError
 * itself. onSuccess, onNext and success name the same callback, as onError, onFail and error do.
 * With loading, the view shows loading from the request until its end; with dismissLoading, the
 * view's loading is dismissed at the end.
 */
fun <T : BaseResponse<*>> BasePresenter<*, *>.createObserver(
    onSuccess: (Observer<T>.(T) -> Unit)? = null,
    onNext: (Observer<T>.(T) -> Unit)? = null,
    success: (Observer<T>.(T) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onFail: ((Throwable) -> Unit)? = null,
    error: ((Throwable) -> Unit)? = null,
    loading: Boolean = false,
    dismissLoading: Boolean = false,
    allowEmpty: Boolean = false,
    checkCode: Boolean = true
): Observer<T> = ResponseObserver(
    this, onSuccess ?: onNext ?: success, onError ?: onFail ?: error,
    loading, dismissLoading, allowEmpty, checkCode
)

private class ResponseObserver<T : BaseResponse<*>>(
    private val presenter: BasePresenter<*, *>,
    private val success: (Observer<T>.(T) -> Unit)?,
    private val error: ((Throwable) -> Unit)?,
    private val loading: Boolean,
    private val dismissLoading: Boolean,
    private val allowEmpty: Boolean,
    private val checkCode: Boolean
) : Observer<T> {
    private var done = false

    override fun onSubscribe(d: Disposable) = onMain {
        if (loading) presenter.view.showLoading()
    }

    override fun onNext(t: T) = onMain {
        if (done) return@onMain
        val data = t.data
        if (checkCode && t.code != BaseResponse.CODE_OK) {
            onError(ApiException(t))
        } else if (!allowEmpty && data is BasePageBean<*> && data.list.isNullOrEmpty()) {
            onError(ApiException(t, App.getInstance().getString(R.string.empty_result)))
        } else {
            try {
                success?.invoke(this, t)
            } catch (e: Throwable) {
                onError(e)
            }
        }
    }

    override fun onError(e: Throwable) = onMain {
        if (done) return@onMain
        finish()
        error?.invoke(e)
    }

    override fun onComplete() = onMain {
        if (!done) finish()
    }

    private fun finish() {
        done = true
        if (loading) presenter.view.hideLoading()
        if (dismissLoading) presenter.view.dismissLoading()
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else ThreadUtils.post(block)
    }
}
