package com.lanlatra.video.modules.room.activity

import com.lanlatra.bean2.IVideoDetail
import com.lanlatra.video.detail.core.provider.VideoDetailSetter

/**
 * A screen that holds the video detail being played.
 */
interface VideoDetailProvider {
    fun bindDetailSetter(setter: VideoDetailSetter)

    /** The detail played; null until it is loaded. */
    fun getCurrentVideoDetail(): IVideoDetail?
}
