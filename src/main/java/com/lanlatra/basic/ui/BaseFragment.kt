package com.lanlatra.basic.ui

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * Base of the fragments: the view is inflated from layoutId, then initView() and initData() run.
 * A fragment shown inside another page has that page as its owner.
 */
open class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {
    private var owner: BaseFragment? = null

    /** The owner's view, while the owner has one. */
    val ownerView: View?
        get() = owner?.view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    /** Sets up the views, once they are made. */
    open fun initView() {
    }

    /** Starts the loads, after initView(). */
    open fun initData() {
    }

    open fun setOwner(fragment: BaseFragment) {
        owner = fragment
    }

    fun isViewCreated(): Boolean = view != null

    /** Resumed, and neither this nor a fragment holding it is hidden. */
    fun isFragmentVisible(): Boolean =
        isResumed && generateSequence<Fragment>(this) { it.parentFragment }.none { it.isHidden }
}
