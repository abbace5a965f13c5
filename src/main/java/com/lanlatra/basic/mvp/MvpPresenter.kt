package com.lanlatra.basic.mvp

/**
 * The view side of the presenters: the common callbacks a presenter calls on its view. Each has a
 * body: on a view that is also an MvpView (a screen) it sets the screen's loading state, on other
 * views it does nothing, so a view overrides only what it shows its own way.
 */
interface MvpPresenter {
    /** The object the screen's presenters are bound to: the view itself unless it says otherwise. */
    val presenterTarget: Any
        get() = this

    /** A failed load. Called with no error when a result came back empty. */
    fun showError(e: Throwable? = null) {
        (this as? MvpView)?.onLoadError(e ?: IllegalStateException("empty result"), null)
    }

    /** A progress that blocks the screen, with a label. */
    fun showStatus(label: StatusLabel) {
        (this as? MvpView)?.onLoadFail(label)
    }

    /** A progress that blocks the screen. */
    fun showProgress() {
        (this as? MvpView)?.onLoadFail(null)
    }

    fun dismissProgress() {
        (this as? MvpView)?.onLoaded(null)
    }

    fun showLoading() {
        (this as? MvpView)?.onLoading(null)
    }

    fun showLoading(config: LoadingConfig) {
        (this as? MvpView)?.onLoading(config)
    }

    fun showLoading(state: LoadingState) {
        (this as? MvpView)?.onLoading(state)
    }

    fun hideLoading() {
        (this as? MvpView)?.onLoaded(null)
    }

    fun dismissLoading() {
        (this as? MvpView)?.onLoaded(null)
    }
}
