/*
 * Fills the first tab from the detail that the hosting VideoDetailActivity holds. It also opens
 * the panel's episode-list destination, passing the video's name, cover and a download flag.
 */
package com.lanlatra.video.modules.player.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.lanlatra.basic.util.ActivityUtils
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.lanlatra.video.modules_player.R
import common.text.format.displayTitle

/**
 * The first tab: the video's name and episode count, with the ways to the episode list: 选集
 * to play, 缓存 to download.
 */
class CheckFirstFragment : Fragment(R.layout.fragment_check_first) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no detail loaded yet, the views keep their layout defaults and no click listeners
        // are set.
        val detail = ActivityUtils.getActivityByContext(requireContext(), VideoDetailActivity::class.java).videoDetail
            ?: return
        view.findViewById<TextView>(R.id.tv_video_name).text = detail.title
        view.findViewById<TextView>(R.id.tv_episode_count).text = detail.videoDetail.displayTitle()
        view.findViewById<View>(R.id.tv_anthology_more).setOnClickListener { openAnthology(false) }
        view.findViewById<View>(R.id.tv_download).setOnClickListener { openAnthology(true) }
    }

    private fun openAnthology(download: Boolean) {
        // Read again at the click instead of kept from onViewCreated, so the arguments follow the
        // detail the activity holds at that moment. A null detail passes a null name and cover.
        val detail = ActivityUtils.getActivityByContext(requireContext(), VideoDetailActivity::class.java).videoDetail
        NavHostFragment.findNavController(this).navigate(R.id.video_anthology, Bundle().apply {
            putString("video_name", detail?.title)
            putString("video_cover", detail?.cover)
            putBoolean("is_download", download)
        })
    }
}
