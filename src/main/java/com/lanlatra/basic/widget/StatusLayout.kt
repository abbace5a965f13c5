package com.lanlatra.basic.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Shows its content children, or a loading, empty or error state over them. status is
 * STATUS_CONTENT (0) while the content shows. A tap on the error state calls the retry listener.
 * The state views are made the first time a state is shown.
 */
class StatusLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var status = STATUS_CONTENT
        private set

    private var stateView: LinearLayout? = null
    private var retryListener: ((View) -> Unit)? = null

    fun showContent() = show(STATUS_CONTENT, null)

    @JvmOverloads
    fun showLoading(text: CharSequence? = null) = show(STATUS_LOADING, text)

    fun showEmpty() = show(STATUS_EMPTY, "暂无数据")

    /** data is the message to show when it is text. */
    @JvmOverloads
    fun showError(data: Any? = null) = show(STATUS_ERROR, data as? CharSequence ?: "加载失败，点击重试")

    fun setRetryOnClickListener(listener: (View) -> Unit) {
        retryListener = listener
    }

    /** Drops the state views while the content shows; they are made again when needed. */
    fun releaseStateViews() {
        if (status == STATUS_CONTENT) {
            stateView?.let { removeView(it) }
            stateView = null
        }
    }

    private fun show(status: Int, text: CharSequence?) {
        this.status = status
        if (status == STATUS_CONTENT) {
            stateView?.visibility = GONE
            return
        }
        val state = stateView ?: createStateView().also { stateView = it }
        state.visibility = VISIBLE
        state.bringToFront()
        state.getChildAt(0).visibility = if (status == STATUS_LOADING) VISIBLE else GONE
        (state.getChildAt(1) as TextView).apply {
            this.text = text
            visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
        }
    }

    private fun createStateView() = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(Color.WHITE)
        // the state covers the content and takes its touches
        isClickable = true
        addView(ProgressBar(context))
        addView(TextView(context).apply {
            gravity = Gravity.CENTER
            setPadding(0, 24, 0, 24)
            setOnClickListener { if (status == STATUS_ERROR) retryListener?.invoke(it) }
        })
        this@StatusLayout.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    companion object {
        const val STATUS_CONTENT = 0
        const val STATUS_LOADING = 1
        const val STATUS_EMPTY = 2
        const val STATUS_ERROR = 3

        /** Puts a StatusLayout in the place of view, holding view as its content. */
        @JvmStatic
        fun wrap(view: View): StatusLayout {
            val parent = view.parent as ViewGroup
            val index = parent.indexOfChild(view)
            val params = view.layoutParams
            parent.removeViewAt(index)
            val layout = StatusLayout(view.context, null)
            layout.addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            parent.addView(layout, index, params)
            return layout
        }
    }
}
