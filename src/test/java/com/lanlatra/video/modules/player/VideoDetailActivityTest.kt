/*
 * Robolectric tests of the video detail screen, run against a MockWebServer whose dispatcher
 * serves a detail for video 7 with two lines, a one-segment playlist for any .m3u8 and a body for
 * the segment, while it records every request path. `start` opens the screen by its route, builds
 * the activity from the intent the router started, and waits until the detail is parsed. Each test
 * then drives the player, the episode panel or the download panel by clicking views. It reads back
 * the URL handed to the player through reflection, and the proxy's output through plain HTTP
 * fetches. `serve` runs before every test, so the detail request is answered and logged in `paths`
 * before `start` waits on it.
 */
package com.lanlatra.video.modules.player

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.lanlatra.basic.global.GlobalCache
import com.lanlatra.bean2.LastLookVideo
import com.dueeeke.videoplayer.player.VideoView
import com.lanlatra.basic.mvp.PresenterTest
import com.lanlatra.bean2.IVideoDetail
import com.lanlatra.video.download.DownloadManager
import com.lanlatra.video.download.DownloadStatus
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.lanlatra.video.modules.player.dialog.DoubleSpeedDialog
import com.lanlatra.video.modules_player.R
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CopyOnWriteArrayList

class VideoDetailActivityTest : PresenterTest() {
    /**
     * Every request path in arrival order. It is a copy-on-write list because the server thread
     * appends while the test thread reads; the first test relies on the detail request being the
     * first entry.
     */
    private val paths = CopyOnWriteArrayList<String>()
    /**
     * Set by `start` so a test can later pause and resume the same activity, as the watch-record
     * step does.
     */
    private lateinit var screen: ActivityController<VideoDetailActivity>

    /** Video 7: line 10 (proxied site) with 3 episodes, line 20 (site played directly) with 2. */
    private fun line(line: Int, site: String, count: Int) = """{"line":$line,"site":"$site","episodes":[${
        (0 until count).joinToString(",") { """{"videoId":7,"lineKey":"7-$line","lineName":"线路$line","index":$it,"title":"第${it + 1}集","playUrl":"${server.url("/media/$line-$it.m3u8")}"}""" }
    }]}"""

    @Before
    fun serve() {
        // The dispatcher routes by path: the detail JSON, any .m3u8 as a one-segment playlist, a
        // path ending in seg.ts as a body that echoes its own path, and 404 for anything else. The
        // playlist names `seg.ts` relatively, so a client resolving it from /media/10-0.m3u8 asks
        // for /media/seg.ts; the download test checks for exactly TS-/media/seg.ts.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                paths.add(path)
                return when {
                    path.startsWith("/video/detail") -> MockResponse().setBody("""{"code":200,"msg":"ok","data":{"id":7,"vodName":"剧",
                        "typeName":"剧集","categoryName":"剧集","vodContent":"每周五更新","finished":false,
                        "lines":[${line(10, "ffm3u8", 3)},${line(20, "kbm3u8", 2)}]}}""")
                    path.endsWith(".m3u8") -> MockResponse().setBody("#EXTM3U\n#EXTINF:4,\nseg.ts\n#EXT-X-ENDLIST\n")
                    path.endsWith("seg.ts") -> MockResponse().setBody("TS-$path")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
    }

    /** Opens the detail of video 7 by its route. */
    private fun start(): VideoDetailActivity {
        // ARouter starts the activity through the application, which Robolectric records rather
        // than launches. The next line takes that intent, so the activity gets the extras the
        // route put there.
        ARouter.getInstance().build("/player/detail").withString("video_id", "7").navigation()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // setup() runs create through resume. The controller is kept in `screen`, and `until`
        // blocks until `videoDetail` is set, which means the detail response has been handled.
        return Robolectric.buildActivity(VideoDetailActivity::class.java, intent).setup().also { screen = it }.get()
            .also { a -> until("detail") { a.videoDetail != null } }
    }

    /**
     * The player is taken as the first child of the video container.
     */
    private val VideoDetailActivity.player get() = findViewById<FrameLayout>(R.id.fl_video_container).getChildAt(0) as VideoView<*>
    /**
     * Reads VideoView's private `mUrl` by reflection; this is how these tests see which URL was
     * handed to the player.
     */
    private val VideoView<*>.url get() = VideoView::class.java.getDeclaredField("mUrl").apply { isAccessible = true }.get(this) as String?
    private fun fetch(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.string()
    private fun media(line: Int, episode: Int) = server.url("/media/$line-$episode.m3u8").toString()
    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    private fun VideoDetailActivity.grid() = findViewById<RecyclerView>(R.id.rv_set_grid)
    /**
     * A RecyclerView creates no view holders until it is laid out, so the grid is measured and
     * laid out at 1080x1600 first. A position outside that area yields null, and the !! throws.
     */
    private fun VideoDetailActivity.cell(position: Int) = grid().apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1600)
    }.findViewHolderForAdapterPosition(position)!!.itemView
    /**
     * Clicks a button that opens a panel, then waits until the panel's grid is in the view tree.
     */
    private fun VideoDetailActivity.open(id: Int) {
        findViewById<View>(id).performClick()
        until("panel") { findViewById<View>(R.id.rv_set_grid) != null }
    }

    @Test
    fun theDetailLoadsPlaysEpisodesAndSwitchesLines() {
        val activity = start()
        // The detail is the first request, and it carries the id passed through the route.
        assertEquals("/video/detail?video_id=7", paths.first())
        assertEquals("剧", activity.findViewById<TextView>(R.id.tv_video_title).text)
        // Loading the detail sets a result: OK, with id 7 and a true flag under the collection
        // keys.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(7, shadowOf(activity).resultIntent.getIntExtra("video_detail_coll_video_id", -1))
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("video_detail_coll_video_type", false))

        // episode 1 of the proxied line plays through the local download proxy, which passes it on
        val player = activity.player
        assertEquals(VideoView.STATE_PLAYING, player.currentPlayState)
        assertTrue(player.url!!, player.url!!.startsWith("http://127.0.0.1:") && player.url != media(10, 0))
        // The proxy returns the server's playlist unchanged, and the next assertion confirms it
        // fetched /media/10-0.m3u8 upstream.
        assertEquals("#EXTM3U\n#EXTINF:4,\nseg.ts\n#EXT-X-ENDLIST\n", fetch(player.url!!))
        assertTrue(paths.contains("/media/10-0.m3u8"))

        // next episode, and the line switch among the lines of that episode (20, then back to 10)
        val bar = activity.findViewById<View>(R.id.bottom_container_hor).parent.parent as View
        bar.click(R.id.iv_next)
        assertTrue(player.url!!.endsWith("/media/10-1.m3u8"))
        val switchLine = activity.findViewById<View>(R.id.tv_switch_line)
        assertEquals(View.VISIBLE, switchLine.visibility)
        // The switch moves among the lines that hold the current episode. From 10 it goes to 20,
        // where index 1 plays straight from the server's URL.
        switchLine.performClick()
        assertEquals(20, (activity.videoDetail as IVideoDetail).selectedLine)
        assertEquals(media(20, 1), player.url)
        switchLine.performClick()
        assertEquals(10, activity.videoDetail!!.selectedLine)
        bar.click(R.id.iv_next)
        assertTrue(player.url!!.endsWith("/media/10-2.m3u8"))
        assertEquals(View.GONE, bar.findViewById<View>(R.id.iv_next).visibility)
        assertEquals(View.GONE, switchLine.visibility)
        // leaving keeps the watch record: the video, the episode playing and where in it
        player.seekTo(12_000)
        screen.pause()
        val record = Gson().toJsonTree(GlobalCache.instance().get(LastLookVideo::class.java)).asJsonObject
        assertEquals(listOf("7", "2", "12000"), listOf("videoId", "episodePos", "playPosition").map { record[it].asString })
        // Resumed so the bar and the player keep working for the dialog steps.
        screen.resume()

        // one speed dialog at a time; a pick sets the speed
        bar.click(R.id.tv_double_speed)
        // Two taps must still leave only one DoubleSpeedDialog shown.
        bar.click(R.id.tv_double_speed)
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is DoubleSpeedDialog })
        // The views of the latest dialog are walked to find the option whose text is 1.5X;
        // clicking it sets the player speed to 1.5.
        val choices = (ShadowDialog.getLatestDialog().window!!.decorView as? FrameLayout)
        views(choices!!).filterIsInstance<TextView>().first { it.text == "1.5X" }.performClick()
        assertEquals(1.5f, player.speed)

        // danmaku input asks a guest to log in
        bar.click(R.id.tv_danmaku_input_hor)
        // For a guest the danmaku input routes to login. The route shows up only in the log, so
        // the test searches the logs for its path.
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("[/user/login]") })
    }

    @Test
    fun theTabsAndTheEpisodePanelSortFollowAndPlayThePick() {
        val activity = start()
        val tabs = activity.findViewById<ViewGroup>(R.id.ll_tabs)
        // The second tab shows the intro text. The test waits for it because the tab content is
        // replaced after the click.
        tabs.getChildAt(1).performClick()
        until("intro tab") { (activity.findViewById<ViewGroup>(R.id.fl_tab_content).getChildAt(0) as? TextView)?.text == "每周五更新" }
        tabs.getChildAt(0).performClick()
        until("first tab") { activity.findViewById<View>(R.id.tv_anthology_more) != null }
        // Opens the episode panel, whose title reports three episodes updated.
        activity.open(R.id.tv_anthology_more)
        assertEquals("更新至3集", activity.findViewById<TextView>(R.id.tv_title).text)
        val grid = activity.grid()
        // There are four items: the intro header at position 0 and three episodes after it, with
        // the playing index 0 selected at position 1.
        assertEquals(4, grid.adapter!!.itemCount)
        assertEquals("每周五更新", (activity.cell(0) as TextView).text)
        assertTrue(activity.cell(1).isSelected)
        val sort = activity.findViewById<TextView>(R.id.tv_sort)
        assertEquals("倒序", sort.text)
        // The sort label names the order it would switch to. After the click the episodes are
        // reversed, so position 1 holds episode 3 and the playing episode moves to position 3.
        sort.performClick()
        assertEquals("正序", sort.text)
        assertEquals("3", activity.cell(1).findViewById<TextView>(R.id.tv_title).text)
        assertTrue(activity.cell(3).isSelected)

        activity.cell(1).performClick()
        assertTrue(activity.player.url!!.endsWith("/media/10-2.m3u8"))
        until("panel closed") { activity.findViewById<View>(R.id.rv_set_grid) == null }

        // the closed panel hears no more loads; a line without this episode leaves nothing to play
        activity.videoDetail!!.selectedLine = 20
        assertEquals(VideoView.STATE_IDLE, activity.player.currentPlayState)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_url_empty).visibility)
    }

    @Test
    fun aDownloadShowsItsStatusAndPlaysFromTheLocalProxy() {
        val activity = start()
        // The download panel shows the remaining space, and its cache button routes to the
        // download manager; as with login, that route is seen only in the log.
        activity.open(R.id.tv_download)
        assertTrue(activity.findViewById<com.lanlatra.basic.widget.SimpleTextView>(R.id.tv_cache_remaining).text.startsWith("剩余空间 "))
        activity.findViewById<View>(R.id.bg_look_cache).performClick()
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("[/common/download_manager]") })

        // Cell 2 is index 1, since position 0 is the header. The test waits until its status reads
        // downloaded; the task key joins the line key 7-10 and the index 1.
        activity.cell(2).performClick()
        val status = activity.cell(2).findViewById<TextView>(R.id.tv_status)
        until("download") { status.text == "已下载" }
        assertEquals(DownloadStatus.Completed, DownloadManager.getInstance().getTask("7-10:1")!!.status)

        // Selecting index 1 again plays the local copy through the proxy, at
        // /file/video_download/7/7-10_1/index.m3u8, whose stored playlist renames the segment
        // 0.ts.
        activity.selectEpisode(1, false)
        val url = activity.player.url!!
        assertTrue(url, url.matches(Regex("http://127\\.0\\.0\\.1:\\d+/file/video_download/7/7-10_1/index\\.m3u8")))
        assertEquals("#EXTM3U\n#EXTINF:4,\n0.ts\n#EXT-X-ENDLIST\n", fetch(url))
        // The stored segment holds what the server returned for /media/seg.ts, so the download
        // resolved the relative segment name against the playlist's directory.
        assertEquals("TS-/media/seg.ts", fetch(url.replace("index.m3u8", "0.ts")))
    }

    /**
     * Lazily yields a view, then all its descendants depth-first; used to find a dialog option by
     * its text.
     */
    private fun views(root: View): Sequence<View> =
        sequenceOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())
}
