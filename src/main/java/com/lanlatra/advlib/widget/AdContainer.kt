/*
 * FrameLayout for ad views whose instances register themselves, while attached, in one list shared
 * by every container built for the same activity. The companion map keeps one list per activity
 * under weak keys, and each container finds or creates that list at construction. Attaching adds
 * the container and detaching removes it. addAdView inserts children only while locked is false.
 */
package com.lanlatra.advlib.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.lanlatra.basic.util.ActivityUtils
import java.util.WeakHashMap

open class AdContainer(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object {
        private val activityContainers = WeakHashMap<Activity, MutableList<AdContainer>>()
    }

    private val activity = ActivityUtils.getActivity(context)
    private val containers: MutableList<AdContainer>

    private var locked: Boolean = false

    init {
        val adContainerList: MutableList<AdContainer>? = activityContainers[activity]
        if (adContainerList != null) {
            containers = adContainerList
        } else {
            containers = mutableListOf<AdContainer>()
            // 关联当前容器
            activityContainers[activity] = containers
        }
    }


    fun addAdView(child: View, index: Int) {
        if (!locked) {
            addView(child, index)
        }
    }

    fun setAdView(adView: View) {
        // An index of -1 makes addView append the child after any existing ones.
        addAdView(adView, -1)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        containers.add(this)

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        containers.remove(this)
    }



    override fun removeAllViews() {
        super.removeAllViews()
    }



}
