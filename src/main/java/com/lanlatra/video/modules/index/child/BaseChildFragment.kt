package com.lanlatra.video.modules.index.child

import android.os.Bundle
import android.view.View
import com.lanlatra.basic.ui.BaseFragment
import com.lanlatra.basic.util.ScreenUtil

/**
 * Base of MainActivity's pages. The activity draws under the status bar; a page that fits it
 * (the default) keeps its content below the bar.
 */
open class BaseChildFragment(layoutId: Int) : BaseFragment(layoutId) {

    open fun isFitStatusBar(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (isFitStatusBar()) {
            view.setPadding(view.paddingLeft, view.paddingTop + ScreenUtil.getStatusBarHeight(view.context),
                view.paddingRight, view.paddingBottom)
        }
        super.onViewCreated(view, savedInstanceState)
    }
}
