package com.lanlatra.basic.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * A list of items, each row bound by convert; onDetach is called when the list lets it go.
 */
abstract class BaseRecyclerAdapter<T> : CommonListAdapter<T>() {
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        onDetach()
    }

    /** Releases what the rows hold; nothing by default. */
    open fun onDetach() {
    }
}
