/*
 * Robolectric tests of the app's HTTP stack against a MockWebServer. Each test queues canned
 * responses, calls Api through a Retrofit built by api() with the app's JSON converter and a
 * chosen client, then checks what the server received or what the app did: headers, body encoding,
 * failover, login state, cookies, server time and the certificate notice. setUp sets the
 * app.backend system property to the mock server's root URL and clears the backup host, and
 * tearDown undoes both, so each test starts from the same state.
 */
package app.net

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.net.converter.JsonConverterFactory
import app.net.interceptor.ApiRequestInterceptor
import app.net.interceptor.HttpClientFactory
import auth.session.token.store.TokenStore
import com.lanlatra.basic.activity.TransparentActivity
import com.lanlatra.basic.annotation.ArrayParam
import com.lanlatra.basic.app.App
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.dialog.AlertDialogBuilder
import com.lanlatra.basic.global.GlobalCache
import com.lanlatra.basic.host.AppUrls
import com.lanlatra.basic.util.GsonProvider
import com.lanlatra.basic.util.ServerTimeUtils
import com.lanlatra.httplib.retrofit.bean.FileList
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.*
import java.io.File
import java.net.Proxy
import javax.net.ssl.SSLHandshakeException

/**
 * A data class, so equality lets the test compare a decoded body with an expected Item field by
 * field.
 */
data class Item(val name: String, val count: Int)

interface Api {
    @POST("item")
    fun post(@Body item: Item): Call<Item>

    @GET("item")
    fun get(): Call<Item>

    @GET("text")
    fun text(): Call<String>

    @GET("raw")
    fun raw(): Call<ResponseBody>

    /**
     * Mixes a number, a nullable string, a plain string, a FileList marked as an array and a
     * wrapped value, so one call covers each kind of field conversion; the test shows this body
     * goes out as JSON rather than url-encoded.
     */
    @FormUrlEncoded
    @POST("form")
    fun form(
        @Field("count") count: Int, @Field("skipped") skipped: String?, @Field("name") name: String,
        @Field("images") @ArrayParam(isArray = true) images: FileList, @Field("wrapped") wrapped: Any
    ): Call<ResponseBody>

    /**
     * The null sits before the list so the test can see whether skipping it shifts which
     * annotation belongs to the list.
     */
    @FormUrlEncoded
    @POST("form")
    fun tags(@Field("skipped") skipped: String?, @Field("tag") tags: List<String>): Call<ResponseBody>

    /**
     * This body stays url-encoded; the test decodes it field by field and finds each file as a PNG
     * data URI.
     */
    @FormUrlEncoded
    @POST("upload")
    fun upload(@Field("image") @ArrayParam image: File, @Field("images") @ArrayParam images: FileList): Call<ResponseBody>
}

@RunWith(RobolectricTestRunner::class)
class NetTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server and its own queue
     * of responses.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        System.setProperty("app.backend", server.url("/").toString())
        // Clears any backup host a failover test set, so other tests get no failover.
        AppUrls.backupPrimaryHost = null
    }

    @After
    fun tearDown() {
        server.shutdown()
        System.clearProperty("app.backend")
    }

    /**
     * Defaults to the long-timeout client and AppUrls.server(). Tests pass their own client to
     * check one interceptor alone, or a base to reach the mock server under another host name.
     */
    private fun api(client: OkHttpClient = HttpClientFactory.longTimeoutClient(), base: String = AppUrls.server()) =
        Retrofit.Builder().baseUrl(base).client(client)
            .addConverterFactory(JsonConverterFactory.create(GsonProvider.get())).build().create(Api::class.java)

    /**
     * Writes a real 2×2 PNG to the cache folder, so file fields carry content that encodes as an
     * image.
     */
    private fun png(name: String): File {
        val file = File(App.getInstance().cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /**
     * Saves a user with id 7 and the token "tok"; the header test expects exactly "Bearer tok"
     * after this.
     */
    private fun logIn() {
        User().apply { id = 7 }.save()
        TokenStore.set("tok")
    }

    @Test
    fun convertersWriteAndReadJsonStrictlyAndRawText() {
        server.enqueue(MockResponse().setBody("""{"name":"b","count":2}"""))
        // Text after the JSON object, which the strict reader must reject when get() runs.
        server.enqueue(MockResponse().setBody("""{"name":"c","count":3} trailing"""))
        server.enqueue(MockResponse().setBody("plain text"))
        assertEquals(Item("b", 2), api().post(Item("a", 1)).execute().body())
        val sent = server.takeRequest()
        assertEquals("""{"name":"a","count":1}""", sent.body.readUtf8())
        assertEquals("application/json; charset=UTF-8", sent.getHeader("Content-Type"))
        // runCatching accepts whatever the converter throws on the trailing text, so the test does
        // not depend on one exception type.
        assertTrue(runCatching { api().get().execute() }.isFailure)
        assertEquals("plain text", api().text().execute().body())
        // A null Gson is refused as soon as the factory is made.
        assertThrows(NullPointerException::class.java) { JsonConverterFactory.create(null) }
    }

    @Test
    fun arrayParamFilesBecomeDataUris() {
        server.enqueue(MockResponse())
        api(OkHttpClient()).upload(png("a.png"), FileList(arrayOf(png("b.png")))).execute()
        // Splits the url-encoded body into name-to-value pairs, decoding each value.
        val fields = server.takeRequest().body.readUtf8().split("&")
            .associate { it.substringBefore("=") to java.net.URLDecoder.decode(it.substringAfter("="), "utf-8") }
        assertTrue(fields["image"]!!.startsWith("data:image/png;base64,"))
        // The images field is a JSON array of data URIs; size 1 shows the one file in the FileList
        // yields exactly one entry.
        val images = GsonProvider.get().fromJson(fields["images"], Array<String?>::class.java)
        assertTrue(images[0]!!.startsWith("data:image/png;base64,"))
        assertEquals(1, images.size)
    }

    @Test
    fun commonHeadersAndTokenOnlyWhenLoggedIn() {
        server.enqueue(MockResponse())
        server.enqueue(MockResponse())
        api().raw().execute()
        val guest = server.takeRequest()
        // Without a login the common headers are still sent, but Authorization is absent.
        assertEquals("1", guest.getHeader("versionNumber"))
        assertEquals("1.0", guest.getHeader("versionName"))
        assertNotNull(guest.getHeader("device"))
        assertEquals("1", guest.getHeader("appId"))
        assertEquals("android", guest.getHeader("platformId"))
        assertNull(guest.getHeader("Authorization"))
        logIn()
        api().raw().execute()
        assertEquals("Bearer tok", server.takeRequest().getHeader("Authorization"))
        // the log shows the token redacted
        assertTrue(ShadowLog.getLogsForTag("HttpUtils").any { it.msg == "Authorization: ██" })
    }

    @Test
    fun formBodyIsSentAsJsonWithTypesArraysAndUnwrappedValues() {
        server.enqueue(MockResponse())
        // a null argument before the @ArrayParam field: its annotation is still the one matched
        api().form(3, null, "n", FileList(arrayOf(png("c.png"))), HttpClientFactory.wrap(mapOf("k" to 1))).execute()
        val sent = server.takeRequest()
        assertTrue(sent.getHeader("Content-Type")!!.startsWith("application/json"))
        val json = GsonProvider.get().fromJson(sent.body.readUtf8(), com.google.gson.JsonObject::class.java)
        // Key order and the missing "skipped" show the null field is dropped and the others keep
        // their declared order.
        assertEquals(listOf("count", "name", "images", "wrapped"), json.keySet().toList())
        assertEquals(3, json["count"].asInt)
        // count stays a JSON number rather than becoming the string a form would carry.
        assertTrue(json["count"].asJsonPrimitive.isNumber)
        assertTrue(json["images"].asJsonArray[0].asString.startsWith("data:image/png;base64,"))
        // The wrapped map is inlined as a JSON object rather than sent as a string.
        assertEquals(1, json["wrapped"].asJsonObject["k"].asInt)
    }

    @Test
    fun aNullArgumentBeforeAListFieldStillSendsTheForm() {
        server.enqueue(MockResponse())
        // two form fields come from the one list argument after the skipped null
        assertEquals(200, api().tags(null, listOf("a", "b")).execute().code())
        assertTrue(server.takeRequest().body.readUtf8().startsWith("""{"tag":"""))
    }

    @Test
    fun failoverClosesTheFirstResponse() {
        val backup = "http://localhost:${server.port}/"
        AppUrls.backupPrimaryHost = backup
        server.enqueue(MockResponse().setResponseCode(404).setBody("missing"))
        server.enqueue(MockResponse().setBody("from backup"))
        val base = "http://127.0.0.1:${server.port}/"
        System.setProperty("app.backend", base)
        // A client holding only ApiRequestInterceptor, whose own connection pool is counted
        // afterwards.
        val client = OkHttpClient.Builder().addInterceptor(ApiRequestInterceptor()).build()
        assertEquals("from backup", api(client, base).raw().execute().body()!!.string())
        // the 404 is closed before the backup is asked (an open one refuses the second request),
        // so both connections are back in the pool
        assertEquals(2, client.connectionPool().idleConnectionCount())
    }

    @Test
    fun failsOverToTheBackupHostForListedCodesOnly() {
        val backup = "http://localhost:${server.port}/"
        AppUrls.backupPrimaryHost = backup
        server.enqueue(MockResponse().setResponseCode(404))
        server.enqueue(MockResponse().setBody("from backup"))
        // The 500 and the 401 serve later calls that must not fail over.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setResponseCode(401))
        val base = "http://127.0.0.1:${server.port}/"
        System.setProperty("app.backend", base)
        assertEquals("from backup", api(base = base).raw().execute().body()!!.string())
        // The first request went to the base host and the retry to the backup host.
        assertEquals(base.removePrefix("http://").trimEnd('/'), server.takeRequest().getHeader("Host"))
        assertEquals(backup.removePrefix("http://").trimEnd('/'), server.takeRequest().getHeader("Host"))
        assertTrue(AppUrls.primaryBackupUsed)
        assertEquals(500, api(base = base).raw().execute().code())
        assertEquals(401, api(base = base).raw().execute().code())
        // Four requests: the 404, the backup retry, then one each for 500 and 401; a failover on
        // either of the last two would have made more.
        assertEquals(4, server.requestCount)
    }

    @Test
    fun unauthorizedClearsTheLoginOnlyWhenLoggedInAndPaymentIsTold() {
        // 402 comes first while logged in: the user stays logged in and only a toast is shown. The
        // 401 after it clears the login and the cached User.
        server.enqueue(MockResponse().setResponseCode(402))
        server.enqueue(MockResponse().setResponseCode(401))
        logIn()
        api().raw().execute()
        // Idling the main looper runs the work posted to it, such as the toast, before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请先开通会员", ShadowToast.getTextOfLatestToast())
        assertTrue(User.isLoggedIn())
        api().raw().execute()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(User.isLoggedIn())
        assertNull(GlobalCache.instance().get(User::class.java))
    }

    @Test
    fun serverTimeComesFromTheDateHeader() {
        server.enqueue(MockResponse().setHeader("Date", "Sun, 06 Nov 1994 08:49:37 GMT"))
        api().raw().execute()
        // The expected value is the Date header's instant in milliseconds, with 5000 ms allowed.
        assertEquals(784111777000.0, ServerTimeUtils.now().toDouble(), 5000.0)
    }

    @Test
    fun cookiesAreSavedSentBackAndReplacedWhole() {
        // The first response sets two cookies, the second sends them back and sets one new cookie,
        // and the third request checks what is then sent.
        server.enqueue(MockResponse().addHeader("Set-Cookie", "a=1").addHeader("Set-Cookie", "b=2"))
        server.enqueue(MockResponse().addHeader("Set-Cookie", "c=3"))
        server.enqueue(MockResponse())
        api().raw().execute()
        assertNull(server.takeRequest().getHeader("Cookie"))
        api().raw().execute()
        assertEquals(setOf("a=1", "b=2"), server.takeRequest().headers.values("Cookie").toSet())
        api().raw().execute()
        // Only c=3 remains, so a later Set-Cookie replaces the whole saved set rather than adding
        // to it.
        assertEquals(listOf("c=3"), server.takeRequest().headers.values("Cookie"))
    }

    @Test
    fun shortTimeoutClientResolvesByNameWithoutProxy() {
        server.enqueue(MockResponse().setBody("ok"))
        val client = HttpClientFactory.shortTimeoutClient()
        // The short-timeout client ignores any system proxy; the request then goes to localhost by
        // name to show name lookup still works.
        assertEquals(Proxy.NO_PROXY, client.proxy())
        assertEquals("ok", api(client, "http://localhost:${server.port}/").raw().execute().body()!!.string())
    }

    @Test
    fun handshakeFailureShowsTheCertificateNoticeOnce() {
        // The last interceptor makes every call fail with a handshake error before any request
        // leaves the client.
        val client = HttpClientFactory.defaultBuilder().addInterceptor(ApiRequestInterceptor())
            .addInterceptor { throw SSLHandshakeException("bad certificate") }.build()
        assertThrows(SSLHandshakeException::class.java) { api(client).raw().execute() }
        assertThrows(SSLHandshakeException::class.java) { api(client).raw().execute() }
        val app = shadowOf(App.getInstance())
        val intent = app.nextStartedActivity
        // Two failing calls started just one activity, so the notice is shown once.
        assertNull(app.nextStartedActivity)
        assertEquals(ApiRequestInterceptor.CertificateErrorHandler::class.java.name, intent.getStringExtra("action"))
        // Launching TransparentActivity with that intent runs the handler named in its "action"
        // extra, which shows the dialog found below.
        val activity = Robolectric.buildActivity(TransparentActivity::class.java, intent).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialogBuilder
        assertTrue(dialog.isShowing)
        val texts = mutableListOf<View>().also { collect(dialog.window!!.decorView, it) }
        assertTrue(texts.any { (it as TextView).text == "温馨提示" })
        assertTrue(texts.any { (it as TextView).text == "网站证书校验失败,请检查手机时间是否准确" })
        // The dialog has no visible Button with the cancel text; clicking the confirm text is what
        // finishes the activity.
        assertTrue(texts.none { it is Button && it.visibility == View.VISIBLE && it.text == "取消" })
        texts.first { (it as TextView).text == "我知道了" }.performClick()
        assertTrue(activity.isFinishing)
    }

    /**
     * Walks the view tree depth first, collecting every TextView, Buttons included since they are
     * TextViews, so the dialog's texts and buttons can be searched.
     */
    private fun collect(view: View, out: MutableList<View>) {
        if (view is TextView) out.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }
}
