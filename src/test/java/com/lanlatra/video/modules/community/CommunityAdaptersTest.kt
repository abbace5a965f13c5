/*
 * Binds the community list adapters into throwaway view holders inside a bare Robolectric
 * activity. The tests then click the row views and check the callbacks, item state and routes that
 * result. hosting attaches an adapter to a list and gives it items. row then creates and binds a
 * fresh holder for one position, so a holder kept in a variable still reacts after the data
 * changes. Login state comes from a saved user and a stored token, and opened routes are detected
 * in the log as the path in square brackets.
 */
package com.lanlatra.video.modules.community

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import auth.session.token.store.TokenStore
import com.app.service.api.ContentFilter
import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.adapter.ListAdapter
import com.lanlatra.basic.bean.User
import com.lanlatra.video.modules.community.adapter.*
import com.lanlatra.video.modules.community.bean.*
import com.lanlatra.video.modules_community.R
import component.service.core.registry.ServiceLocator
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CommunityAdaptersTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** The adapter in a list, holding items; row(i) binds row i as the list would. */
    private fun <T, A : ListAdapter<T>> A.hosting(items: List<T>) = apply {
        RecyclerView(activity).also { it.layoutManager = LinearLayoutManager(activity); it.adapter = this }
        setItems(items)
    }

    /**
     * Each call creates a new holder for the position's view type in a separate RecyclerView and
     * binds it. Two calls for the same position therefore give two independent views.
     */
    private fun ListAdapter<*>.row(position: Int): BaseViewHolder =
        createViewHolder(RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }, getItemViewType(position))
            .also { bindViewHolder(it, position) }

    private fun logIn() {
        User().apply { id = 9 }.save()
        TokenStore.set("tok")
    }

    private fun opened(path: String) = ShadowLog.getLogs().any { it.msg.contains("[$path]") }

    @Test
    fun picturePickerShowsAPlusTileUntilTheLimitAndDeletes() {
        var plus = 0
        // Two pictures give three items: the two pictures, plus the add tile at position 2, whose
        // layout is its view type.
        val adapter = PublishPictureAdapter { plus++ }.hosting(listOf(Picture("a.png"), Picture("b.png")))
        assertEquals(3, adapter.itemCount)
        assertEquals(R.layout.item_publish_selected_picture_plus, adapter.getItemViewType(2))
        adapter.row(2).findView(R.id.view_plus).performClick()
        assertEquals(1, plus)
        // Deleting row 0 removes "a.png" from the adapter's data, leaving only "b.png".
        adapter.row(0).findView(R.id.iv_delete).performClick()
        assertEquals(listOf("b.png"), adapter.getData().map { it.path })
        // At nine pictures no add tile is appended, so itemCount equals the data size and position
        // 8 is an ordinary picture.
        adapter.setItems((1..9).map { Picture("$it.png") })
        assertEquals(9, adapter.itemCount)
        assertEquals(R.layout.item_publish_selected_picture, adapter.getItemViewType(8))
    }

    @Test
    fun topicCommentsLikeDeleteOwnAndReport() {
        logIn()
        val liked = mutableListOf<TopicCommentListBean>()
        var done = 0
        // mine belongs to the logged-in user 9 and is marked as self. other is by user 50 and is
        // already liked, with status 1.
        val mine = TopicCommentListBean(id = 1, uid = 9, content = "x", likeCount = 10, likeStatus = 2, isSelf = 1)
        val other = TopicCommentListBean(id = 2, uid = 50, likeCount = 3, likeStatus = 1)
        val adapter = TopicCommentAdapter { liked.add(it) }.hosting(listOf(mine, other))
        adapter.setActionDoneCallback { done++ }
        val deleted = mutableListOf<TopicCommentListBean>()
        adapter.setDeleteListener(object : TopicCommentAdapter.OnDeleteItemListener {
            override fun onDelete(item: TopicCommentListBean) { deleted.add(item) }
        })
        val row = adapter.row(0)
        // The star is hidden on this row, and the delete control is hidden on the row written by
        // someone else.
        assertEquals(View.GONE, row.findView(R.id.star).visibility)
        assertEquals(View.GONE, adapter.row(1).findView(R.id.tv_del_comment).visibility)
        (row.findView(R.id.cb_comment_like) as CheckBox).performClick()
        assertEquals(listOf(mine), liked)
        // Liking flips likeStatus from 2 to 1 and raises likeCount from 10 to 11 on the item
        // itself, and the callback receives that item.
        assertEquals(1 to 11, mine.likeStatus to mine.likeCount)
        row.findView(R.id.tv_del_comment).performClick()
        assertEquals(listOf(mine), deleted)

        // offline, the toggle is undone
        shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // With no active network, the click on other's checked box is undone: the box stays
        // checked and likeCount stays at 3.
        val otherRow = adapter.row(1)
        (otherRow.findView(R.id.cb_comment_like) as CheckBox).performClick()
        assertTrue((otherRow.findView(R.id.cb_comment_like) as CheckBox).isChecked)
        assertEquals(3, other.likeCount)

        otherRow.findView(R.id.iv_report).performClick()
        // The first report item makes ContentFilter.check return false for type 4 and the
        // commenter uid "50". The second does so for type 6 and the comment id "2". Each report
        // fires the action-done callback, so done ends at 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertFalse(ServiceLocator.getInstance().getService(ContentFilter::class.java).check(4, "50"))
        otherRow.findView(R.id.iv_report).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertFalse(ServiceLocator.getInstance().getService(ContentFilter::class.java).check(6, "2"))
        assertEquals(2, done)
    }

    @Test
    fun upmanArticlesLikeWhenLoggedInAndOpenTheArticle() {
        val liked = mutableListOf<UpmanArticle>()
        val article = UpmanArticle(id = 4, likeCount = 10, commentCount = 12345, title = "t", createTime = 1700049600)
        val adapter = UpmanArticleAdapter { liked.add(it) }.hosting(listOf(article))
        val row = adapter.row(0)
        // 12345 comments are shown in units of ten thousand with one decimal, so 1.2345 becomes
        // 1.2 before the suffix.
        assertEquals("1.2万", (row.findView(R.id.tv_comment) as TextView).text)
        assertEquals("2023-11-15", (row.findView(R.id.tv_time) as TextView).text.substring(0, 10))
        val like = row.findView(R.id.cb_like) as CheckBox
        like.performClick()
        // While logged out, the click does not call back, unchecks the box again and opens the
        // login route.
        assertTrue(liked.isEmpty() && !like.isChecked && opened("/user/login"))
        logIn()
        like.performClick()
        assertEquals(listOf(article), liked)
        // The like label shows likeCount 10 raised to 11.
        assertEquals("11", like.text)
        row.itemView.performClick()
        assertTrue(opened("/community/article_detail"))
    }

    @Test
    fun recommendedUpmenAreSelectedByRowAndAllAtOnce() {
        var changes = 0
        val upmen = listOf(SimpleUpman(id = "3", level = 2, fans = 8), SimpleUpman(id = "u1"), SimpleUpman(id = "5"))
        val adapter = UpmanSelectAdapter { changes++ }.hosting(upmen)
        val row = adapter.row(2)
        // An upman with no level given shows level 0.
        assertEquals("等级 0", (adapter.row(1).findView(R.id.tv_level) as TextView).text)
        row.itemView.performClick()
        adapter.row(0).itemView.performClick()
        // row was bound before the clicks, yet its check box reflects the later selection of
        // position 2.
        assertTrue((row.findView(R.id.cb) as CheckBox).isChecked)
        // Selected ids come back in list order, "3" then "5", even though "5" was clicked first.
        assertEquals(listOf("3", "5"), adapter.getSelectedIds())
        adapter.selectAll()
        assertEquals(3, adapter.countSelected())
        adapter.deselectAll()
        assertEquals(0, adapter.countSelected())
        // There are four changes: two row clicks, selectAll and deselectAll.
        assertEquals(4, changes)
        adapter.row(1).findView(R.id.iv_author).performClick()
        assertTrue(opened("/community/upmam_detail"))
    }
}
