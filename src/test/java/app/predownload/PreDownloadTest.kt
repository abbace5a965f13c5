/*
 * Drives the pre-download engine end to end against a MockWebServer under Robolectric, and also
 * tests its parts one by one: playlist parsing and the local proxy, the HTTP fetcher, progress
 * buckets and the bandwidth limiter. Each test starts from fresh engine singletons. Playlists and
 * segments come from in-memory maps through one dispatcher, which records every requested path.
 * Results are read back from three places: the request log in seen, the completion lines under the
 * Engine log tag, and the p2p_pre_downloading preferences. Waits poll with await, except where a
 * test must show that a request did not happen.
 */
package app.predownload

import android.content.Context
import android.net.ConnectivityManager
import app.cache.CacheProvider
import app.cache.SegmentCache
import app.config.Config
import app.engine.PreDownloadConfig
import app.engine.PreDownloadFilter
import app.network.NetworkMonitor
import app.server.http.response.HttpStatus
import com.lanlatra.basic.app.App
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetwork
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PreDownloadTest {
    private val server = MockWebServer()
    /**
     * Fixed bodies by path, served on every request to that path.
     */
    private val bodies = ConcurrentHashMap<String, String>()
    /**
     * One-shot responses by path, taken in enqueue order before any fixed body is used.
     */
    private val queued = ConcurrentHashMap<String, ConcurrentLinkedQueue<MockResponse>>()
    /**
     * Every requested path in arrival order, repeats included; count reads it.
     */
    private val seen = CopyOnWriteArrayList<String>()
    /**
     * The shared default cache; tests seed it with putInCache and read results from it.
     */
    private val cache: SegmentCache = CacheProvider.getDefault()

    @Before
    fun setUp() {
        // the engine's singletons hold the previous test's application: start them afresh
        for (c in listOf(PreDownloadManager::class.java, NetworkMonitor::class.java)) {
            // Each class's static instance field is cleared by reflection. Before that, the
            // scheduler of the old manager is shut down so its timers from the previous test stop.
            // Only a PreDownloadManager instance passes the as? cast.
            val field = c.getDeclaredField("instance").apply { isAccessible = true }
            (field.get(null) as? PreDownloadManager)?.let { old ->
                (PreDownloadManager::class.java.getDeclaredField("scheduler").apply { isAccessible = true }
                    .get(old) as ScheduledExecutorService?)?.shutdownNow()
            }
            field.set(null, null)
        }
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                seen += path
                // Choice order: a queued response first, then the fixed body, else 404. For
                // example, /b0.ts with one queued 503 answers 503 once and then its body.
                return queued[path]?.poll() ?: bodies[path]?.let { MockResponse().setBody(it) }
                ?: MockResponse().setResponseCode(404)
            }
        }
        server.start()
        ShadowLog.clear()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun url(path: String) = server.url(path).toString()

    /** Serves /name.m3u8 listing the segments (relative paths), each served with its own name as body. */
    private fun playlist(name: String, vararg segments: String): String {
        // Each segment line is a bare name, so it resolves against the playlist URL to /name on
        // the same server; the end tag marks the list as finished.
        bodies["/$name.m3u8"] = "#EXTM3U\n#EXT-X-TARGETDURATION:2\n" +
            segments.joinToString("") { "#EXTINF:2.0,\n$it\n" } + "#EXT-X-ENDLIST\n"
        segments.forEach { bodies["/$it"] = "data-$it" }
        return url("/$name.m3u8")
    }

    private fun enqueue(path: String, response: MockResponse) {
        // getOrPut keeps one queue per path, so several responses for a path are served in order.
        queued.getOrPut(path) { ConcurrentLinkedQueue() } += response
    }

    private fun count(path: String) = seen.count { it == path }

    /**
     * Completion lines from the Engine tag; tests count them and check the progress at their end.
     */
    private fun completions() = ShadowLog.getLogsForTag("Engine").map { it.msg }.filter { "complete" in it }

    /**
     * Checks the condition before each 50 ms sleep and fails with "timed out" once the deadline
     * has passed.
     */
    private fun await(seconds: Long = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    private fun init(vararg playlists: String, concurrency: Int = 1, skip: String? = null) {
        // The prepare list is the playlist URLs, one per line. The filter matches only the URL
        // equal to skip, so with the default null no served URL is skipped.
        bodies["/prepare"] = playlists.joinToString("\n")
        PreDownloadManager.getInstance().init(PreDownloadConfig().apply {
            prepareUrl = url("/prepare"); this.concurrency = concurrency; version = "v1"
        }, PreDownloadFilter { it == skip })
    }

    /**
     * The engine's stored state: urls, version and last_urls_index.
     */
    private fun prefs() = Config.getInstance().getPreferences("p2p_pre_downloading")

    /** Puts a segment in the cache as the player would have. */
    private fun putInCache(url: String, data: String) =
        TsInputStream(data.byteInputStream(), data.length.toLong(), cache, url, false, false, 0, true).use { it.readBytes() }

    @Test
    fun initPreDownloadsEveryPlaylistIntoTheCacheAndReportsCompletion() {
        val a = playlist("a", "a0.ts", "a1.ts", "a2.ts")
        val b = playlist("b", "b0.ts", "b1.ts")
        val skipped = playlist("c", "c0.ts")
        // a1 is in local storage, a2 already cached (the last one), b0 fails once
        File(App.getInstance().filesDir, "download").apply { mkdirs() }
            .resolve(SegmentCache.keyOf(url("/a1.ts"))).writeText("data-a1.ts")
        putInCache(url("/a2.ts"), "data-a2.ts")
        enqueue("/b0.ts", MockResponse().setResponseCode(503))
        // gone.m3u8 has no body, so every fetch of it gets 404.
        init(a, b, skipped, url("/gone.m3u8"), skip = skipped)

        // Only a and b complete: c is filtered out and gone never loads.
        await(20) { completions().size == 2 }
        assertTrue(completions().all { it.endsWith("[100,100]") })
        assertTrue(completions().any { a in it } && completions().any { b in it })
        for (s in listOf("a0.ts", "a1.ts", "a2.ts", "b0.ts", "b1.ts")) {
            assertEquals("data-$s", cache.file(url("/$s")).readText())
        }
        // None of these reach the server: local and cached segments end up in the cache without a
        // request, and a filtered playlist is never fetched.
        assertEquals(0, count("/a1.ts") + count("/a2.ts") + count("/c.m3u8"))
        // One 503, then the retry that gets the body.
        assertEquals(2, count("/b0.ts"))
        // Every listed URL is stored, skipped and failing ones included.
        assertEquals(listOf(a, b, skipped, url("/gone.m3u8")), prefs().getStringSet("urls")!!.toList())
        assertEquals("v1", prefs().getString("version", null))
        // the ids are freed; finished playlists are not fetched again, a failing one once a pass
        await { prefs().getStringSet("last_urls_index")!!.isEmpty() }
        // Two one-second windows. By the first mark, gone was fetched one to three times, and it
        // is not fetched again in the second window. The product of the a and b counts is 1 only
        // when each playlist was fetched exactly once.
        Thread.sleep(1000)
        val gone = count("/gone.m3u8")
        Thread.sleep(1000)
        assertEquals(1, count("/a.m3u8") * count("/b.m3u8"))
        assertTrue(gone in 1..3 && gone == count("/gone.m3u8"))
    }

    @Test
    fun aStoredListOfTheSameVersionIsUsedWithoutFetchingIt() {
        val a = playlist("a", "s0.ts")
        // Stored state with the same version that init passes, v1, and the URL also in
        // last_urls_index.
        prefs().edit().putStringSet("urls", setOf(a)).putString("version", "v1")
            .putStringSet("last_urls_index", setOf(a)).commit()
        init()
        await { completions().size == 1 }
        // The stored list is used, so /prepare is never requested, yet the playlist still
        // downloads.
        assertEquals(0, count("/prepare"))
    }

    @Test
    fun stopTaskCancelsBeforeTheNextSegmentAndFreesTheId() {
        val a = playlist("a", "s0.ts", "s1.ts", "s2.ts")
        // s1 answers after one second, which holds the task on that segment while it is stopped.
        enqueue("/s1.ts", MockResponse().setBody("data-s1.ts").setBodyDelay(1, TimeUnit.SECONDS))
        init(a)
        await { count("/s1.ts") == 1 }
        // While the task runs, last_urls_index holds its playlist URL.
        assertEquals(listOf(a), prefs().getStringSet("last_urls_index")!!.toList())
        PreDownloadManager.getInstance().stopTask(127.toByte(), true)
        // The id is freed at once, before the cancelled task winds down.
        assertTrue(prefs().getStringSet("last_urls_index")!!.isEmpty())
        // The segment in flight is still completed and cached; only the next one, s2, is never
        // requested.
        await { cache.contains(url("/s1.ts")) }
        Thread.sleep(500)
        assertEquals(0, count("/s2.ts"))
        assertTrue(completions().isEmpty())
    }

    @Test
    fun listFetchFailedOfflineIsRetriedOnReconnect() {
        val cm = App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = cm.activeNetworkInfo
        // With no active network, the failed list fetch is not retried yet.
        shadowOf(cm).setActiveNetworkInfo(null)
        // Only the first /prepare fails; the retry gets the normal body.
        enqueue("/prepare", MockResponse().setResponseCode(500))
        init(playlist("a", "s0.ts"))
        await { count("/prepare") == 1 }
        Thread.sleep(500)
        assertEquals(1, count("/prepare"))
        shadowOf(cm).setActiveNetworkInfo(online)
        // The test calls onAvailable on each registered callback by hand to signal the reconnect.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        await { completions().size == 1 }
        // One failed fetch while offline, one on reconnect.
        assertEquals(2, count("/prepare"))
    }

    @Test
    fun playlistResolvesRelativeAndAbsoluteUrlsAndIsPendingUntilItsEndTag() {
        val base = url("/v/list.m3u8")
        // No end tag, and three URL forms: relative to the playlist's folder, rooted at the host,
        // and absolute.
        val text = "#EXTM3U\n#EXTINF:2,\ns0.ts\n#EXTINF:2,\n/x/s1.ts\n#EXTINF:2,\nhttp://cdn.test/s2.ts\n"
        val direct = BaseUrlSource(base, (text + "#EXT-X-ENDLIST\n").byteInputStream(), null, false, 2)
        // s0.ts resolves to /v/s0.ts, /x/s1.ts to the same host's root, and the absolute URL is
        // kept as it is.
        assertEquals(listOf(url("/v/s0.ts"), url("/x/s1.ts"), "http://cdn.test/s2.ts"), direct.urls)
        assertFalse(direct.isPending)
        // Without #EXT-X-ENDLIST the list is still pending.
        assertTrue(BaseUrlSource(base, text.byteInputStream(), null, false, 2).isPending)

        // through the proxy: the segment comes from the server and is cached under its own URL
        bodies["/v/s0.ts"] = "data-s0"
        val proxied = BaseUrlSource(base, text.byteInputStream(), ProxyServer.getInstance(), false, true)
        // With the proxy, segment URLs are rewritten to a loopback address.
        assertTrue(proxied.urls[0].startsWith("http://127.0.0.1:"))
        val client = OkHttpClient()
        val get = { u: String -> client.newCall(Request.Builder().url(u).build()).execute().use { it.code() to it.body()!!.string() } }
        assertEquals(200 to "data-s0", get(proxied.urls[0]))
        await { cache.contains(url("/v/s0.ts")) }
        // The second GET is served from the cache: the server still sees one request.
        assertEquals(200 to "data-s0", get(proxied.urls[0]))
        assertEquals(1, count("/v/s0.ts"))
        // A direct proxy URL passes the server's 404 through; with false, createDirectUrl returns
        // the URL unchanged.
        assertEquals(404, get(ProxyServer.createDirectUrl(url("/missing"), true)).first)
        assertEquals(url("/v/s0.ts"), ProxyServer.createDirectUrl(url("/v/s0.ts"), false))
    }

    @Test
    fun fetcherTurnsAGetIntoAResponse() {
        enqueue("/f", MockResponse().setBody("abc").addHeader("X-Tag", "t").addHeader("Content-Type", "video/mp2t"))
        val res = HttpFetcher(null).fetchWithAgent(url("/f"), "", 5, 2)
        assertEquals(HttpStatus.OK, res.status)
        assertEquals("video/mp2t", res.mimeType)
        // contentLength comes from the three-byte body.
        assertEquals(3L, res.contentLength)
        assertEquals("abc", res.data.readBytes().decodeToString())
        // takeRequest still records requests while the custom dispatcher is set; the User-Agent
        // that was sent ends in "normal)".
        assertTrue(server.takeRequest().getHeader("User-Agent")!!.endsWith("normal)"))
        assertEquals(HttpStatus.NOT_FOUND, HttpFetcher(null).fetch(url("/none")).status)
        enqueue("/teapot", MockResponse().setResponseCode(418))
        // A code with no named status, such as 418, gives a status described as unknown.
        assertEquals("unknown", HttpFetcher(null).fetch(url("/teapot")).status.description)
        server.shutdown()
        // With the server down, fetch returns null.
        assertNull(HttpFetcher(null).fetch(url("/f")))
    }

    @Test
    fun progressCountsCachedSegmentsInBucketsAndAdvanceTracksTheRun() {
        // Ten segments p0 to p9 and no end tag; only p0, p1 and p7 are cached below.
        val text = (0 until 10).joinToString("") { "#EXTINF:2,\np$it.ts\n" }
        val source = BaseUrlSource(url("/p.m3u8"), text.byteInputStream(), null, false, 2)
        val trackers = HashMap<Byte, SegmentTracker>()
        val task = CachedSegmentTask(cache, source, { trackers.getOrPut(it) { SegmentTracker.create() } }, url("/p.m3u8"))
        putInCache(url("/p0.ts"), "x")
        putInCache(url("/p1.ts"), "x")
        putInCache(url("/p7.ts"), "x")
        // count is the number of segments in the playlist, cached or not.
        assertEquals(10, task.count)
        // Four progress buckets over the ten segments, with p0, p1 and p7 cached.
        assertEquals("[100,0,80,0]", task.buildProgress(4).toString())
        // completed marks exactly the cached indexes.
        assertEquals(listOf(true, true, false, false, false, false, false, true, false, false), task.completed.toList())
        // advance reports the run's start and whether anything changed. Advancing to 3 and then 4
        // keeps start 0 and reports a change. Repeating 4 changes nothing. Advancing to 8 moves
        // the start to 8.
        assertTrue(task.advance(3).run { start == 0 && changed })
        assertTrue(task.advance(4).run { start == 0 && changed })
        assertTrue(task.advance(4).run { start == 0 && !changed })
        assertTrue(task.advance(8).run { start == 8 && changed })
    }

    @Test
    fun bandwidthLimiterRejectsANegativeRateAndWaitsPerMebibyte() {
        // A negative rate is rejected in the constructor.
        assertThrows(IllegalArgumentException::class.java) { BandwidthLimiter(-1) }
        val limiter = BandwidthLimiter(4096)
        val start = System.nanoTime()
        // 2 MiB plus one byte at a rate of 4096 must block for at least 400 ms.
        limiter.throttle(2 * 1024 * 1024 + 1)
        assertTrue(System.nanoTime() - start >= 400_000_000)
    }
}
