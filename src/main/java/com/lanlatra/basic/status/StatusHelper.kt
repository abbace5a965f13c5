package com.lanlatra.basic.status

import android.app.Activity
import android.content.ComponentCallbacks2
import android.view.View
import android.view.ViewGroup
import com.lanlatra.basic.mvp.LoadingConfig
import com.lanlatra.basic.mvp.LoadingState
import com.lanlatra.basic.mvp.StatusLabel
import com.lanlatra.basic.util.ScreenUtil
import com.lanlatra.basic.widget.StatusLayout

/**
 * A screen's own loading state: shows loading, then the content or an error, in layout, or when
 * that is null in an overlay put over contentView the first time loading shows. Under a
 * transparent status bar the overlay's states start below the bar. The lambdas are read when used.
 */
class StatusHelper(
    private val activity: Activity,
    private var layout: StatusLayout?,
    private val contentView: () -> ViewGroup,
    private val statusBarTransparent: () -> Boolean
) {
    private var overlay = false

    /** data may give the text: a LoadingConfig, LoadingState, StatusLabel or text. */
    fun showLoading(data: Any?) {
        val text = when (data) {
            is LoadingConfig -> data.title
            is LoadingState -> data.message
            is StatusLabel -> data.text
            else -> data as? CharSequence
        }
        layout().apply { visibility = View.VISIBLE }.showLoading(text)
    }

    fun showContent() {
        layout?.showContent()
        if (overlay) layout?.visibility = View.GONE
    }

    /** Turns the loading this helper shows into the error; nothing when it shows none. */
    fun showError(data: Any?) {
        layout?.takeIf { it.status != StatusLayout.STATUS_CONTENT && it.visibility == View.VISIBLE }?.showError(data)
    }

    fun onTrimMemory(level: Int) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) layout?.releaseStateViews()
    }

    private fun layout(): StatusLayout = layout ?: StatusLayout(activity, null).also {
        if (statusBarTransparent()) it.setPadding(0, ScreenUtil.getStatusBarHeight(activity), 0, 0)
        contentView().addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layout = it
        overlay = true
    }
}
