package com.lanlatra.video.contract

import com.lanlatra.basic.mvp.BaseView
import com.lanlatra.bean2.VideoDetail

/**
 * A screen that shows a video's detail.
 */
interface VideoDetailView : BaseView {
    /** detail is null when loading failed. */
    fun onVideoDetailLoaded(success: Boolean, detail: VideoDetail?)
}
