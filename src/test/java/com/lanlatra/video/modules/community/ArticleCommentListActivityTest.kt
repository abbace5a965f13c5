/*
 * Drives the article comment screen under Robolectric against replies queued with the base test's
 * serve helpers, then reads the screen's views and the request paths that asked returns. Each test
 * queues the replies it needs before start, because the activity requests the first comment page
 * as soon as it is set up. A request with nothing queued fails, and the retry test relies on that.
 * Each test follows one user path: filtering of reported comments, paging to the end, retry after
 * an error, a guest rating, and a logged-in user rating and replying.
 */
package com.lanlatra.video.modules.community

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import auth.session.token.store.TokenStore
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.mvp.PresenterTest
import com.lanlatra.basic.widget.Star
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.video.modules.community.adapter.CommentListAdapter
import com.lanlatra.video.modules_community.R
import component.service.core.registry.ServiceLocator
import module.community.api.report.ReportService
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

class ArticleCommentListActivityTest : PresenterTest() {
    @Before
    fun serve() = serveByPath()

    /**
     * Builds a comment page body with the given total. Each id n becomes a comment with userId n +
     * 100, nickname "n<n>" and content "c<n>", so page(1..2, 5) yields two comments with userIds
     * 101 and 102 under a total of 5.
     */
    private fun page(ids: IntRange, total: Int) = serve("/community/article/comment/list",
        """{"total":$total,"list":[${ids.joinToString(",") { """{"id":$it,"userId":${it + 100},"nickname":"n$it","content":"c$it"}""" }}]}""")

    /**
     * The article_id extra of 5 is what appears as art_id=5 in every list and post request checked
     * below.
     */
    private fun start() = Robolectric.buildActivity(ArticleCommentListActivity::class.java,
        Intent().putExtra("article_id", 5)).setup().get()

    private fun ArticleCommentListActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The cast gives access to getDataCount and getData, which count only comments. itemCount also
     * holds the footer row that the paging test looks for.
     */
    private val ArticleCommentListActivity.adapter get() = findViewById<RecyclerView>(R.id.rv_comment).adapter as CommentListAdapter

    @Test
    fun firstPageIsShownFilteredAndCounted() {
        // These reports are made before the activity starts. Type 5 with "2" removes comment id 2,
        // and type 4 with "103" removes the comment whose userId is 103, which is id 3. So 30
        // served comments leave 28, and the first three ids are 1, 4 and 5.
        val report = ServiceLocator.getInstance().getService(ReportService::class.java)
        report.report(5, "2")
        report.report(4, "103")
        page(1..30, 120)
        val activity = start()
        until("first page") { activity.adapter.getDataCount() > 0 }
        assertEquals("评论", activity.text(R.id.tv_title))
        // Only one request is made, for page 1 with a limit of 30.
        assertEquals(listOf("/community/article/comment/list?art_id=5&page=1&limit=30"), asked("/community"))
        assertEquals(28, activity.adapter.getDataCount())
        assertEquals(listOf(1, 4, 5), activity.adapter.getData().take(3).map { it.id })
        // The count label is built from the served total of 120, not from the 28 comments shown.
        assertEquals("120人点评", activity.text(R.id.tv_comment_num))
        val row = activity.findViewById<RecyclerView>(R.id.rv_comment).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("c1", row.findViewById<TextView>(R.id.tv_content).text)
    }

    @Test
    fun pagesLoadToTheEnd() {
        page(1..30, 40)
        page(31..40, 40)
        val activity = start()
        until("first page") { activity.adapter.getDataCount() == 30 }
        // With a total of 40 the label is worded differently from the 120 case above.
        assertEquals("不足50人点评", activity.text(R.id.tv_comment_num))
        val list = activity.findViewById<RecyclerView>(R.id.rv_comment)
        // Scrolling to the last adapter position reaches the end of the loaded data, and the
        // screen requests page 2.
        list.scrollToPosition(activity.adapter.itemCount - 1)
        until("second page") { activity.adapter.getDataCount() == 40 }
        assertTrue(asked("/community").last().endsWith("page=2&limit=30"))
        list.scrollToPosition(activity.adapter.itemCount - 1)
        // The footer sits at position 40, right after the 40 loaded comments. Once the end text
        // shows, no third request follows, so the count stays at 2.
        until("footer") { (list.findViewHolderForAdapterPosition(40)?.itemView as? TextView)?.text == "没有更多了" }
        assertEquals(2, asked("/community").size)
    }

    @Test
    fun aFailedFirstPageShowsTheErrorAndRetries() {
        // No page is queued before start, so the first request fails and the status layout
        // switches to its error state.
        val activity = start()
        val status = activity.findViewById<StatusLayout>(R.id.sl)
        until("error") { status.status == StatusLayout.STATUS_ERROR }
        page(1..3, 3)
        // The retry text is found by walking the status layout's whole view tree. The page is
        // queued before the click so that the second request succeeds.
        views(status).filterIsInstance<TextView>().first { it.text == "加载失败，点击重试" }.performClick()
        until("content") { activity.adapter.getDataCount() == 3 }
        assertEquals(StatusLayout.STATUS_CONTENT, status.status)
        assertEquals(2, asked("/community").size)
    }

    @Test
    fun aGuestWhoRatesIsSentToLogIn() {
        page(1..3, 3)
        val activity = start()
        val star = activity.findViewById<Star>(R.id.star)
        // Calling the listener directly with fromUser true simulates a user's drag. With no saved
        // user, the mark is reset to 0 and the login route opens, which shows in the log as
        // "[/user/login]".
        star.onRatingBarChangeListener.onRatingChanged(star, 4f, true)
        assertEquals(0f, star.mark)
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("[/user/login]") })
        until("list") { activity.adapter.getDataCount() == 3 }
        // A guest never asks for their own rating.
        assertTrue(asked("/community/article/comment/mine").isEmpty())
    }

    @Test
    fun myRatingIsShownThenRatedAgainAndAReplyIsPosted() {
        // A saved user with id 9 plus a token counts as logged in, so the screen also requests the
        // user's own rating from the mine path.
        User().apply { id = 9 }.save()
        TokenStore.set("tok")
        serve("/community/article/comment/mine", """{"mark":3,"time":1700049600,"points":"ok"}""")
        page(1..30, 40)
        val activity = start()
        val star = activity.findViewById<Star>(R.id.star)
        until("my rating") { activity.text(R.id.tv_star_label).endsWith("已点评") && activity.adapter.getDataCount() == 30 }
        // The label's date prefix comes from the epoch-second time 1700049600 in the mine reply,
        // and the star takes that reply's mark of 3.
        assertEquals("2023-11-15已点评", activity.text(R.id.tv_star_label))
        assertEquals(3f, star.mark)

        // rating again through the dialog posts it and reloads the list from page 1
        serve("/community/article/comment", "null")
        page(7..9, 3)
        star.mark = 5f
        star.onRatingBarChangeListener.onRatingChanged(star, 5f, true)
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog's text field is prefilled with the points value from the mine reply.
        assertEquals("ok", dialog.findViewById<EditText>(R.id.et_content).text.toString())
        dialog.findViewById<View>(R.id.tv_submit).performClick()
        // After the post, the list is requested again; the count of 2 covers the first load and
        // this reload.
        until("reload") { asked("/community/article/comment/list").size == 2 }
        val post = requests.first { it.path == "/community/article/comment" }.body.readUtf8()
        assertTrue(post, post.contains("\"star\":5") && post.contains("\"art_id\":5"))
        assertTrue(asked("/community/article/comment/list").last().endsWith("page=1&limit=30"))
        // The reload replaces the 30 old comments with the new page instead of appending to them.
        until("replaced") { activity.adapter.getData().map { it.id } == listOf(7, 8, 9) }
        assertEquals(5f, star.mark)

        // a reply through the list
        serve("/community/article/comment/reply", "null")
        activity.findViewById<RecyclerView>(R.id.rv_comment).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<TextView>(R.id.tv_reply).performClick()
        val input = ShadowAlertDialog.getLatestAlertDialog()
        // The reply dialog's EditText is found by walking the alert dialog's decor view rather
        // than by an id.
        views(input.window!!.decorView).filterIsInstance<EditText>().first().setText("agree")
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until("reply") { asked("/community/article/comment/reply").isNotEmpty() }
        val body = requests.first { it.path == "/community/article/comment/reply" }.body.readUtf8()
        assertTrue(body, body.contains("\"content\":\"agree\""))
    }

    /**
     * Yields the root and then each descendant depth-first, lazily, so first stops walking as soon
     * as a match is found.
     */
    private fun views(root: View): Sequence<View> =
        sequenceOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())
}
