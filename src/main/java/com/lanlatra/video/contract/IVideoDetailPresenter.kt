package com.lanlatra.video.contract

/**
 * The video-detail presenter of the detail screen and the room.
 */
interface IVideoDetailPresenter {
    /** Loads the video's detail for VideoDetailView.onVideoDetailLoaded; from: where it was opened from, when known. */
    fun loadVideoDetail(videoId: String, from: String?)

    /** Asks the backend to unlock (type, id) for points; onSuccess runs only when it agrees. */
    fun requestUnlock(type: Int, id: Int, onSuccess: () -> Unit)
}
