/*
 * Tests the calls RecordPresenter makes on a recording view for history, likes, removals, the
 * record count and the find-a-film request. Replies are queued with ok and refused, and calls are
 * read with args, names and heard. The requests are taken with request(), which also keeps later
 * request() calls paired with later presenter calls.
 */
package com.lanlatra.video.app.user.mvp

import android.view.Gravity
import android.widget.TextView
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.mvp.PresenterTest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

class RecordPresenterTest : PresenterTest() {
    private lateinit var presenter: RecordPresenter

    @Before
    fun attach() {
        presenter = RecordPresenter(RuntimeEnvironment.getApplication())
        presenter.attachView(recordingView<RecordView>())
    }

    @Test
    fun historyMayBeEmptyWhileLikesMayNot() {
        ok("""{"list":[]}""")
        presenter.loadHistory(1, 20)
        // An empty history list still reaches showHistory as a page of size 0.
        assertEquals(0, (args("showHistory")[0] as BasePageBean<*>).list.size)
        // The page and size arguments go into the query string.
        assertEquals("/record/history?page=1&size=20", request().path)
        refused()
        presenter.loadHistory(2, 20)
        names("showError")
        // Takes the refused request off the server so any later request() matches a later call.
        request()

        ok("""{"list":[{},{}]}""")
        presenter.loadLikes(1, 20)
        assertEquals(2, (args("showLikes")[0] as BasePageBean<*>).list.size)
        ok("""{"list":[]}""")
        presenter.loadLikes(2, 20)
        // An empty likes page goes to showError, unlike an empty history page.
        names("showError")
    }

    @Test
    fun removalsReportTheIdsAndOutcome() {
        ok()
        presenter.removeHistory(listOf(1, 2))
        assertEquals(listOf(listOf(1, 2), true), args("onHistoryRemoved"))
        val request = request()
        assertEquals("/record/history/delete", request.path)
        // The ids are joined with commas into one JSON string rather than sent as an array.
        assertEquals("""{"ids":"1,2"}""", request.body.readUtf8())
        refused()
        presenter.removeHistory(listOf(1, 2))
        assertEquals(listOf(listOf(1, 2), false), args("onHistoryRemoved"))
        request()

        ok()
        presenter.removeLikes(listOf(6))
        assertEquals(listOf(listOf(6), true), args("onLikesRemoved"))
        assertEquals("/record/likes/delete", request().path)
    }

    @Test
    fun countIsShownAndAFailedCountIsNot() {
        refused()
        presenter.loadCount()
        request()
        ok("12")
        presenter.loadCount()
        // heard waits for onCountLoaded and clears the record. Because calls holds everything
        // since attach, the single name proves the refused count made no view call.
        val heard = heard("onCountLoaded")
        assertEquals(listOf("onCountLoaded"), heard.map { it.name })
        // The data 12 arrives as an Int argument.
        assertEquals(listOf(12), heard[0].args)
    }

    @Test
    @Suppress("DEPRECATION")
    fun findBookRequestShowsItsToastOrTheError() {
        ok()
        presenter.addFindBook("Film", "a film about films")
        // The loading calls wrap the request, and onBookAdded comes last.
        assertEquals(listOf("showLoading", "hideLoading", "onBookAdded"), names("onBookAdded"))
        assertEquals("""{"name":"Film","description":"a film about films"}""", request().body.readUtf8())
        val toast = ShadowToast.getLatestToast()
        assertEquals(Gravity.CENTER, toast.gravity)
        // The success toast is centred and carries a custom TextView, so its text is read from
        // that view.
        assertEquals("求片已提交，找到后会通知您", (toast.view as TextView).text)

        refused("already asked")
        presenter.addFindBook("Film", "again")
        // On refusal only the loading pair is heard, and the server's msg becomes the toast text.
        assertEquals(listOf("showLoading", "hideLoading"), names("hideLoading"))
        assertEquals("already asked", ShadowToast.getTextOfLatestToast())
    }
}
