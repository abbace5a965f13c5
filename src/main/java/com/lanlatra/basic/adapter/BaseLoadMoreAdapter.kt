package com.lanlatra.basic.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * A list that loads page after page: after the items comes a footer row, and when the footer shows
 * while more may come, the load-more listener is called. The host then tells [loadMore] how the
 * page ended. With a SwipeRefreshLayout around the list, a pull calls the refresh listener; it
 * stops spinning when the items are set or a page ends. An empty list has no rows at all.
 */
abstract class BaseLoadMoreAdapter<T> : ListAdapter<T>() {
    val loadMore = LoadMore()

    private var loadMoreListener: (() -> Unit)? = null
    private var refreshListener: (() -> Unit)? = null
    private var refreshLayout: SwipeRefreshLayout? = null

    fun setOnLoadMoreListener(listener: () -> Unit) {
        loadMoreListener = listener
    }

    fun setOnRefreshListener(listener: () -> Unit) {
        refreshListener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        refreshLayout = (recyclerView.parent as? SwipeRefreshLayout)?.apply {
            setOnRefreshListener { refreshListener?.invoke() ?: stopRefreshing() }
        }
    }

    override fun getCount(): Int = computeItemCount()

    /** The rows: the items and the footer, none when there are no items. */
    open fun computeItemCount(): Int = if (isShowingEmpty()) 0 else getDataCount() + 1

    /** Whether the list shows as empty (no items, so no rows). */
    fun isShowingEmpty(): Boolean = isEmpty()

    /** Called before the list is told that the items changed; a subclass drops rows it built from them. */
    open fun markDirty() {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        if (viewType == footerViewType()) {
            BaseViewHolder(TextView(parent.context).apply {
                gravity = Gravity.CENTER
                setPadding(0, 30, 0, 30)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
        } else {
            super.onCreateViewHolder(parent, viewType)
        }

    /** Binds the footer; subclasses bind their rows and pass the footer here. */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder.itemViewType == footerViewType()) loadMore.bind(holder.itemView as TextView)
    }

    override fun setItems(list: List<T>) {
        markDirty()
        super.setItems(list)
        stopRefreshing()
    }

    override fun addItems(list: List<T>) {
        markDirty()
        super.addItems(list)
    }

    private fun stopRefreshing() {
        refreshLayout?.isRefreshing = false
    }

    /** The state of the next page. */
    inner class LoadMore {
        private var state = IDLE

        /** More may come again, from the start (the footer is not asked to load at once). */
        fun reset() {
            state = IDLE
        }

        /** A page came and more may come. */
        fun complete() = pageEnded(IDLE)

        /** The last page came. */
        fun end() = pageEnded(END)

        /** The page failed; a tap on the footer asks again. */
        fun fail() = pageEnded(FAILED)

        internal fun bind(footer: TextView) {
            footer.text = when (state) {
                END -> "没有更多了"
                FAILED -> "加载失败，点击重试"
                else -> "加载中..."
            }
            footer.setOnClickListener { if (state == FAILED) load(footer) }
            if (state == IDLE) load(footer)
        }

        private fun load(footer: TextView) {
            val listener = loadMoreListener ?: return
            state = LOADING
            footer.text = "加载中..."
            // not while the list lays out its rows
            footer.post { listener() }
        }

        private fun pageEnded(state: Int) {
            this.state = state
            stopRefreshing()
            if (getCount() > 0) notifyItemChanged(getCount() - 1)
        }
    }

    companion object {
        private const val IDLE = 0
        private const val LOADING = 1
        private const val END = 2
        private const val FAILED = 3

        @JvmStatic
        fun footerViewType(): Int = Int.MIN_VALUE
    }
}
