package com.lanlatra.video.modules.index.child

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lanlatra.basic.ui.BaseFragment
import com.lanlatra.video.modules_index.R

/**
 * The 首页 page: holds the 推荐 feed (RecommendChildFragment) and owns it, so the feed shows its
 * loading state from the moment its view is made.
 */
class HomeFragment : BaseChildFragment(R.layout.fragment_home) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                (f as? BaseFragment)?.setOwner(this@HomeFragment)
            }
        }, false)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(R.id.fl_home_container, RecommendChildFragment()).commitNow()
        }
    }

    /** A child reloads from the start: the children show their loading state again. */
    fun onChildRefresh() {
        childFragmentManager.fragments.filterIsInstance<BaseFragment>().filter { it.isViewCreated() }.forEach { it.setOwner(this) }
    }
}
