/*
 * Tests app start-up with the shared setup from PresenterTest, which supplies the mock server and
 * until. It covers what onCreate starts before and after the user agrees, the player info
 * provider, releasing the download manager, and choosing the p2p server. Each test first turns the
 * agreement flag off, removes any remote ConfigBean and clears the log, because the agreement flag
 * and the config cache are global.
 */
package com.lanlatra.basic.app

import android.graphics.Point
import com.dueeeke.videoplayer.player.VideoView
import com.lanlatra.basic.global.GlobalCache
import com.lanlatra.basic.global.GlobalManager
import com.lanlatra.basic.initializer.BaseInitializer
import com.lanlatra.basic.mvp.PresenterTest
import com.lanlatra.basic.util.GsonProvider
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.video.download.DownloadManager
import com.lanlatra.video.download.NormalVideoDownloadUri
import com.lanlatra.video.download.Task
import com.lanlatra.video.download.helper.DownloadHelper
import com.lanlatra.video.player.PlayerInitializer
import com.tencent.mmkv.MMKV
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import player.sdk.core.downloader.VideoDownloader

class AppStartTest : PresenterTest() {
    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * The downloader's config, which is present once PlayerInitializer has run.
     */
    private val downloader get() = VideoDownloader.getInstance().config!!

    @Before
    fun reset() {
        AgreementInitializer.setInitialized(false)
        GlobalCache.instance().remove(ConfigBean::class.java)
        ShadowLog.clear()
    }

    /**
     * Third-party SDK start-up is counted by the init lines under the CrashReport tag.
     */
    private fun thirdPartyInits() = ShadowLog.getLogsForTag("CrashReport").count { it.msg.startsWith("init ") }

    @Test
    fun theStartRunsTheInitializersAndTheThirdPartySdksOnlyOnceTheUserAgreed() {
        app.onCreate()
        assertSame(app, GlobalManager.application)
        // the ad SDK and the player initializer ran; no consent yet, so no third-party SDK
        assertTrue(ShadowLog.getLogsForTag("TTAdSdk").isNotEmpty())
        assertTrue(ShadowLog.getLogsForTag("Initializer").any { it.msg.startsWith("player: ") })
        assertFalse(AgreementInitializer.isInitialized())
        assertEquals(0, thirdPartyInits())

        // Consent is stored, onCreate runs again and then the agreement initializer runs; the
        // third-party SDKs start exactly once.
        MMKV.defaultMMKV().encode("user_agreement", 1)
        app.onCreate()
        AgreementInitializer.init(app)
        assertTrue(AgreementInitializer.isInitialized())
        assertEquals(1, thirdPartyInits())
    }

    @Test
    fun theInfoProviderAsksThePlayersTheVideoViewsMakeThroughThePlayerFactory() {
        BaseInitializer.run(PlayerInitializer())
        val provider = downloader.playerInfoProvider
        // no player yet
        assertEquals(1f, provider.speed())
        assertEquals(Point(0, 0), provider.resolution())

        val paused = VideoView<Any>(app).apply { setUrl("http://127.0.0.1/a.m3u8", null); start(); pause() }
        val playing = VideoView<Any>(app).apply { setUrl("http://127.0.0.1/b.m3u8", null); start(); speed = 2f }
        // The reported speed follows the view that is playing, not the paused one.
        assertEquals(2f, provider.speed())
        playing.pause()
        paused.resume()
        paused.speed = 1.5f
        // After the swap, it follows the resumed view.
        assertEquals(1.5f, provider.speed())
        assertEquals(0, provider.delay())
    }

    @Test
    fun theDownloadManagerIsReleasedUnderTheDownloadLock() {
        // the backend answers nothing: the first download waits for its play URL, the second for its turn
        val manager = DownloadManager.getInstance()
        // Two tasks for the same video, at indexes 0 and 1.
        val keys = (0..1).map { index ->
            Task.create(NormalVideoDownloadUri(3, "3-1", "v", "t", null, index)).also { manager.addTask(it) }.key
        }
        // While the lock is held, the release cannot run, so both tasks are still there after 300
        // ms.
        DownloadHelper.lock()
        try {
            BaseInitializer.run(PlayerInitializer())
            Thread.sleep(300)
            assertTrue(keys.all { manager.getTask(it) != null })
        } finally {
            DownloadHelper.unlock()
        }
        // Once the lock is freed, the release removes both tasks.
        until("released") { keys.all { manager.getTask(it) == null } }
    }

    @Test
    fun theP2pDownloaderStartsWithTheServerFromTheSetting() {
        BaseInitializer.run(PlayerInitializer())
        // Without a remote setting, the server URL is the mock server's URL with the ws scheme.
        assertEquals(server.url("/").toString().replace("http://", "ws://"), downloader.serverUrl)

        // A remote serverUrl takes over on the next initializer run.
        GlobalCache.instance().put(ConfigBean::class.java,
            GsonProvider.get().fromJson("""{"serverUrl":"ws://127.0.0.1:9/p2p"}""", ConfigBean::class.java))
        BaseInitializer.run(PlayerInitializer())
        assertEquals("ws://127.0.0.1:9/p2p", downloader.serverUrl)
    }
}
