/*
 * Checks UserCenterPresenter against a mock server and a recording view. It covers the path, query
 * and JSON body sent for history, likes, searches, interactions, follows, blocks, reports,
 * comments and user info, and which view callback each response reaches. A paged result is checked
 * through the size of its BasePageBean list. Outcome callbacks echo their inputs with a Boolean
 * result. Where a failing request is not checked, request() still reads it, so the next sent check
 * compares its own request.
 */
package com.lanlatra.video.message

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.mvp.LoadingState
import com.lanlatra.basic.mvp.PresenterTest
import com.lanlatra.video.modules.user.bean.InteractionListBean
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

class UserCenterPresenterTest : PresenterTest() {
    private lateinit var presenter: UserCenterPresenter

    @Before
    fun attach() {
        presenter = UserCenterPresenter(RuntimeEnvironment.getApplication())
        presenter.attachView(recordingView<UserView>())
    }

    /**
     * Reads the list size from the BasePageBean passed to the most recent call of the named view
     * method.
     */
    private fun size(call: String) = (args(call).last() as BasePageBean<*>).list.size

    /**
     * id and commentId differ, so the bodies below show which field each delete uses: id 4 for
     * interaction and record deletes, commentId 8 for the comment delete.
     */
    private val item = InteractionListBean().apply { id = 4; commentId = 8 }

    @Test
    fun historyLikesAndSearchesAreShown() {
        ok("""{"list":[{},{}]}""")
        presenter.loadHistory(7, 2, 20)
        assertEquals(2, size("showVideoList"))
        sent("/v2/user/history?userId=7&page=2&pageSize=20")
        refused()
        presenter.loadHistory(7, 3, 20)
        names("showError")
        request()

        ok("""{"list":[{}]}""")
        presenter.loadLikedVideos(7, 1, 10)
        assertEquals(1, size("showLikeVideos"))
        sent("/user/likes?userId=7&page=1&pageSize=10")

        ok()
        presenter.deleteLikes(listOf(3, 7))
        // The callback echoes the list of ids with the outcome, while the body joins them as the
        // string "3,7".
        assertEquals(listOf(listOf(3, 7), true), args("showDeleteResult"))
        sent("/v2/user/history/delete", """{"ids":"3,7"}""")
        refused()
        presenter.deleteLikes(listOf(3))
        assertEquals(listOf(listOf(3), false), args("showDeleteResult"))
        request()

        ok("""{"list":[{},{},{}]}""")
        presenter.searchLikes("cat", 1)
        // On success showSearchResult gets true and the three-item list; on failure it gets false
        // and an empty list.
        assertEquals(listOf(true, 3), args("showSearchResult").let { listOf(it[0], (it[1] as List<*>).size) })
        // The query holds userId=1 and mode=1, neither of which is a searchLikes argument.
        sent("/v2/video/search?userId=1&wd=cat&page=1&mode=1")
        refused()
        presenter.searchLikes("cat", 2)
        assertEquals(listOf(false, emptyList<Any>()), args("showSearchResult"))
        request()

        // a type of -1 leaves the type out
        ok("""{"list":[{}]}""")
        presenter.searchVideos(7, -1, "dog", 1)
        assertEquals(true, args("showVideoPage")[0])
        // mode=2 tells this search apart from searchLikes, which uses the same endpoint.
        sent("/v2/video/search?userId=7&wd=dog&page=1&mode=2")
        refused()
        presenter.searchVideos(7, 2, "dog", 1)
        assertEquals(false, args("showVideoPage")[0])
        sent("/v2/video/search?userId=7&type=2&wd=dog&page=1&mode=2")
    }

    @Test
    fun interactionsAreListedRemovedAndFollowed() {
        ok("""{"list":[{}]}""")
        presenter.loadInteractions(7, 2, 20)
        assertEquals(1, size("showInteractionList"))
        sent("/interaction/list?userId=7&page=2&pageSize=20")

        // A raw response is used here so the success message can be checked: the msg of a
        // successful delete is shown as a toast.
        server.enqueue(MockResponse().setBody("""{"code":200,"msg":"已删除","data":null}"""))
        presenter.removeInteraction(item)
        val heard = heard("dismissLoading")
        // On success onInteractionRemoved falls between showLoading and dismissLoading, and the
        // loading state carries the deleting text.
        assertEquals(listOf("showLoading", "onInteractionRemoved", "dismissLoading"), heard.map { it.name })
        assertEquals("删除中", (heard[0].args[0] as LoadingState).message)
        assertEquals("已删除", ShadowToast.getTextOfLatestToast())
        sent("/interaction/delete", """{"id":4}""")
        refused("gone")
        presenter.removeInteraction(item)
        // On failure only the loading pair is recorded, and the server message is toasted.
        assertEquals(listOf("showLoading", "dismissLoading"), names("dismissLoading"))
        assertEquals("gone", ShadowToast.getTextOfLatestToast())
        request()

        ok()
        presenter.deleteInteractionRecord(item)
        assertEquals(listOf(item), args("onInteractionRecordDeleted"))
        sent("/interaction/record/delete", """{"id":4}""")
        ok()
        presenter.deleteInteractionComment(item)
        assertEquals(listOf(item), args("onInteractionCommentDeleted"))
        sent("/comment/delete", """{"id":8}""")

        ok()
        presenter.followInteractionTarget(7, 9)
        assertEquals(listOf(7, 9, true), args("showFollowResult"))
        sent("/interaction/follow", """{"userId":7,"targetId":9}""")
        refused()
        presenter.followInteractionTarget(7, 9)
        assertEquals(listOf(7, 9, false), args("showFollowResult"))
        request()

        ok()
        presenter.setFocusStatus(1, 2, 3, 4)
        assertEquals(listOf(1, 2, 3, 4, true), args("updateFocusState"))
        sent("/v2/interaction/focus", """{"type":1,"targetId":2,"targetType":3,"action":4}""")
        refused()
        presenter.setFocusStatus(1, 2, 3, 4)
        assertEquals(listOf(1, 2, 3, 4, false), args("updateFocusState"))
    }

    @Test
    fun followingBlockingAndFansGoToTheirEndpoints() {
        ok()
        presenter.blockUser(7, 9, true)
        // The body carries only the target 9 and the flag, with true sent as state 1; the first
        // argument 7 does not appear.
        sent("/user/block", """{"userId":9,"state":1}""")
        ok()
        presenter.followUser(7, 9)
        sent("/v2/user/follow", """{"userId":7,"targetId":9}""")
        ok()
        presenter.unfollowUser(7, 9)
        sent("/user/unfollow", """{"userId":7,"targetId":9}""")

        ok("""{"list":[{},{}]}""")
        presenter.loadFans(7, 1, 2, 20)
        assertEquals(2, size("showFocusFansList"))
        // The first argument becomes userId and the second becomes type, and the query lists type
        // first.
        sent("/user/focus/list?type=1&userId=7&page=2&pageSize=20")
        ok("{}")
        presenter.loadFocusStatus(7)
        names("showFocusFansStatus")
        sent("/user/focus/status?userId=7")
        ok("{}")
        presenter.loadMemberPage(7)
        names("showMemberPage")
        sent("/user/member?userId=7")
        refused()
        presenter.loadMemberPage(7)
        names("showError")
    }

    @Test
    fun reportsSendTheirText() {
        ok()
        presenter.reportUser(7, 9, "spam")
        // A report is shown to the view only as a loading pair; the success text goes to a toast.
        assertEquals(listOf("showLoading", "dismissLoading"), names("dismissLoading"))
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast())
        // reportUser and reportReply share /report and differ only in type, 2 against 1.
        sent("/report", """{"id":7,"type":2,"targetId":9,"content":"spam"}""")
        ok()
        presenter.reportReply(5, 9, "rude")
        names("dismissLoading")
        sent("/report", """{"id":5,"type":1,"targetId":9,"content":"rude"}""")
        refused("not now")
        presenter.reportComment(8, 9, "lies")
        names("dismissLoading")
        assertEquals("not now", ShadowToast.getTextOfLatestToast())
        // The comment report uses its own endpoint and field names, even though the response
        // before it was refused.
        sent("/v2/comment/report", """{"commentId":8,"userId":9,"content":"lies"}""")
    }

    @Test
    fun pagesAndCommentsAreShown() {
        ok("""{"list":[{}]}""")
        presenter.loadPersonalTop(7, 3)
        assertEquals(1, size("showPersonalPageTop"))
        sent("/user/personal/top?userId=7&type=3")
        ok("{}")
        presenter.loadCommentDetail(8)
        names("showCommentDetail")
        sent("/comment/detail?id=8")
        ok("""{"list":[{},{}]}""")
        presenter.loadReplies(8, 1, 20)
        assertEquals(2, size("showReplyComments"))
        sent("/comment/replies?commentId=8&page=1&pageSize=20")
        refused()
        presenter.loadReplies(8, 2, 20)
        names("showError")
    }

    @Test
    fun userInfoIsShownTheFailureOrTheError() {
        ok("""{"id":7,"nickname":"Li"}""")
        presenter.loadUserInfo(7)
        assertEquals("Li", (args("showUserInfo")[0] as User).nickname)
        sent("/user/info?userId=7")

        // A non-200 code with null data goes to showFailure with the code and msg, while a refused
        // response goes to showError.
        server.enqueue(MockResponse().setBody("""{"code":1001,"msg":"banned","data":null}"""))
        presenter.loadUserInfo(7)
        assertEquals(listOf(1001, "banned"), args("showFailure"))

        refused("broken")
        presenter.loadUserInfo(7)
        assertEquals("broken", (args("showError")[0] as Throwable).message)
    }
}
