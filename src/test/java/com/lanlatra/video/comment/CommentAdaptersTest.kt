/*
 * Tests the comment screen's adapters on a RecyclerView laid out by hand in a FragmentActivity. It
 * covers CommentAdapter's threads, likes, menus and avatar taps, and the same actions in
 * CommentReplyAdapter's flat list. It also checks SimpleVideo's two JSON forms and parcel round
 * trip, and AuthorVideoAdapter's rows. Navigation is seen through log lines naming a route and
 * through Robolectric's record of started activities. Login is faked by saving a User and a token.
 * The ConfigBean put in GlobalCache is removed after each test.
 */
package com.lanlatra.video.comment

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import auth.session.token.store.TokenStore
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanlatra.basic.adapter.BaseLoadMoreAdapter
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.global.GlobalCache
import com.lanlatra.bean2.SimpleVideo
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.video.modules.player.bean2.Comment
import com.lanlatra.video.modules.player.bean2.CommentReply
import com.lanlatra.video.modules.player.bean2.CommentReplyMore
import com.lanlatra.video.modules_player.R
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Locale

/** Stands for the profile and detail screens that live outside this slice. */
@Route(path = "/user/personal_page")
class ProfileScreen : Activity()

/**
 * serve registers this class in the last test, so the detail route's intent resolves to an
 * activity.
 */
@Route(path = "/player/detail")
class DetailScreen : Activity()

/**
 * A fragment host that records the request code of each activity result it receives. The avatar
 * test expects 102.
 */
class ResultHost : Fragment() {
    val results = mutableListOf<Int>()

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        results += requestCode
    }
}

@RunWith(RobolectricTestRunner::class)
class CommentAdaptersTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * With no item animator, adapter changes show up on the next layout without running
     * animations.
     */
    private val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); itemAnimator = null }
    private val gson = Gson()

    /**
     * Removes any ConfigBean so restrictedMode, guest or sysNotice flags don't carry into the next
     * test.
     */
    @After
    fun forgetConfig() = GlobalCache.instance().remove(ConfigBean::class.java)

    private fun layout() {
        // A height of 60000 lays out every row at once. findViewHolderForAdapterPosition only
        // finds laid-out rows, so row() can reach any position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 60000)
    }

    private fun show(adapter: RecyclerView.Adapter<*>) {
        list.adapter = adapter
        layout()
    }

    /**
     * The !! fails the test when the position was not laid out.
     */
    private fun row(position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun View.tap(id: Int) = findViewById<View>(id).performClick()

    private fun logIn() {
        // The user id 9 matches userId 9 of the first comment and of reply(..., user = 9), which
        // makes those the user's own.
        User().apply { id = 9 }.save()
        TokenStore.set("tok")
    }

    /**
     * A null active network makes the app see no connection.
     */
    private fun offline() = shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
    private fun config(json: String) = GlobalCache.instance().put(ConfigBean::class.java, gson.fromJson(json, ConfigBean::class.java))
    /**
     * A navigation shows up as a log line containing the route path in brackets. Clearing
     * ShadowLog therefore resets this check.
     */
    private fun opened(path: String) = ShadowLog.getLogs().any { it.msg.contains("[$path]") }
    /**
     * Registers the activity with Robolectric's package manager so intents for it resolve.
     */
    private fun serve(screen: Class<*>) =
        shadowOf(activity.packageManager).addOrUpdateActivity(ActivityInfo().apply { name = screen.name; packageName = activity.packageName })

    /** The texts of the latest dialog's lines. */
    private fun menu(): List<String> {
        // Collects every TextView's text in the dialog's view tree, depth-first.
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Empty texts are dropped, so the list is just the menu lines.
        return texts(ShadowDialog.getLatestDialog().window!!.decorView).filter { it.isNotEmpty() }
    }

    private fun choose(text: String) {
        // Depth-first search for the first TextView whose text equals the given text exactly. The
        // caller's !! fails the test when no line matches.
        fun find(view: View): View? = if (view is TextView && view.text.toString() == text) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
    }

    /**
     * Defaults are user 50, 3 likes, likeStatus 2 and commentId 2. extra is appended before the
     * closing brace, for example ,"replyTo":{...}.
     */
    private fun reply(id: Int, user: Int = 50, likes: Int = 3, status: Int = 2, extra: String = "") =
        """{"id":$id,"userId":$user,"commentId":2,"nickname":"r$id","content":"reply $id","likeCount":$likes,"likeStatus":$status$extra}"""

    /**
     * The TypeToken keeps the element type so Gson builds CommentReply objects, not maps.
     */
    private fun replies(json: String): MutableList<CommentReply> = gson.fromJson(json, object : TypeToken<MutableList<CommentReply>>() {}.type)

    /** My comment (with a medal) and another's with 25 replies, 3 of them inline. */
    private fun comments(): List<Comment> = gson.fromJson(
        """[{"id":1,"userId":9,"nickname":"me","content":"mine","likeCount":5,"likeStatus":2,"medalLevel":2,"medalName":"铜","medalIcon":"m.png"},
            {"id":2,"userId":50,"content":"other","replyCount":25,"replies":[${(1..3).joinToString(",") { reply(it) }}]}]""",
        object : TypeToken<List<Comment>>() {}.type)

    @Test
    fun threadsExpandThenReplayTheCacheTenAtATimeAndCollapse() {
        // Collects each CommentReplyMore the adapter hands to loadMoreListener, which stands in
        // for the host's fetch.
        val asked = mutableListOf<CommentReplyMore>()
        val adapter = CommentAdapter({ _, _ -> }, activity).apply { loadMoreListener = { asked += it } }
        show(adapter)
        adapter.setItems(comments())
        layout()
        val commentRow = R.layout.item_video_comment
        // Five rows: the two comments, one inline reply of the three, the more row, and the
        // footer.
        assertEquals(listOf(commentRow, commentRow, R.layout.item_video_subcomment, R.layout.item_video_subcomment_more, BaseLoadMoreAdapter.footerViewType()),
            (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
        assertEquals(listOf(false, true, true), listOf(row(0).shown(R.id.divider), row(1).shown(R.id.divider), row(0).shown(R.id.ll_medal)))
        assertFalse(row(1).shown(R.id.ll_medal))

        // The more row is always second to last, just above the footer.
        fun more() = row(adapter.itemCount - 2)
        fun state() = listOf(adapter.itemCount, more().text(R.id.tv_reply_more), more().shown(R.id.ll_retry_input))
        fun tapMore() {
            more().tap(R.id.tv_reply_more)
            layout()
        }
        // Before any tap, the label names the 25 replies and the retry input is hidden.
        assertEquals(listOf(5, "展开25条回复", false), state())
        // All three inline replies show, giving 7 rows.
        tapMore() // the inline replies
        assertEquals(listOf(7, "展开更多回复", true), state())
        tapMore() // the host is asked, under a spinner
        assertTrue(more().shown(R.id.loading) && !more().shown(R.id.tv_reply_more))
        // Stands in for the host answering: all 25 replies, each linked to the comment, with the
        // end reached.
        asked.single().run {
            replyList = replies((1..25).joinToString(",", "[", "]") { reply(it) }).onEach { it.comment = comment }
            isLoadEnd = true
        }
        // needsRefresh is set before the notify, so the rebind picks up the loaded list.
        adapter.needsRefresh = true
        adapter.notifyDataSetChanged()
        layout()
        // 29 rows are 2 comments, 25 replies, the more row and the footer. The label now
        // collapses.
        assertEquals(listOf(29, "收起", true), state())
        // Rows 2 to 26 hold replies 1 to 25, so row 26 is the last reply.
        assertEquals("r25", row(26).text(R.id.tv_nickname))
        tapMore() // collapse to the first reply
        // The retry input stays shown after collapsing, unlike the first state.
        assertEquals(listOf(5, "展开25条回复", true), state())
        tapMore()
        tapMore() // the cache, 10 at a time
        assertEquals(listOf(14, "展开更多回复"), state().take(2))
        tapMore()
        assertEquals(24, adapter.itemCount)
        tapMore()
        assertEquals(listOf(29, "收起"), state().take(2))
        assertEquals("r25", row(26).text(R.id.tv_nickname))
        // Replaying the cache never asked the host again.
        assertEquals(1, asked.size)
        adapter.addComments(gson.fromJson("""[{"id":3,"userId":51,"content":"late"}]""", object : TypeToken<List<Comment>>() {}.type))
        layout()
        // The new comment follows the whole thread: replies on rows 2 to 26, more on 27, new
        // comment on 28.
        assertEquals(listOf(30, "late"), listOf(adapter.itemCount, row(28).text(R.id.tv_content)))

        config("""{"sysNotice":"今晚维护"}""")
        adapter.sysNoticeEnabled = true
        adapter.notifyDataSetChanged()
        layout()
        // The notice takes row 0 with a fixed nickname and the configured text. Every comment
        // moves down one row, making 31 rows.
        assertEquals(listOf("系统公告", "今晚维护"), listOf(row(0).text(R.id.tv_nickname), row(0).text(R.id.tv_content)))
        assertEquals(listOf(31, "mine", "late"), listOf(adapter.itemCount, row(1).text(R.id.tv_content), row(29).text(R.id.tv_content)))
    }

    @Test
    fun likesCountAtOnceNeedLoginAndAreUndoneOffline() {
        val heard = mutableListOf<Any?>()
        // Records the comment when one is given, otherwise the reply.
        val adapter = CommentAdapter({ c, r -> heard += c ?: r }, activity)
        val data = comments()
        show(adapter)
        adapter.setItems(data)
        layout()
        val box = row(0).findViewById<CheckBox>(R.id.cb_comment_like)
        box.performClick()
        // Logged out, the tap is undone, the login route opens, and the listener is not called.
        assertTrue(!box.isChecked && opened("/user/login") && heard.isEmpty())
        logIn()
        box.performClick()
        // The like counts at once: status goes from 2 to 1, count from 5 to 6, and the box text
        // shows the new count.
        assertEquals(listOf(true, 1, 6, "6"), listOf(box.isChecked, data[0].likeStatus, data[0].likeCount, box.text.toString()))
        val replyBox = row(2).findViewById<CheckBox>(R.id.cb_comment_like)
        replyBox.performClick()
        adapter.notifyDataSetChanged()
        layout()
        // After a rebind the reply's box is still checked, so the like lives in the model.
        assertTrue(row(2).findViewById<CheckBox>(R.id.cb_comment_like).isChecked)
        row(2).findViewById<CheckBox>(R.id.cb_comment_like).performClick()
        val reply = data[1].replies[0]
        assertEquals(listOf(data[0], reply, reply), heard)
        // Liking then unliking the reply takes its count from 3 to 4 and back to 3, with status
        // back to 2.
        assertEquals(listOf(2, 3), listOf(reply.likeStatus, reply.likeCount))

        // the flat reply list: unliking stops at 0; its medal reads icon then name
        heard.clear()
        // A liked reply with 0 likes, a replyTo nickname and medal fields.
        val flat = replies("[${reply(7, likes = 0, status = 1, extra = ""","replyTo":{"nickname":"me"},"medalLevel":3,"medalName":"银"""")}]")
        show(CommentReplyAdapter({ c, r -> heard += c ?: r }, activity).apply { setItems(flat) })
        // The content is prefixed with "@" and the replied-to nickname.
        assertEquals("@me reply 7", row(0).text(R.id.tv_content))
        assertEquals("银 Lv3", (row(0).findViewById<ViewGroup>(R.id.medal_level_view).getChildAt(1) as TextView).text)
        val flatBox = row(0).findViewById<CheckBox>(R.id.cb_comment_like)
        flatBox.performClick()
        // Unliking from 0 keeps the count at 0 instead of going to -1.
        assertEquals(listOf(false, 2, 0, "0"), listOf(flatBox.isChecked, flat[0].likeStatus, flat[0].likeCount, flatBox.text.toString()))
        assertEquals(listOf(flat[0]), heard)

        offline()
        box.performClick()
        flatBox.performClick()
        // Offline, each tap is reverted, the count is unchanged and the listener hears nothing
        // new. One toast reports the connection failure.
        assertTrue(box.isChecked && data[0].likeCount == 6 && !flatBox.isChecked && heard.size == 1)
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast())
        TokenStore.clear()
        // The log is cleared so opened() below can only match a new login navigation.
        ShadowLog.clear()
        flatBox.performClick()
        // Logged out again, the flat list also sends the user to login.
        assertTrue(!flatBox.isChecked && opened("/user/login"))
    }

    @Test
    fun threadMenusDeleteOwnAndReportOthers() {
        val adapter = CommentAdapter({ _, _ -> }, activity)
        val deleted = mutableListOf<Pair<Comment, CommentReply?>>()
        val reported = mutableListOf<List<Any>>()
        val replied = mutableListOf<Any?>()
        adapter.onDeleteListener = { c, r -> deleted += c to r }
        adapter.onReportListener = { id, cat, content, isReply -> reported += listOf(id, cat, content, isReply) }
        adapter.onContentClickListener = { c, r -> replied += r ?: c }
        val data = comments()
        show(adapter)
        adapter.setItems(data)
        layout()
        row(0).performClick()
        // Logged out, tapping a comment opens login instead of a menu.
        assertTrue(opened("/user/login"))
        logIn()
        adapter.notifyDataSetChanged()
        layout()
        // Only the user's own comment shows a delete button.
        assertEquals(listOf(true, false, false), (0..2).map { row(it).shown(R.id.tv_delete) })
        row(0).performClick()
        assertEquals(listOf("回复", "删除"), menu())
        choose("删除")
        // Choosing delete opens a confirmation with a single line; choosing that line calls
        // onDeleteListener.
        assertEquals(listOf("删除"), menu())
        choose("删除")
        row(2).performClick()
        assertEquals(listOf("回复", "举报"), menu())
        choose("举报")
        // Report lists five reasons to choose from.
        assertEquals(5, menu().size)
        choose("广告骚扰")
        row(1).performClick()
        choose("回复")
        // Tapping the reply count of reply row 2 reaches onContentClickListener with the reply,
        // while the menu's reply passed the comment.
        row(2).tap(R.id.tv_reply_count)
        val reply = data[1].replies[0]
        assertEquals(listOf(data[0] to null), deleted)
        // The report carries the reply's id, the reason's number, its content, and true for a
        // reply.
        assertEquals(listOf(listOf(1, 3, "reply 1", true)), reported)
        assertEquals(listOf(data[1], reply), replied)

        // the flat reply list
        val flat = replies("[${reply(6, user = 9)},${reply(7)}]")
        val replyAdapter = CommentReplyAdapter({ _, _ -> }, activity)
        val gone = mutableListOf<CommentReply>()
        val answered = mutableListOf<CommentReply>()
        replyAdapter.deleteListener = { gone += it }
        replyAdapter.replyClickListener = { answered += it }
        replyAdapter.onReportListener = { id, reason, content, isReply -> reported += listOf(id, reason, content, isReply) }
        show(replyAdapter)
        replyAdapter.setItems(flat)
        layout()
        // In the flat list the delete button shows only on the reply by user 9.
        assertEquals(listOf(true, false), (0..1).map { row(it).shown(R.id.tv_delete) })
        row(0).tap(R.id.tv_delete)
        choose("删除")
        row(1).performClick()
        assertEquals(listOf("回复", "举报"), menu())
        choose("举报")
        choose("色情低俗")
        row(1).performClick()
        choose("回复")
        row(0).tap(R.id.tv_reply_count)
        assertEquals(listOf(flat[0]), gone)
        assertEquals(listOf(7, 1, "reply 7", true), reported.last())
        // The menu's reply on row 1 comes first, then the reply-count tap on row 0.
        assertEquals(listOf(flat[1], flat[0]), answered)
    }

    @Test
    fun avatarsOpenTheProfileForAResultUnlessRestricted() {
        // The profile route needs a resolvable activity, or no start would be recorded.
        serve(ProfileScreen::class.java)
        val host = ResultHost()
        // commitNow attaches the fragment before the adapter uses it to start activities.
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        val started = shadowOf(activity)
        show(CommentAdapter({ _, _ -> }, host).apply { setItems(comments()) })
        // Row 2 is the first reply to comment 2, so the profile opens for user 50 with comment id
        // 2.
        row(2).tap(R.id.iv_head_img)
        val profile = started.nextStartedActivityForResult
        assertEquals(listOf(50, 2), listOf(profile.intent.getIntExtra("user_id", 0), profile.intent.getIntExtra("comment_id", 0)))
        started.receiveResult(profile.intent, Activity.RESULT_OK, null)
        // The result reaches the fragment under request code 102.
        assertEquals(listOf(102), host.results)
        config("""{"restrictedMode":true}""")
        row(0).tap(R.id.iv_head_img)
        // With restrictedMode on, the avatar tap starts nothing.
        assertNull(started.nextStartedActivityForResult)

        show(CommentReplyAdapter({ _, _ -> }, activity).apply { setItems(replies("[${reply(7)}]")) })
        row(0).tap(R.id.iv_head_img)
        val fromActivity = started.nextStartedActivityForResult
        // Started from the activity, the flat list uses the same request code 102.
        assertEquals(listOf(102, 50, 2), listOf(fromActivity.requestCode, fromActivity.intent.getIntExtra("user_id", 0),
            fromActivity.intent.getIntExtra("comment_id", 0)))
        config("""{"guest":true}""")
        row(0).tap(R.id.iv_head_img)
        // With guest on, the avatar tap starts nothing.
        assertNull(started.nextStartedActivityForResult)
    }

    @Test
    fun simpleVideosReadBothJsonFormsAndShowInTheAuthorList() {
        // The first form has "Id", a date string, a comma-separated tag string and a type name.
        val a = gson.fromJson("""{"Id":7,"vodName":"n","vodActor":"a","vodDoubanScore":8.5,"vodYear":"2023","vodArea":"美国","typeName":"电影",
            "vodIsend":1,"vodTotal":12,"updatedAt":"2024-05-01 08:30:00","tag":"动作, 喜剧","lastName":"12"}""", SimpleVideo::class.java)
        // The second form has "id", epoch milliseconds, tags as mixed strings and objects, and
        // vodClass.
        val b = gson.fromJson("""{"id":8,"vodClass":"剧情","vodIsend":2,"vodSerial":5,"updatedAt":1714523400000,"tags":["a",{"name":"b"}]}""",
            SimpleVideo::class.java)
        // updatedTime is private, so it is read by reflection.
        val updated = SimpleVideo::class.java.getDeclaredField("updatedTime").apply { isAccessible = true }
        assertEquals(listOf(7, 8), listOf(a.id, b.id))
        // The date string is parsed in the JVM's default time zone, the same way the test parses
        // it.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse("2024-05-01 08:30:00")!!.time, updated.getLong(a))
        assertEquals(1714523400000, updated.getLong(b))
        assertEquals(listOf(listOf("动作", "喜剧"), listOf("a", "b")), listOf(a, b).map { v -> v.tags.map { it.name } })
        assertEquals(listOf("电影", "剧情"), listOf(a.vodClass, b.vodClass))
        assertEquals(listOf(true, false, false), listOf(a.isVodEnd, b.isVodEnd, a.isEmpty))
        assertTrue(SimpleVideo().isEmpty)

        val parcel = Parcel.obtain()
        a.writeToParcel(parcel, 0)
        // The position is reset to 0 so the creator reads from the start.
        parcel.setDataPosition(0)
        val copy = SimpleVideo.CREATOR.createFromParcel(parcel)
        // The round trip keeps id, texts, score, class, year and the ended flag, but tags and
        // lastName come back null.
        assertEquals(listOf(7, "n", "a", 8.5f, "电影", "2023", true, null, null),
            listOf(copy.id, copy.vodName, copy.vodActor, copy.vodDoubanScore, copy.vodClass, copy.vodYear, copy.isVodEnd, copy.tags, copy.lastName))
        assertEquals(updated.getLong(a), updated.getLong(copy))

        serve(DetailScreen::class.java)
        show(AuthorVideoAdapter().apply { setItems(listOf(a, b)) })
        // The tag line joins year, area and class with " / ". An ended video shows its total and
        // its score.
        assertEquals(listOf("n", "a", "2023 / 美国 / 电影", "全12集", "8.5"),
            listOf(R.id.tv_name, R.id.tv_performer, R.id.tv_tag, R.id.tv_total, R.id.tv_score).map { row(0).text(it) })
        // With only vodClass the tag line is that class. An unfinished video shows its serial
        // count.
        assertEquals(listOf("剧情", "更新至5集"), listOf(row(1).text(R.id.tv_tag), row(1).text(R.id.tv_total)))
        row(1).performClick()
        // The row tap opens the detail route with the id as a string extra.
        assertEquals("8", shadowOf(activity).nextStartedActivity.getStringExtra("video_id"))
    }
}
