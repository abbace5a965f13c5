package com.lanlatra.video.modules.player.bean2

import com.lanlatra.bean2.VideoEpisode

/**
 * A video played from its download tasks.
 */
class TaskVideoDetail {
    /** An episode of a download task; its danmaku are those of the episode at episodeIndex online. */
    class TaskVideoEpisode(private val episodeIndex: Int) : VideoEpisode() {
        fun getEpisodeIndex(): Int = episodeIndex
    }
}
