/*
 * Checks MedalPresenter against a mock server: the paged medal list reaches showMedalList or
 * showError, and useMedal posts its four values while echoing three of them with a success flag to
 * the view.
 */
package com.lanlatra.video.message

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.mvp.PresenterTest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class MedalPresenterTest : PresenterTest() {
    private lateinit var presenter: MedalPresenter

    @Before
    fun attach() {
        presenter = MedalPresenter(RuntimeEnvironment.getApplication())
        presenter.attachView(recordingView<MedalView>())
    }

    @Test
    fun medalListIsShownOrTheError() {
        ok("""{"list":[{},{},{}]}""")
        presenter.loadMedalList(2)
        assertEquals(3, (args("showMedalList")[0] as BasePageBean<*>).list.size)
        // The page argument goes into the query string as page=2.
        assertEquals("/medal/list?page=2", request().path)
        refused()
        presenter.loadMedalList(3)
        names("showError")
    }

    @Test
    fun usingAMedalReportsItsIdAndOutcome() {
        ok()
        presenter.useMedal(9, 2, 3, 4)
        // The level argument (4) is sent in the body but left out of the onMedalUsed callback,
        // which gets id, type, num and the outcome.
        assertEquals(listOf(9, 2, 3, true), args("onMedalUsed"))
        assertEquals("""{"id":9,"type":2,"num":3,"level":4}""", request().body.readUtf8())
        refused()
        presenter.useMedal(9, 2, 3, 4)
        assertEquals(listOf(9, 2, 3, false), args("onMedalUsed"))
    }
}
