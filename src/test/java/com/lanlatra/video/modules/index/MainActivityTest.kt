/*
 * Runs the main screen under Robolectric with replies queued per path, then drives the first tab's
 * recommendation feed and the tab switching. Helpers reach into the activity by fragment tag.
 * page(i) is the fragment tagged "page<i>", and the feed is page 0's first child fragment, whose
 * RecyclerView and StatusLayout the assertions read. Replies are queued before the action that
 * needs them, since a request with nothing queued fails, and the error paths rely on that. After
 * each test, the controller is destroyed and the cached config removed, so ad settings do not
 * carry over.
 */
package com.lanlatra.video.modules.index

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bytedance.sdk.dp.IDPWidget
import com.lanlatra.advlib.media.MediaInitHelper
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.global.GlobalCache
import com.lanlatra.basic.mvp.PresenterTest
import com.lanlatra.basic.util.GsonProvider
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.video.modules.index.child.KanKanFragment
import com.lanlatra.video.modules.index.child.RecommendChildFragment
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.lanlatra.video.modules_index.R
import com.tencent.mmkv.MMKV
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

class MainActivityTest : PresenterTest() {
    @Before
    fun serve() = serveByPath()

    /**
     * Reads the body of the most recent request to exactly this path.
     */
    private fun body(path: String) = requests.last { it.path == path }.body.readUtf8()

    private fun head() = serve("/index/recommend", """{"banner":[{"id":1,"vodName":"B1"}],"column":[{"name":"热播","list":[{"id":2,"vodName":"C1"}]}]}""")
    /**
     * Builds a video page in which each id n gets createdAt "t<n>". The feed sends the last card's
     * createdAt when it asks for the next page, and lastPage true marks the page that ends the
     * feed.
     */
    private fun page(ids: IntRange, last: Boolean) = serve("/index/recommend/videos", """{"lastPage":$last,"list":[${
        ids.joinToString(",") { """{"id":$it,"vodName":"v$it","type":1,"createdAt":"t$it"}""" }}]}""")

    private var controller: ActivityController<MainActivity>? = null

    /**
     * Keeps the controller so that destroy can tear the activity down even when an assertion fails
     * midway.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).also { controller = it }.setup().get()

    @After
    fun destroy() {
        controller?.destroy()
        GlobalCache.instance().remove(ConfigBean::class.java)
    }

    private fun MainActivity.page(index: Int) = supportFragmentManager.findFragmentByTag("page$index")!!
    private val MainActivity.feed get() = page(0).childFragmentManager.fragments[0] as RecommendChildFragment
    private val MainActivity.list get() = feed.requireView().findViewById<RecyclerView>(R.id.rv_column_list)
    private val MainActivity.status get() = feed.requireView().findViewById<StatusLayout>(R.id.sl)
    private fun MainActivity.tab(index: Int) = findViewById<ViewGroup>(R.id.ll_main_tabs).getChildAt(index).performClick()
    private fun MainActivity.row(position: Int) = list.findViewHolderForAdapterPosition(position)?.itemView
    /**
     * Advances the main looper's clock by ms, running any work posted within that time.
     */
    private fun frames(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun theFeedShowsItsHeadPagesOnCollectsRefreshesAndRetries() {
        // ads are open: the banner ad is asked for, and the stand-in SDK has none to show
        GlobalCache.instance().put(ConfigBean::class.java,
            GsonProvider.get().fromJson("""{"adOpen":true,"androidAdConfig":{"codeIds":{"homeBannerAd":"9"}}}""", ConfigBean::class.java))
        head()
        page(101..120, false)
        val activity = start()
        // The 23 items are one banner row, one column row, 20 videos and a footer.
        until("first page") { activity.list.adapter!!.itemCount == 23 }
        assertEquals(StatusLayout.STATUS_CONTENT, activity.status.status)
        assertEquals(listOf("/index/recommend", "/index/recommend/videos?created_at=&page=1&page_size=20"), asked("/index"))
        // The first row is itself a RecyclerView of banners, and its first child shows the
        // banner's name.
        assertEquals("B1", (activity.row(0) as RecyclerView).getChildAt(0).findViewById<TextView>(R.id.tv_video_name).text)
        assertEquals("热播", activity.row(1)!!.findViewById<TextView>(R.id.tv_column_name).text)

        // scrolling to the footer loads the next page, after the last card's createdAt, to the end;
        // a page that fails shows on the footer, and a tap asks again
        activity.list.scrollToPosition(22)
        // Position 22 is the footer. No second page is queued yet, so that request fails.
        until("failed page") { (activity.row(22) as? TextView)?.text == "加载失败，点击重试" }
        page(121..122, true)
        activity.row(22)!!.performClick()
        // The two new videos bring 23 items to 25. The request carries t120, the createdAt of
        // video 120, along with page 2.
        until("second page") { activity.list.adapter!!.itemCount == 25 }
        assertEquals("/index/recommend/videos?created_at=t120&page=2&page_size=20", asked("/index").last())
        activity.list.scrollToPosition(24)
        until("end") { (activity.row(24) as? TextView)?.text == "没有更多了" }

        // collecting a video also follows it; the card shows the result
        serve("/video/collect", """{"videoId":121,"status":1}""")
        serve("/user/follow", "null")
        // After the second page, position 22 holds video 121: the banner and column rows take 0
        // and 1, and videos 101 to 120 take 2 to 21.
        val collect = activity.row(22)!!.findViewById<TextView>(R.id.tv_collect)
        assertEquals("收藏", collect.text)
        collect.performClick()
        until("collected") { activity.row(22)!!.findViewById<TextView>(R.id.tv_collect).text == "已收藏" }
        // The collect request carries only the video id, with episode, line and position all at 0.
        assertEquals("""{"video_id":121,"episode":0,"line":0,"position":0,"status":1}""", body("/video/collect"))
        until("follow") { asked("/user/follow").isNotEmpty() }
        assertEquals("""{"target_id":121,"type":1}""", body("/user/follow"))

        // reselecting the tab scrolls back to the top
        activity.tab(0)
        frames(3000)
        // canScrollVertically(-1) returning false means the list is back at its top.
        assertFalse(activity.list.canScrollVertically(-1))

        // a refresh that fails shows the error; the retry loads the feed again from page 1
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(activity.list.parent) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // SwipeRefreshLayout keeps its refresh listener private, so the listener is read by
        // reflection from the list's parent and called directly. Nothing new is queued for the
        // head path, so this refresh fails after the loading state and leaves an empty adapter.
        assertEquals(StatusLayout.STATUS_LOADING, activity.status.status)
        until("error") { activity.status.status == StatusLayout.STATUS_ERROR }
        assertEquals(0, activity.list.adapter!!.itemCount)
        head()
        page(201..202, true)
        // The error view is the status layout's last child, and its child at index 1 is the one
        // clicked to retry.
        val state = activity.status.getChildAt(activity.status.childCount - 1) as ViewGroup
        state.getChildAt(1).performClick()
        // The five items are the banner row, the column row, two videos and the footer.
        until("reloaded") { activity.list.adapter!!.itemCount == 5 }
        assertEquals(StatusLayout.STATUS_CONTENT, activity.status.status)
        assertEquals("/index/recommend/videos?created_at=&page=1&page_size=20", asked("/index").last())

        // a login reloads the feed
        head()
        page(301..302, true)
        User().save()
        // Saving a user triggers a reload. The exact head path has then been asked for four times:
        // first load, failed refresh, retry and this login.
        until("login reload") { activity.list.adapter!!.itemCount == 5 && asked("/index/recommend").count { it == "/index/recommend" } == 4 }

        // a card opens the video's detail, whose result reaches the result listener
        var result: Pair<Int, Boolean>? = null
        activity.feed.setResultListener { id, video -> result = id to video }
        (activity.row(0) as RecyclerView).getChildAt(0).performClick()
        val detail = shadowOf(activity).nextStartedActivityForResult
        assertEquals(VideoDetailActivity::class.java.name, detail.intent.component!!.className)
        // The banner's numeric id 1 is passed to the detail screen as the string "1".
        assertEquals("1", detail.intent.getStringExtra("video_id"))
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_OK,
            Intent().putExtra("video_detail_coll_video_id", 1).putExtra("video_detail_coll_video_type", true))
        // The listener receives the id and the flag from the detail screen's result extras.
        assertEquals(1 to true, result)

        // with no banner and no columns the videos still show
        serve("/index/recommend", """{"banner":[],"column":[]}""")
        page(401..402, true)
        // The video request count is taken before the refresh, so the wait can tell that a new
        // page was asked for.
        val asks = asked("/index/recommend/videos").size
        (refresh.get(activity.list.parent) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        until("videos alone") { asked("/index/recommend/videos").size > asks && activity.status.status == StatusLayout.STATUS_CONTENT }
    }

    @Test
    fun tabsSwitchPagesKanKanShowsTheWidgetOnceReadyAndBackGoesToThePage() {
        // The content SDK starts out not initialised, so the second tab has nothing to show at
        // first.
        MediaInitHelper.isDPInited = false
        val activity = start()
        // Starting on the first page stores "vod_0" under push_tags. It is removed here so that a
        // later check shows whether returning to page 0 writes it again.
        assertEquals("vod_0", MMKV.defaultMMKV().decodeString("push_tags"))
        MMKV.defaultMMKV().removeValueForKey("push_tags")
        activity.tab(1)
        val kankan = activity.page(1) as KanKanFragment
        assertTrue(activity.page(0).isHidden)
        assertTrue(kankan.isVisible)
        frames(500)
        // After 500 ms the container still has no fragment, and switching to the second tab did
        // not write push_tags.
        assertNull(kankan.childFragmentManager.findFragmentById(R.id.fl_container))
        assertNull(MMKV.defaultMMKV().decodeString("push_tags"))

        // the content SDK reports ready: the widget's fragment fills the page
        MediaInitHelper.isDPInited = true
        // Only the static field changes, yet the fragment is placed within 200 ms of idle time, so
        // the page checks the flag again after being shown.
        frames(200)
        val widget = kankan.childFragmentManager.findFragmentById(R.id.fl_container)!!
        assertTrue(widget.isAdded)

        // Back is kept while the widget can't let it go
        KanKanFragment::class.java.getDeclaredField("dpWidget").apply { isAccessible = true }.set(kankan, object : IDPWidget {
            override fun getFragment(): Fragment = widget
            override fun canBackPress() = false
        })
        // dpWidget was swapped by reflection for a widget that returns the real fragment but
        // refuses back, so the page holds on to Back.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)

        activity.tab(0)
        assertFalse(activity.page(0).isHidden)
        assertTrue(activity.page(1).isHidden)
        // Switching back to page 0 writes "vod_0" to push_tags again.
        assertEquals("vod_0", MMKV.defaultMMKV().decodeString("push_tags"))
        activity.onBackPressed()
        // With page 0 showing, Back finishes the activity.
        assertTrue(activity.isFinishing)
    }
}
