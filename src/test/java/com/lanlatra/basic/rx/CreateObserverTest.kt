/*
 * Tests MessagePresenter's observers against the base class's MockWebServer. The first test shows
 * a real view's loading states following a success and then a refusal. The second shows that an
 * observer from createObserver with checkCode off hands a non-200 reply to onNext on the main
 * looper. The third shows that a detached view gets no calls while the refusal still shows as a
 * toast. Each test queues its reply with ok or refused before calling the presenter, because
 * MockWebServer answers queued responses in order.
 */
package com.lanlatra.basic.rx

import android.content.Context
import android.os.Looper
import com.google.gson.reflect.TypeToken
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.mvp.MvpView
import com.lanlatra.basic.mvp.PresenterTest
import com.lanlatra.basic.util.GsonProvider
import com.lanlatra.video.message.MessagePresenter
import com.lanlatra.video.message.MessageView
import com.lanlatra.video.modules.user.bean.Message
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

class CreateObserverTest : PresenterTest() {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own presenter.
     */
    private val presenter = MessagePresenter(RuntimeEnvironment.getApplication())

    /** A screen: its MessageView callbacks are MvpPresenter's, which set its loading states. */
    private class Screen : MvpView, MessageView {
        // Each callback appends one word, so a test can compare the whole sequence of states.
        val states = mutableListOf<String>()
        override fun getContext(): Context = RuntimeEnvironment.getApplication()
        override fun onLoading(data: Any?) { states += "loading" }
        override fun onLoaded(data: Any?) { states += "loaded" }
        override fun onLoadFail(data: Any?) { states += "blocked" }
        override fun onLoadError(error: Throwable, data: Any?) { states += "error: " + error.message }
    }

    @Test
    fun aScreenShowsThePresentersLoadingAndErrors() {
        val screen = Screen()
        presenter.attachView(screen)
        ok("{}")
        presenter.loadMessageDetail(1)
        // The list must be exactly loading then loaded. A second loading or a stray fail state
        // would keep the condition false until timeout.
        until("loaded") { screen.states == listOf("loading", "loaded") }
        refused()
        presenter.loadMessageCount()
        // Only the last state is checked. "denied" is refused's default msg, which reaches
        // onLoadError as the error message.
        until("the error") { screen.states.last() == "error: denied" }
    }

    @Test
    fun withoutTheCodeCheckEveryCodeReachesOnNextOnTheMainThread() {
        val type = object : TypeToken<BaseResponse<Void>>() {}.type
        // The code 1001 is not 200, so it tests the path where the code check is switched off.
        val reply: BaseResponse<Void> = GsonProvider.get().fromJson("""{"code":1001,"msg":"banned"}""", type)
        var heard: Pair<Int, Boolean>? = null
        // subscribeOn(io) emits on a background thread, so a true flag in heard shows the observer
        // moved delivery to the main looper.
        Observable.just(reply).subscribeOn(Schedulers.io()).subscribe(presenter.createObserver(onNext = {
            heard = it.code to (Looper.myLooper() == Looper.getMainLooper())
        }, checkCode = false))
        // The reply arrives asynchronously, so the test polls the main looper until onNext has
        // run.
        until("the reply") { heard != null }
        assertEquals(1001 to true, heard)
    }

    @Test
    fun aDetachedViewHearsNothing() {
        presenter.attachView(recordingView<MessageView>())
        // The view is detached before the request is made, so any reply-driven callback would have
        // no view to reach.
        presenter.detachView()
        refused("late")
        presenter.markMessagesRead(listOf(Message()), true)
        // The toast showing "late" proves the refused reply was fully handled before calls is
        // checked.
        until("the toast") { ShadowToast.getTextOfLatestToast() == "late" }
        assertTrue(calls.isEmpty())
    }
}
