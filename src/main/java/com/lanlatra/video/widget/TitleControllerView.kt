package com.lanlatra.video.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lanlatra.basic.util.activity
import com.lanlatra.video.modules_player.R

/**
 * The player's title bar: back, the title, the line switch (shown when the episode has more than
 * one line) and the note that the episode has no play URL.
 */
class TitleControllerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private lateinit var titleView: TextView
    private lateinit var switchLineView: View
    private lateinit var urlEmptyView: View

    /** Switches the line; set by the screen. */
    var controller: HorizontalBottomController? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        titleView = findViewById(R.id.tv_video_title)
        switchLineView = findViewById(R.id.tv_switch_line)
        urlEmptyView = findViewById(R.id.tv_url_empty)
        findViewById<View>(R.id.iv_back).setOnClickListener { context.activity?.onBackPressed() }
        switchLineView.setOnClickListener { controller?.switchToNextLine() }
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setUrlEmpty(empty: Boolean) {
        urlEmptyView.visibility = if (empty) View.VISIBLE else View.GONE
    }

    fun setHasLines(hasLines: Boolean) {
        switchLineView.visibility = if (hasLines) View.VISIBLE else View.GONE
    }
}
