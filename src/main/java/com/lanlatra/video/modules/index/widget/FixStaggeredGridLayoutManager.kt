package com.lanlatra.video.modules.index.widget

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * A staggered grid whose layout pass survives the list changing under it (RecyclerView's
 * "inconsistency detected" IndexOutOfBoundsException): that pass is dropped, and the next one
 * lays out the new rows.
 */
class FixStaggeredGridLayoutManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.w("FixStaggeredGrid", "layout dropped", e)
        }
    }
}
