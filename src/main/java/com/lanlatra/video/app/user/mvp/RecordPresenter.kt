/*
 * Presenter for the user's watch history, likes, a count and book requests. Each call passes
 * paging or id arguments to the RecordModelImpl built in createModel and wraps the view callbacks
 * in createObserver, so results come back to RecordView asynchronously. Load calls hand the view
 * either data or an error. Remove calls send the same ids back together with a success flag.
 */
package com.lanlatra.video.app.user.mvp

import android.content.Context
import android.view.Gravity
import com.lanlatra.basic.exception.ExceptionUtil
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.basic.util.showLayout
import com.lanlatra.basic.util.showMessage
import com.lanlatra.video.common.R

class RecordPresenter constructor(context: Context) :
    BasePresenter<RecordModel, RecordView>(context), RecordContract {
    override fun createModel(): RecordModel {
        return RecordModelImpl()
    }

    override fun loadHistory(page: Int, size: Int) {
        // Only this load passes allowEmpty = true; loadLikes leaves it at the createObserver
        // default.
        model.getHistory(page, size, createObserver(success = {
            view.showHistory(it.data)
        }, error = {
            view.showError(it)
        }, allowEmpty = true))
    }

    override fun removeHistory(ids: List<Int>) {
        // Both branches return the original ids, so the view can update exactly those rows whether
        // or not the delete succeeded.
        model.deleteHistory(ids, createObserver(success = {
            view.onHistoryRemoved(ids, true)
        }, error = {
            view.onHistoryRemoved(ids, false)
        }))
    }

    override fun loadLikes(page: Int, size: Int) {
        model.getLikes(page, size, createObserver(
            success = {
                view.showLikes(it.data)
            }, error = {
                view.showError(it)
            }
        ))
    }

    override fun removeLikes(ids: List<Int>) {
        model.deleteLikes(ids, createObserver(success = {
            view.onLikesRemoved(ids, true)
        }, error = {
            view.onLikesRemoved(ids, false)
        }))
    }

    override fun loadCount() {
        model.getCount(createObserver(success = {
            view.onCountLoaded(it.data)
        }))
    }

    override fun addFindBook(name: String, description: String) {
        // Loading is shown before the request and hidden in both the success and the error branch,
        // so the indicator is cleared on either reply.
        view.showLoading()
        model.addBook(name, description, createObserver(success = {
            view.hideLoading()
            view.onBookAdded()
            context.showLayout(R.layout.layout_add_find_book_succ_toast, gravity = Gravity.CENTER)
        }, error = {
            view.hideLoading()
            context.showMessage(ExceptionUtil.getErrorMessage(it))
        }))
    }
}
