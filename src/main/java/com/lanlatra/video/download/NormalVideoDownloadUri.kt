package com.lanlatra.video.download

import com.lanlatra.basic.app.App
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.host.AppUrls
import com.lanlatra.video.contract.VideoApi
import common.net.http.model.base.newService
import local.m3u8.proxy.server.M3u8ProxyServer
import java.io.File
import java.io.IOException

/**
 * The download of an episode (the index-th of the line lineKey of the video videoId). Its play
 * URL is asked of the backend when the download starts.
 */
class NormalVideoDownloadUri(
    val videoId: Int,
    val lineKey: String?,
    val videoName: String?,
    val title: String?,
    val cover: String?,
    val index: Int
) : DownloadUri() {

    override fun getTaskKey(): String = DownloadManager.createTaskKey(lineKey, index, null)

    override fun getFile(): File =
        File(App.getInstance().filesDir, "video_download/$videoId/${getTaskKey().replace(Regex("[^\\w.-]"), "_")}/index.m3u8")

    override fun resolveUrl(): String {
        val response = newService(AppUrls.server(), VideoApi::class.java).videoDetail(videoId.toString(), null).blockingFirst()
        if (response.code != BaseResponse.CODE_OK) throw IOException(response.msg)
        return response.data?.videoLines.orEmpty().flatMap { it.episodes.orEmpty() }
            .firstOrNull { it.lineKey == lineKey && it.index == index }?.playUrl
            ?: throw IOException("no episode $index on line $lineKey")
    }

    companion object {
        /** The URL played through the local proxy. */
        @JvmStatic
        fun buildLocalUrl(url: String): String? = M3u8ProxyServer.getInstance().getProxyUrl(url)

        /**
         * The URL through the local proxy as a device of the network reaches it at host. The
         * proxy keeps no task of its own, so the task flags change nothing here.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun buildLanUrl(url: String?, host: String?, reDownloadTask: Boolean, allowNewTask: Boolean): String? {
            if (url == null || host == null) return null
            return M3u8ProxyServer.getInstance().getProxyUrl(url, host)
        }
    }
}
