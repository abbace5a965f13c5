package com.lanlatra.video.modules.player.utils

import android.content.Context
import android.view.View
import com.lanlatra.basic.dialog.MenuDialog
import com.lanlatra.video.modules_player.R
import common.text.format.formatCount

object CommentUtils {
    /** A like count as shown. */
    fun formatCount(count: Int): CharSequence = count.formatCount()

    /** The menu of reasons to report a comment or a reply for. */
    fun createReportDialog(context: Context) = ReportDialog(context)

    /** Lists the report reasons; a tap hands the line's view and its reason to the listener. */
    class ReportDialog(context: Context) : MenuDialog(context) {
        private var onItemClick: ((View, ReportItem) -> Unit)? = null

        init {
            context.resources.getStringArray(R.array.comment_report_reasons).forEachIndexed { index, reason ->
                val item = ReportItem(index + 1)
                addItem(Item().apply {
                    setText(reason)
                    setOnClickListener { onItemClick?.invoke(it, item) }
                })
            }
        }

        fun setOnItemClickListener(listener: (View, ReportItem) -> Unit) {
            onItemClick = listener
        }
    }

    /** A report reason: type is its category, 1 for the first reason of the list and so on. */
    class ReportItem(val type: Int)
}
