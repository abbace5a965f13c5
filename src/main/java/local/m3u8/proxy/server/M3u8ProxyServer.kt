package local.m3u8.proxy.server

import app.server.http.response.HttpResponse
import app.server.http.response.HttpStatus
import app.util.HttpClients
import com.lanlatra.basic.app.App
import okhttp3.HttpUrl
import okhttp3.Request
import java.io.File
import java.io.FileInputStream
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/**
 * The local HTTP server the player reads playlists through, started on first use. A file of the
 * app's files folder is served at /file/<its path there>, and an http(s) URL is fetched and
 * passed on at /<scheme>/<host>/<path>, so that the segments a playlist names beside it come
 * through the server too. It listens on every address, for the devices of the local network.
 */
class M3u8ProxyServer private constructor() {
    private val root get() = App.getInstance().filesDir.canonicalFile
    private val serverSocket = ServerSocket(0)

    init {
        thread(isDaemon = true, name = "m3u8-proxy") {
            while (true) {
                val socket = serverSocket.accept()
                thread(isDaemon = true) { serve(socket) }
            }
        }
    }

    fun getProxyUrl(url: String): String? = getProxyUrl(url, "127.0.0.1")

    /**
     * The URL of url through this server, reached at host; null for a file outside the app's
     * files or a URL of another scheme.
     */
    fun getProxyUrl(url: String, host: String): String? {
        val builder = HttpUrl.Builder().scheme("http").host(host).port(serverSocket.localPort)
        if (url.startsWith("file://")) {
            val file = File(url.removePrefix("file://")).canonicalFile
            if (!file.startsWith(root)) return null
            builder.addPathSegment("file").addPathSegments(file.relativeTo(root).invariantSeparatorsPath)
        } else {
            val remote = HttpUrl.parse(url) ?: return null
            builder.addPathSegment(remote.scheme()).addPathSegment("${remote.host()}:${remote.port()}")
                .addEncodedPathSegments(remote.encodedPath().removePrefix("/")).encodedQuery(remote.encodedQuery())
        }
        return builder.build().toString()
    }

    private fun serve(socket: Socket) = socket.use {
        val requestLine = it.getInputStream().bufferedReader(Charsets.ISO_8859_1).readLine().orEmpty().split(" ")
        val target = requestLine.getOrNull(1)?.let { path -> HttpUrl.parse("http://localhost$path") }
        respond(target).send(it.getOutputStream())
    }

    private fun respond(target: HttpUrl?): HttpResponse {
        val segments = target?.pathSegments().orEmpty()
        return when (segments.firstOrNull()) {
            "file" -> {
                val file = File(root, segments.drop(1).joinToString("/"))
                if (!file.isFile) return HttpResponse.create(HttpStatus.NOT_FOUND, null, null, 0)
                val type = if (file.name.endsWith(".m3u8")) "application/vnd.apple.mpegurl" else "video/mp2t"
                HttpResponse.create(HttpStatus.OK, type, FileInputStream(file), file.length())
            }
            "http", "https" -> {
                val url = "${segments[0]}://${target!!.encodedPathSegments().drop(1).joinToString("/")}" +
                    (target.encodedQuery()?.let { "?$it" } ?: "")
                val response = HttpClients.getDefault().newCall(Request.Builder().url(url).build()).execute()
                val body = response.body()!!
                HttpResponse.create(HttpStatus.fromCode(response.code()) ?: HttpStatus.BAD_GATEWAY,
                    body.contentType()?.toString(), body.byteStream(), body.contentLength())
            }
            else -> HttpResponse.create(HttpStatus.BAD_REQUEST, null, null, 0)
        }
    }

    companion object {
        private val shared by lazy { M3u8ProxyServer() }

        @JvmStatic
        fun getInstance(): M3u8ProxyServer = shared
    }
}
