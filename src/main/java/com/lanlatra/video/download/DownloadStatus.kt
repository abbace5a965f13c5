package com.lanlatra.video.download

/**
 * Where a download task stands.
 */
sealed class DownloadStatus {
    object Waiting : DownloadStatus()

    /** progress: 0 to 100. */
    class Downloading(val progress: Int) : DownloadStatus()

    object Completed : DownloadStatus()

    class Failed(val message: String?) : DownloadStatus()
}
