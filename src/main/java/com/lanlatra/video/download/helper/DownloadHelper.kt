package com.lanlatra.video.download.helper

import player.sdk.core.downloader.VideoDownloader
import java.util.concurrent.locks.ReentrantLock

/**
 * The lock the download manager and the P2P downloader share over the downloaded files: [lock]
 * waits until no one else holds it and returns the monitor to hold, [unlock] frees it.
 */
object DownloadHelper : VideoDownloader.DownloadLock {
    private val lock = ReentrantLock()

    override fun lock(): Any {
        lock.lock()
        return this
    }

    override fun unlock() {
        lock.unlock()
    }
}
