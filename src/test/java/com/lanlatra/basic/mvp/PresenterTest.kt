package com.lanlatra.basic.mvp

import android.os.Looper
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** One call heard by a recording view. */
class Call(val name: String, val args: List<Any?>)

/**
 * Base of the presenter tests: a MockWebServer as the backend, and views that record each call
 * made on them.
 */
@RunWith(RobolectricTestRunner::class)
abstract class PresenterTest {
    val server = MockWebServer()
    val calls = CopyOnWriteArrayList<Call>()

    @Before
    fun startServer() {
        server.start()
        System.setProperty("app.backend", server.url("/").toString())
    }

    @After
    fun stopServer() {
        server.shutdown()
        System.clearProperty("app.backend")
    }

    /** A view of type V recording every call of its own into calls. */
    inline fun <reified V> recordingView(): V =
        Proxy.newProxyInstance(V::class.java.classLoader, arrayOf(V::class.java)) { proxy, method, args ->
            when (method.name) {
                "equals" -> proxy === args[0]
                "hashCode" -> System.identityHashCode(proxy)
                "toString" -> "view"
                else -> calls.add(Call(method.name, args?.toList() ?: emptyList())).let { null }
            }
        } as V

    /** Replies by path (for serveByPath), in order; a path with none left answers 404. */
    val replies = ConcurrentHashMap<String, ConcurrentLinkedQueue<String>>()
    val requests = ConcurrentLinkedQueue<RecordedRequest>()

    /** Serves the replies queued by serve(path, data), and keeps every request in requests. */
    fun serveByPath() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                val body = replies[request.path!!.substringBefore('?')]?.poll() ?: return MockResponse().setResponseCode(404)
                return MockResponse().setBody("""{"code":200,"msg":"ok","data":$body}""")
            }
        }
    }

    fun serve(path: String, data: String) = replies.getOrPut(path) { ConcurrentLinkedQueue() }.add(data)

    /** The paths asked for that start with path. */
    fun asked(path: String) = requests.map { it.path!! }.filter { it.startsWith(path) }

    fun ok(data: String = "null") =
        server.enqueue(MockResponse().setBody("""{"code":200,"msg":"ok","data":$data}"""))

    fun refused(msg: String = "denied") =
        server.enqueue(MockResponse().setBody("""{"code":500,"msg":"$msg","data":null}"""))

    fun request(): RecordedRequest = server.takeRequest(5, TimeUnit.SECONDS)!!

    /** Takes the next request and checks its path, and its body where one is given. */
    fun sent(path: String, body: String? = null) = request().let {
        assertEquals(path, it.path)
        if (body != null) assertEquals(body, it.body.readUtf8())
    }

    /** Runs the main looper until done() holds. */
    fun until(what: String, done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what; the view heard ${calls.map { it.name }}")
    }

    /** Waits until the view has heard last; returns what it heard, and forgets it. */
    fun heard(last: String): List<Call> {
        until(last) { calls.any { it.name == last } }
        return calls.toList().also { calls.clear() }
    }

    /** The names heard until last. */
    fun names(last: String) = heard(last).map { it.name }

    /** The arguments of the call last, once heard. */
    fun args(last: String) = heard(last).last { it.name == last }.args

    /** The value of the multipart form field name in body. */
    fun part(body: String, name: String) =
        Regex("name=\"$name\"[^\r]*\r\n(?:.+\r\n)*\r\n(.*)\r\n").find(body)?.groupValues?.get(1)
}
