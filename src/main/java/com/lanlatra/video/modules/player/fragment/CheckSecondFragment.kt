/*
 * Shows the introduction of the detail that the hosting VideoDetailActivity holds, as one padded
 * TextView built in code.
 */
package com.lanlatra.video.modules.player.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lanlatra.basic.util.ActivityUtils
import com.lanlatra.video.modules.player.activity.VideoDetailActivity

/**
 * The second tab: the video's introduction.
 */
class CheckSecondFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            setPadding(32, 32, 32, 32)
            // Read once, when the view is created. With no detail loaded the text is null and the
            // view stays empty, even if the detail arrives later.
            text = ActivityUtils.getActivityByContext(requireContext(), VideoDetailActivity::class.java)
                .videoDetail?.videoDetail?.vodContent
        }
}
