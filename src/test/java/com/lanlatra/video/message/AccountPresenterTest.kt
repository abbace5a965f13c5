/*
 * Drives AccountPresenter against a mock HTTP server and a recording view. For each account call
 * it checks the endpoint or body sent, and the view callbacks, toasts and stored session state
 * that follow success or failure. Each step queues one canned response (ok for success; refused or
 * a raw MockResponse for failure), calls the presenter, then reads back the recorded view calls
 * and the request the server got. Requests are read back in order, so a failing step that isn't
 * otherwise inspected still reads its request, which keeps the next check on its own request. The
 * profile and logout tests also read or reset the shared User, TokenStore and MMKV state.
 */
package com.lanlatra.video.message

import auth.session.token.store.TokenStore
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.mvp.PresenterTest
import com.lanlatra.basic.mvp.StatusLabel
import com.lanlatra.video.modules.user.bean.PersonalExtraBean
import com.tencent.mmkv.MMKV
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

class AccountPresenterTest : PresenterTest() {
    private lateinit var presenter: AccountPresenter

    @Before
    fun attach() {
        // A new presenter and recording view are built before every test, so view calls recorded
        // in one test are not seen by the next.
        presenter = AccountPresenter(RuntimeEnvironment.getApplication())
        presenter.attachView(recordingView<AccountView>())
    }

    @Test
    fun pagesShowTheirDataOrTheError() {
        ok("{}")
        presenter.loadLevel()
        assertEquals("/user/level", request().path)
        assertEquals(listOf("showLevel"), names("showLevel"))
        // With no message given, refused produces the error text "denied", which the next
        // assertion expects on the Throwable passed to showError.
        refused()
        presenter.loadLevel()
        assertEquals("denied", (args("showError")[0] as Throwable).message)

        ok("""{"list":[{},{}]}""")
        presenter.loadHelp()
        assertEquals(2, (args("showHelp")[0] as List<*>).size)
        ok("""{"list":[{}]}""")
        presenter.loadAreas()
        // Reaching showAreas is all this step checks; the list content is not inspected.
        names("showAreas")

        ok("{}")
        presenter.checkUpdate()
        names("showUpdate")
        // A failed update check is expected to end with hideLoading only, with no showUpdate or
        // showError before it.
        refused()
        presenter.checkUpdate()
        assertEquals(listOf("hideLoading"), names("hideLoading"))
    }

    @Test
    fun captchaAndMobileRequestsReportTheirOutcome() {
        ok()
        presenter.sendCaptcha("13800000000", "login")
        assertEquals("/sms/send", request().path)
        assertEquals(listOf(true), args("setCaptchaSent"))
        refused("too often")
        presenter.sendCaptcha("13800000000", "login")
        assertEquals(listOf(false), args("setCaptchaSent"))
        assertEquals("too often", ShadowToast.getTextOfLatestToast())
        // Reads the /sms/send request left by the refused call, so the next request() returns the
        // /sms/check request.
        request()

        ok()
        presenter.verifyCaptcha("13800000000", "1234", "bind")
        val check = request()
        assertEquals("/sms/check", check.path)
        // The three arguments map in order to the mobile, captcha and event fields of the JSON
        // body.
        assertEquals("""{"mobile":"13800000000","captcha":"1234","event":"bind"}""", check.body.readUtf8())
        assertEquals(listOf(true), args("setCaptchaVerified"))
        refused()
        presenter.verifyCaptcha("13800000000", "0000", "bind")
        assertEquals(listOf(false), args("setCaptchaVerified"))
        request()

        ok()
        // Argument order is new mobile, new captcha, old mobile, old captcha, event, as the
        // expected body below shows.
        presenter.changeMobile("13900000000", "1111", "13800000000", "2222", "change")
        assertEquals(
            """{"mobile":"13900000000","captcha":"1111","oldMobile":"13800000000","oldCaptcha":"2222","event":"change"}""",
            request().body.readUtf8()
        )
        assertEquals(listOf(true), args("setMobileChanged"))
        refused()
        presenter.changeMobile("13900000000", "1111", "13800000000", "2222", "change")
        assertEquals(listOf(false), args("setMobileChanged"))
    }

    @Test
    fun profileUpdateSavesTheUserOrToastsTheError() {
        // The file contents "face" and "sky" are what the multipart parts must carry, so the
        // checks can tell the avatar upload from the cover upload.
        val avatar = File.createTempFile("avatar", ".png").apply { writeText("face") }
        val cover = File.createTempFile("cover", ".png").apply { writeText("sky") }
        ok("""{"id":7,"nickname":"Lin"}""")
        presenter.updateProfile(avatar, "Lin", 1, "2000-01-02", "hello", 24, PersonalExtraBean())
        val heard = heard("onProfileUpdated")
        assertEquals(listOf("showStatus", "dismissProgress", "onProfileUpdated"), heard.map { it.name })
        // The first recorded call is showStatus, and its StatusLabel carries the in-progress text.
        assertEquals("更新中", (heard[0].args[0] as StatusLabel).text)
        // The id 7 from the response body must end up in the shared User instance, not just be
        // passed to the view.
        assertEquals(7, User.getInstance().id)
        val body = request().body.readUtf8()
        assertEquals("2000-01-02", part(body, "birthday"))
        assertEquals("hello", part(body, "signature"))
        assertEquals("face", part(body, "avatar"))

        ok("""{"id":8}""")
        // A null avatar with a cover should send only a background part; the assertions below
        // expect no avatar part, while the text fields are still sent.
        presenter.updateProfileWithCover(null, cover, "Lin", 1, "2000-01-02", "hello", PersonalExtraBean())
        names("onProfileUpdated")
        val both = request().body.readUtf8()
        assertEquals("sky", part(both, "background"))
        assertNull(part(both, "avatar"))
        assertEquals("2000-01-02", part(both, "birthday"))
        assertEquals(8, User.getInstance().id)

        refused("nickname taken")
        presenter.updateProfile(null, "Lin", 1, "2000-01-02", "hello", 24, PersonalExtraBean())
        // On failure the view sees showStatus and dismissProgress but no onProfileUpdated, and the
        // server message goes to a toast.
        assertEquals(listOf("showStatus", "dismissProgress"), names("dismissProgress"))
        assertEquals("nickname taken", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun feedbackIsThankedOrRefused() {
        val image = File.createTempFile("shot", ".png").apply { writeText("pixels") }
        ok()
        presenter.submitFeedback("crashes on start", "me@example.com", image)
        names("showFeedbackSuccess")
        assertEquals("感谢您的反馈,我们会尽快核实", ShadowToast.getTextOfLatestToast())
        val body = request().body.readUtf8()
        assertEquals("crashes on start", part(body, "content"))
        assertEquals("me@example.com", part(body, "contact"))
        assertEquals("pixels", part(body, "image"))

        refused()
        presenter.submitFeedback("again", "", null)
        // The failure shows up only as a toast, so the test waits for it rather than for a view
        // call.
        until("the toast") { ShadowToast.getTextOfLatestToast() == "提交失败，请重新提交" }
        // After the wait, no view call may have been recorded for the failed submission.
        assertTrue(calls.isEmpty())
    }

    @Test
    fun logoutEndsTheSessionEitherWay() {
        // Sets up a saved user, a token and an invite code so the test can check that logout
        // clears all three.
        User().save()
        TokenStore.set("t")
        MMKV.defaultMMKV().encode("invite_code", "ABC")
        ok()
        presenter.logout()
        names("onLogoutSuccess")
        assertEquals("/user/logout", request().path)
        assertNull(MMKV.defaultMMKV().decodeString("invite_code"))
        assertNull(User.getInstance())
        assertNull(TokenStore.get())

        User().save()
        TokenStore.set("t")
        // A server error must still end the session: onLogoutSuccess is called and the user and
        // token are cleared.
        server.enqueue(MockResponse().setResponseCode(500))
        presenter.logout()
        names("onLogoutSuccess")
        assertNull(User.getInstance())
        assertNull(TokenStore.get())
    }

    @Test
    fun loginShowsProgressThenSuccessOrTheError() {
        ok("""{"id":3}""")
        presenter.login("13800000000", "1234", "login")
        // On success, onLoginSuccess comes between showProgress and dismissProgress, and
        // dismissLoading is last.
        assertEquals(listOf("showProgress", "onLoginSuccess", "dismissProgress", "dismissLoading"), names("dismissLoading"))
        assertEquals("""{"mobile":"13800000000","code":"1234","event":"login"}""", request().body.readUtf8())

        // A 200 code with null data counts as a failed login: the msg goes to showLoginError, and
        // dismissLoading comes before it rather than after.
        server.enqueue(MockResponse().setBody("""{"code":200,"msg":"no such user","data":null}"""))
        presenter.login("13800000000", "1234", "login")
        val empty = heard("dismissLoading")
        assertEquals(listOf("showProgress", "dismissLoading", "showLoginError", "dismissProgress"), empty.map { it.name })
        assertEquals(listOf("no such user"), empty[2].args)

        // An HTTP 500 gives no server message, so showLoginError is expected to get the fixed
        // network-failure text instead.
        server.enqueue(MockResponse().setResponseCode(500))
        presenter.login("13800000000", "1234", "login")
        val failed = heard("dismissProgress")
        assertTrue(failed.any { it.name == "showLoginError" && it.args == listOf("网络连接失败，请稍后重试") })
    }
}
