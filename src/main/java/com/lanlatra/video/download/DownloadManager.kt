package com.lanlatra.video.download

import com.tencent.mmkv.MMKV

/**
 * The app's downloads: the tasks, their keys and the download setting.
 */
class DownloadManager private constructor() : TaskManager() {

    /** The download setting "auto_download_on_wifi" (on unless set off). */
    val isAutoDownloadOnWifi: Boolean
        get() = MMKV.defaultMMKV().decodeBool("auto_download_on_wifi", true)

    companion object {
        private val shared by lazy { DownloadManager() }

        @JvmStatic
        fun getInstance(): DownloadManager = shared

        /** The key of an episode's download: its line (its name when it has no key) and index. */
        @JvmStatic
        fun createTaskKey(lineKey: String?, index: Int, lineName: String?): String = "${lineKey ?: lineName}:$index"
    }
}
