package app.predownload;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.cache.CacheProvider;
import app.cache.SegmentCache;
import app.concurrent.NamedThreadFactory;
import app.server.http.response.HttpResponse;
import app.server.http.response.HttpStatus;
import app.util.Logger;
import okhttp3.HttpUrl;

/**
 * The local HTTP proxy on the loopback address, started on first use. GET /cache?url=U serves U
 * from the segment cache, or fetches it and caches it while serving; GET /direct?url=U fetches U
 * and passes it on. An "agent" parameter names the User-Agent kind of the fetch.
 */
final class ProxyServer {
    private static volatile ProxyServer instance;
    private final HttpFetcher fetcher = new HttpFetcher(null);
    private final ExecutorService workers = Executors.newCachedThreadPool(new NamedThreadFactory("proxy-server", "ProxyServer"));
    private ServerSocket serverSocket;

    static ProxyServer getInstance() {
        if (instance == null) {
            synchronized (ProxyServer.class) {
                if (instance == null) {
                    instance = new ProxyServer();
                }
            }
        }
        return instance;
    }

    HttpFetcher getFetcher() {
        return fetcher;
    }

    /**
     * The URL through the proxy, caching when cache is set; the URL itself when isProxy is false.
     * parentUrl is the playlist the URL was found in.
     */
    String createProxyUrl(String url, boolean cache, String parentUrl, String agent, boolean isProxy) {
        if (!isProxy) {
            return url;
        }
        HttpUrl.Builder builder = new HttpUrl.Builder().scheme("http").host("127.0.0.1").port(port())
                .addPathSegment(cache ? "cache" : "direct").addQueryParameter("url", url);
        if (agent != null) {
            builder.addQueryParameter("agent", agent);
        }
        return builder.build().toString();
    }

    /**
     * The URL passed on through the proxy without caching, or the URL itself when isProxy is false.
     */
    static String createDirectUrl(String url, boolean isProxy) {
        return getInstance().createProxyUrl(url, false, null, null, isProxy);
    }

    private synchronized int port() {
        if (serverSocket == null) {
            try {
                serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            workers.execute(this::acceptLoop);
        }
        return serverSocket.getLocalPort();
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket socket = serverSocket.accept();
                workers.execute(() -> serve(socket));
            } catch (IOException e) {
                Logger.error("ProxyServer", Log.getStackTraceString(e));
                return;
            }
        }
    }

    /**
     * Answers one GET; the request's headers are read and not used.
     */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] requestLine = String.valueOf(reader.readLine()).split(" ");
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
            }
            HttpUrl target = requestLine.length < 2 ? null : HttpUrl.parse("http://127.0.0.1" + requestLine[1]);
            respond(target).send(s.getOutputStream());
        } catch (IOException e) {
            Logger.error("ProxyServer", Log.getStackTraceString(e));
        }
    }

    private HttpResponse respond(HttpUrl target) throws IOException {
        String url = target == null ? null : target.queryParameter("url");
        if (url == null) {
            return HttpResponse.create(HttpStatus.BAD_REQUEST, null, null, 0);
        }
        boolean caching = "/cache".equals(target.encodedPath());
        SegmentCache cache = CacheProvider.getDefault();
        if (caching && cache.contains(url)) {
            File file = cache.file(url);
            return HttpResponse.create(HttpStatus.OK, null, new FileInputStream(file), file.length());
        }
        HttpResponse res = fetcher.fetchWithAgent(url, target.queryParameter("agent"), (byte) -1, 1);
        if (res == null || !(res.getStatus() instanceof HttpStatus)) {
            return HttpResponse.create(HttpStatus.BAD_GATEWAY, null, null, 0);
        }
        if (caching && res.getStatus() == HttpStatus.OK) {
            TsInputStream body = new TsInputStream(res.getData(), res.getContentLength(), cache, url, res.isChunked(), true, (byte) -1, true);
            return HttpResponse.create(HttpStatus.OK, res.getMimeType(), body, res.getContentLength());
        }
        return res;
    }
}
