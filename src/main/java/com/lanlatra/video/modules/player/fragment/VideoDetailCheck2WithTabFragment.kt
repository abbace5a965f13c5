/*
 * A tab variant in which position 0 opens CheckFirstFragment and every other position opens
 * CheckSecondFragment.
 */
package com.lanlatra.video.modules.player.fragment

import androidx.fragment.app.Fragment

open class VideoDetailCheck2WithTabFragment : VideoDetailWithTabFragment() {

    override fun createTabFragment(position: Int): Fragment {
        return if (position == 0) {
            CheckFirstFragment()
        } else {
            CheckSecondFragment()
        }
    }

}
