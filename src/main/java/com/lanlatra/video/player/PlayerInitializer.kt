/*
 * Configures and starts the VideoDownloader, and registers the player factory used by video views.
 * Every player the factory creates is recorded in a weak set, which findPlayingPlayer searches.
 * The downloader's PlayerInfoProvider uses it to read resolution, speed and buffered-ahead time
 * from whichever player is active. A background task releases DownloadManager under
 * DownloadHelper's lock, and the downloader starts without waiting for that task to finish.
 */
package com.lanlatra.video.player

import android.content.Context
import android.graphics.Point
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.PlayerFactory
import com.dueeeke.videoplayer.player.VideoViewConfig
import com.dueeeke.videoplayer.player.VideoViewManager
import com.lanlatra.basic.app.App
import com.lanlatra.basic.global.GlobalManager
import com.lanlatra.basic.host.AppUrls
import com.lanlatra.basic.initializer.BaseInitializer
import com.lanlatra.basic.util.ServerTimeUtils
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.video.download.DownloadManager
import com.lanlatra.video.download.helper.DownloadHelper
import com.lanlatra.video.download.server.ServerHelper
import com.tencent.bugly.crashreport.CrashReport
import org.jetbrains.anko.doAsync
import player.sdk.core.downloader.VideoDownloader
import player.sdk.core.provider.PlayerInfoProvider
import java.util.WeakHashMap
import kotlin.math.roundToInt

class PlayerInitializer : BaseInitializer() {

    private val lock = Any()
    /**
     * Only the keys matter; the value is a shared placeholder. Weak keys let a player drop out of
     * the map once nothing else holds it, so the map never keeps a player alive. Read and written
     * only under lock: players are added on the main thread and queried on the downloader's.
     */
    private val players = WeakHashMap<AbstractPlayer, Any>()

    /**
     * Every player made through VideoViewManager passes through this factory, which wraps the IJK
     * factory and records each new player so the downloader's provider can see it.
     */
    private val playerFactory = object : PlayerFactory<AbstractPlayer>() {
        private val factory = IjkPlayerFactory.create()
        override fun createPlayer(context: Context): AbstractPlayer {
            val player = factory.createPlayer(context)
            synchronized(lock) { players[player] = lock }
            return player
        }
    }

    /**
     * Returns the playing player, or the last one checked when none is playing.
     */
    private fun findPlayingPlayer(): AbstractPlayer? {
        synchronized(lock) {
            // A single tracked player is returned whether or not it is playing. With an empty map,
            // the loop is skipped and the result is null.
            if (players.size == 1) {
                return players.keys.iterator().next()
            }
            var player: AbstractPlayer? = null
            for (candidate in players.keys) {
                player = candidate
                if (candidate.isPlaying) {
                    break
                }
            }
            return player
        }
    }

    override fun init() {
        val baseUrl = ConfigBean.getInstance().serverUrl
        // Falls back to the backend setting's host (ws for http) when the configured URL is null or
        // blank.
        val serverUrl = if (baseUrl.isNullOrBlank()) {
            // Only the first match is replaced, so "https" becomes "wss".
            AppUrls.server().replaceFirst("http", "ws")
        } else {
            baseUrl
        }
        // nowTime and isAllowed are getters, so these lambdas read them on each call rather than
        // once here.
        val config = VideoDownloader.Config.Builder(GlobalManager.application).apply {
            setNowTimeProvider {
                nowTime
            }
            setDownloadLock(DownloadHelper)
            setPlayerInfoProvider(object : PlayerInfoProvider {
                override fun resolution(): Point {
                    // Each provider method falls back to a neutral value when no player is
                    // tracked: a 0x0 resolution, speed 1, or delay 0.
                    val player = findPlayingPlayer() ?: return Point(0, 0)
                    return player.videoResolution
                }

                override fun speed(): Float {
                    val player = findPlayingPlayer() ?: return 1F
                    return player.speed
                }

                override fun delay(): Int {
                    val player = findPlayingPlayer() ?: return 0
                    val cachePercent = player.bufferedPercentage
                    // This is buffered length minus position. For example, duration 60000 at 50%
                    // buffered with position 20000 gives 10000; a position past the buffered part
                    // would go negative and is clamped to 0.
                    val bufferedAhead =
                        (player.duration * (cachePercent / 100F) - player.currentPosition).roundToInt()
                    return bufferedAhead.coerceAtLeast(0)
                }
            })
            setServerUrl(serverUrl)
            setServerHandler(ServerHelper)
            setExceptionReporter { t: Throwable? -> reportException(t) }
            setAllowedProvider { isAllowed }
            setDebug(false)
            setCacheEnabled(false)
        }.build()
        VideoViewManager.setConfig(
            VideoViewConfig.newBuilder()
                .setLogEnabled(false)
                .setPlayerFactory(playerFactory)
                .build()
        )

        // This runs on a background thread while holding the lock object of DownloadHelper, the
        // same object passed as the download lock above. Because the catch absorbs any error from
        // release, unlock is still reached.
        doAsync {
            synchronized(DownloadHelper.lock()) {
                try {
                    DownloadManager.getInstance().release()
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
                DownloadHelper.unlock()
            }
        }
        // start is issued right after scheduling the async release, without waiting for it.
        VideoDownloader.getInstance()
            .start(App.getInstance(), config)
    }

    private val isAllowed: Boolean
        get() = true

    private val nowTime
        get() = ServerTimeUtils.now()

    /**
     * Hands the throwable to Bugly's crash report and returns true.
     */
    private fun reportException(t: Throwable?): Boolean {
        CrashReport.postCatchedException(t)
        return true
    }

    override fun getName(): String {
        return "player"
    }

}
