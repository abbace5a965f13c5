/*
 * Checks MessagePresenter's message-center calls against a mock server and a recording view. It
 * covers the query each list load sends, the loading callbacks around detail and mark-read
 * requests, and the JSON body behind each state change. A success-or-failure callback is expected
 * to carry the original arguments plus a Boolean outcome. Steps whose failing request isn't
 * inspected still read it, so each later request() check matches its own call.
 */
package com.lanlatra.video.message

import com.lanlatra.basic.mvp.LoadingConfig
import com.lanlatra.basic.mvp.PresenterTest
import com.lanlatra.video.modules.user.bean.Message
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

class MessagePresenterTest : PresenterTest() {
    private lateinit var presenter: MessagePresenter

    @Before
    fun attach() {
        presenter = MessagePresenter(RuntimeEnvironment.getApplication())
        presenter.attachView(recordingView<MessageView>())
    }

    /**
     * Builds a Message whose only set field is the id, which is all the mark-read bodies use.
     */
    private fun message(id: Int) = Message().apply { this.id = id }

    @Test
    fun listsAndCountsAreShownOrTheErrorIs() {
        ok("""{"list":[{},{}]}""")
        presenter.loadMessageCenter(3, 2, 20)
        // Arguments go in as category, page, pageSize, but the query lists them as page=2,
        // pageSize=20, category=3.
        assertEquals("/message/center?page=2&pageSize=20&category=3", request().path)
        names("showMessageCenter")

        ok("""{"list":[{"id":1}]}""")
        presenter.loadMessages(4, 1)
        assertEquals("/message/list?type=4&page=1", request().path)
        names("showMessages")
        ok("""{"list":[]}""")
        presenter.loadMessages(4, 2)
        // An empty list on a successful response is reported through showError with the no-data
        // message, not through showMessages.
        assertEquals("暂无数据", (args("showError")[0] as Throwable).message)
        request()

        ok("{}")
        presenter.loadMessageCount()
        names("showMessageCount")
        ok("{}")
        presenter.loadSettings()
        names("showSettings")
        refused()
        presenter.loadSettings()
        names("showError")
    }

    @Test
    fun detailLoadsWithTheLoadingShown() {
        ok("{}")
        presenter.loadMessageDetail(9)
        // The detail load wraps showMessageDetail between showLoading and hideLoading.
        assertEquals(listOf("showLoading", "showMessageDetail", "hideLoading"), names("hideLoading"))
        assertEquals("/message/detail?id=9", request().path)

        refused()
        presenter.loadMessageDetail(9)
        // On failure, hideLoading comes before showError.
        assertEquals(listOf("showLoading", "hideLoading", "showError"), names("showError"))
    }

    @Test
    fun markingReadSendsTheIdsAndTheFlag() {
        val one = message(5)
        ok()
        presenter.markMessageRead(one)
        val heard = heard("onMessageRead")
        assertEquals(listOf("showLoading", "hideLoading", "onMessageRead"), heard.map { it.name })
        // The loading dialog's title carries the marking-read text.
        assertEquals("已读中...", (heard[0].args[0] as LoadingConfig).title)
        // A single message is sent as ids "5" with isRead 1.
        assertEquals("""{"ids":"5","isRead":1}""", request().body.readUtf8())

        val many = listOf(message(3), message(7))
        ok()
        presenter.markMessagesRead(many, false)
        assertEquals(listOf(many), args("onMessagesMarkedRead"))
        // Several ids are joined with commas, and a false flag becomes isRead 0.
        assertEquals("""{"ids":"3,7","isRead":0}""", request().body.readUtf8())

        refused("gone")
        presenter.markMessagesRead(many, true)
        // A failed mark-read still pairs showLoading with hideLoading, but no callback follows;
        // the server message goes to a toast.
        assertEquals(listOf("showLoading", "hideLoading"), names("hideLoading"))
        assertEquals("gone", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun stateChangesReportTheirOutcome() {
        ok()
        presenter.setMessageStatus(1, 2)
        assertEquals(listOf(1, 2, true), args("onStatusChanged"))
        assertEquals("""{"id":1,"status":2}""", request().body.readUtf8())
        refused()
        presenter.setMessageStatus(1, 2)
        assertEquals(listOf(1, 2, false), args("onStatusChanged"))
        request()

        ok()
        presenter.setMessageIdsStatus(2, mutableListOf(1, 2))
        assertEquals(listOf(listOf(1, 2), true), args("onMessagesStatusChanged"))
        assertEquals("""{"status":2,"ids":"1,2"}""", request().body.readUtf8())
        // An HTTP 500 is expected to report false just as a refused response does.
        server.enqueue(MockResponse().setResponseCode(500))
        presenter.setMessageIdsStatus(2, mutableListOf(1, 2))
        assertEquals(listOf(listOf(1, 2), false), args("onMessagesStatusChanged"))
        request()

        ok()
        presenter.deleteMessages(listOf(4, 5))
        assertEquals(listOf(listOf(4, 5), true), args("onMessagesDeleted"))
        assertEquals("/message/delete", request().path)
        refused()
        presenter.deleteMessages(listOf(4, 5))
        assertEquals(listOf(listOf(4, 5), false), args("onMessagesDeleted"))
        request()

        ok()
        presenter.setMessageEnabled(0)
        assertEquals(listOf(true), args("onMessagesEnabledSet"))
        assertEquals("""{"enabled":0}""", request().body.readUtf8())
        refused()
        presenter.setMessageEnabled(1)
        assertEquals(listOf(false), args("onMessagesEnabledSet"))
        request()

        ok()
        presenter.updateSettings(1, 0, 1, 0, 1)
        assertEquals(listOf(1, 0, 1, 0, 1, true), args("onSettingsUpdated"))
        // The five arguments map in order to popup, system, earnings, contribution and activity.
        assertEquals("""{"popup":1,"system":0,"earnings":1,"contribution":0,"activity":1}""", request().body.readUtf8())
        refused()
        presenter.updateSettings(1, 0, 1, 0, 1)
        assertEquals(listOf(1, 0, 1, 0, 1, false), args("onSettingsUpdated"))
    }
}
