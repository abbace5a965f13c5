/*
 * Builds one clickable TextView for each string of the tab array. A click marks that tab selected
 * and swaps its fragment into the content frame.
 */
package com.lanlatra.video.modules.player.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lanlatra.video.modules_player.R

/**
 * The detail panel's tabs (R.array.video_detail_tabs); each tab shows the fragment
 * createTabFragment gives for its position.
 */
abstract class VideoDetailWithTabFragment : Fragment(R.layout.fragment_video_detail_tab) {

    abstract fun createTabFragment(position: Int): Fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tabs = view.findViewById<LinearLayout>(R.id.ll_tabs)
        resources.getStringArray(R.array.video_detail_tabs).forEachIndexed { position, title ->
            tabs.addView(TextView(requireContext()).apply {
                text = title
                setPadding(24, 16, 24, 16)
                setOnClickListener { selectTab(tabs, position) }
            })
        }
        // On recreation the child fragment manager restores the shown tab fragment by itself, so
        // only a first creation selects tab 0. The tabs' selected marks are not restored.
        if (savedInstanceState == null) selectTab(tabs, 0)
    }

    private fun selectTab(tabs: LinearLayout, position: Int) {
        for (i in 0 until tabs.childCount) tabs.getChildAt(i).isSelected = i == position
        // A new fragment is created on every click, even for the tab already shown.
        childFragmentManager.beginTransaction().replace(R.id.fl_tab_content, createTabFragment(position)).commit()
    }
}
