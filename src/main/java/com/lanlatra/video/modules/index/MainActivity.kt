package com.lanlatra.video.modules.index

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.basic.util.BackPressHandler
import com.lanlatra.video.modules.index.child.HomeFragment
import com.lanlatra.video.modules.index.child.KanKanFragment
import com.lanlatra.video.modules_index.R
import com.view.binding.ktx.lazyBindView

/**
 * The launcher: a bottom tab bar over the pages 首页 (HomeFragment) and 看看 (KanKanFragment).
 * The PageSwitchListeners of a page (it and the fragments it holds) hear its tab being selected,
 * left and reselected. Back goes first to the page, when it is a BackPressHandler.
 */
class MainActivity : BaseActivity(R.layout.activity_main) {

    /** A page, or a fragment inside one, that hears its tab. */
    interface PageSwitchListener {
        fun onTabReselected()

        fun onTabSelectedChanged(selected: Boolean, index: Int)
    }

    private val tabs by lazyBindView<ViewGroup>(R.id.ll_main_tabs)
    private var current = -1

    override fun initViews(savedInstanceState: Bundle?) {
        for (i in 0 until tabs.childCount) {
            tabs.getChildAt(i).setOnClickListener { select(i) }
        }
        select(0)
    }

    /** Shows the page of tab index; the tab shown already is reselected. */
    fun select(index: Int) {
        if (index == current) {
            listeners(page(index)).forEach { it.onTabReselected() }
            return
        }
        val previous = current
        val page = page(index) ?: if (index == 0) HomeFragment() else KanKanFragment()
        supportFragmentManager.beginTransaction().apply {
            supportFragmentManager.fragments.filter { it !== page && it.tag?.startsWith(PAGE) == true }.forEach { hide(it) }
            if (page.isAdded) show(page) else add(R.id.fl_main_pages, page, PAGE + index)
        }.commitNow()
        current = index
        for (i in 0 until tabs.childCount) {
            tabs.getChildAt(i).isSelected = i == index
        }
        if (previous >= 0) listeners(page(previous)).forEach { it.onTabSelectedChanged(false, previous) }
        listeners(page).forEach { it.onTabSelectedChanged(true, index) }
    }

    private fun page(index: Int) = supportFragmentManager.findFragmentByTag(PAGE + index)

    private fun listeners(fragment: Fragment?): List<PageSwitchListener> = fragment?.let {
        listOfNotNull(it as? PageSwitchListener) + it.childFragmentManager.fragments.flatMap(::listeners)
    }.orEmpty()

    override fun onBackPressed() {
        if ((page(current) as? BackPressHandler)?.onBackPressed() == true) return
        super.onBackPressed()
    }

    private companion object {
        const val PAGE = "page"
    }
}
