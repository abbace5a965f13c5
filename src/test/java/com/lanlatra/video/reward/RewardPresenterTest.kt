/*
 * Drives RewardPresenter through its ScoreCallbackApi, one request at a time. Each case sets the
 * next server answer with ok or refused and makes one call. It then waits for what the callback or
 * the attached ScoreView receives, and checks the path and query that were sent. Callback results
 * pass through got in arrival order, and a fresh presenter and view are attached before each test.
 */
package com.lanlatra.video.reward

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.mvp.PresenterTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CopyOnWriteArrayList

class RewardPresenterTest : PresenterTest() {
    private lateinit var presenter: RewardPresenter
    /**
     * Filled by keep callbacks and emptied by received, one value per call. It is a concurrent
     * list because until polls it while a callback may add to it.
     */
    private val got = CopyOnWriteArrayList<Any?>()

    /** The presenter as its callers see it. */
    private val api: ScoreCallbackApi get() = presenter

    @Before
    fun attach() {
        presenter = RewardPresenter(RuntimeEnvironment.getApplication())
        presenter.attachView(recordingView<ScoreView>())
    }

    /** A callback keeping what it is handed. */
    private fun <T> keep(): (T) -> Unit = { got.add(it) }

    /** What the callback was handed, once it was. */
    private fun received(): Any? {
        until("the callback") { got.isNotEmpty() }
        // Takes the oldest value, so results of successive calls are read back in the order they
        // arrived, and a later result waits for the next received.
        return got.removeAt(0)
    }

    @Test
    fun pendantIsHandedOnOrItsErrorShown() {
        ok("{}")
        api.pendant(callback = keep())
        assertTrue(received() != null)
        sent("/score/pendant")
        ok("{}")
        api.pendant(2, keep())
        received()
        // With a type the request goes to the list path with that type as its query; without one
        // it goes to /score/pendant alone.
        sent("/score/pendant/list?type=2")

        refused("no pendant")
        api.pendant(2, keep())
        // With a type, a refusal reaches the view's showError carrying the server's message;
        // without a type, as below, the message is toasted instead.
        assertEquals("no pendant", (args("showError")[0] as Throwable).message)
        request()
        refused("later")
        api.pendant(callback = keep())
        until("the toast") { ShadowToast.getTextOfLatestToast() == "later" }
    }

    @Test
    fun signedRequestsCarryTheMd5Sign() {
        // the signing key is empty here (the Native setting is not set): the sign is the MD5 of
        // "+version=1+", and so on
        ok("{}")
        api.getDailyStatus(keep())
        received()
        sent("/score/daily/status?version=1&sign=4183c3ddfa5c36bc6ef8351536d161ff")

        ok("{}")
        api.getStatusById(5, keep())
        received()
        sent("/score/task/status?taskId=5&version=1&sign=0a388f88161233f99d4d1c51097340e1")
        ok("{}")
        api.getTaskStatusWithExtra(5, "video", "x", keep())
        received()
        // The extra arguments change neither the query nor the sign, so the request equals
        // getStatusById's for the same task.
        sent("/score/task/status?taskId=5&version=1&sign=0a388f88161233f99d4d1c51097340e1")
        ok("{}")
        api.getStatus(keep())
        received()
        // getStatus carries no version or sign, unlike the task and daily status calls above.
        sent("/score/status")

        ok("{}")
        api.exchangeScoreMall(3, 4, 2)
        names("onExchangeSuccess")
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast())
        // The body holds pid from the first argument and version from the third; the second
        // argument, 4, appears in none of the body's fields.
        sent("/score/exchange", """{"pid":3,"version":2,"sign":"6ed8caeb21f1fece125dc7051f5ceac6"}""")
        refused()
        api.exchangeScoreMall(3, 4, 2)
        until("the toast") { ShadowToast.getTextOfLatestToast() == "兑换失败" }
    }

    @Test
    fun mallLedgerAndTasksAreShown() {
        ok("""{"list":[{},{}]}""")
        api.getScoreMall()
        // Two empty items in the answer's list give showScoreMall a page whose list has size 2.
        assertEquals(2, (args("showScoreMall")[0] as BasePageBean<*>).list.size)
        sent("/mall/goods")
        refused()
        api.getScoreMall()
        names("showError")
        request()

        ok("""{"list":[{}]}""")
        api.getScoreDetails(1, 2, 20)
        names("showScoreDetails")
        // The three arguments map in order to type, page and size in the query.
        sent("/score/details?type=1&page=2&size=20")

        // A bare JSON array answer is handed to the callback as a list, one element per item, so
        // three items give size 3.
        ok("[{},{},{}]")
        api.getDailyTasks(keep())
        assertEquals(3, (received() as List<*>).size)
        sent("/score/daily/tasks")
        ok("[{}]")
        api.getTaskList(keep())
        assertEquals(1, (received() as List<*>).size)
        sent("/score/tasks")
        ok("{}")
        api.getTodayStatus(keep())
        received()
        sent("/score/today")
        ok("{}")
        api.getDailyTaskConfig(keep())
        received()
        sent("/score/task/config")
    }

    @Test
    fun benefitsAdFreeTimeAndRecordsAreHandedOn() {
        ok("{}")
        api.getMemberPage(3, keep())
        received()
        sent("/member/benefits?type=3")
        refused()
        api.getMemberPage(3, keep())
        // Member page and ad-free time failures go to the view's showError, while consume record
        // failures, below, are only toasted.
        names("showError")
        request()

        ok("{}")
        api.getFreeAdTime(keep())
        received()
        sent("/score/free-ad-time")
        refused()
        api.getFreeAdTime(keep())
        names("showError")
        request()

        ok("{}")
        api.getConsumeRecords(1, 20, keep())
        received()
        // a list of records is no exchange: nothing is toasted
        assertNull(ShadowToast.getLatestToast())
        sent("/score/consume?page=1&size=20")
        refused("no records")
        api.getConsumeRecords(1, 20, keep())
        until("the toast") { ShadowToast.getTextOfLatestToast() == "no records" }
    }

    @Test
    fun clearingTheCacheMakesANewModel() {
        val model = presenter.model
        presenter.clearCache()
        // Compares identity: clearCache must put a different model object in place, whatever that
        // object holds.
        assertNotSame(model, presenter.model)
    }
}
