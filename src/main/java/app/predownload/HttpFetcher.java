/*
 * Runs blocking GET requests through OkHttp and converts each reply into the server's
 * HttpResponse, keeping status, content type, length, chunked flag and headers. The body stream is
 * wrapped by StreamTracker with the caller's priority and tab id. The fetch methods differ only in
 * the agent name, priority and tab id they pass on, and an IOException gives null.
 */
package app.predownload;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.server.http.response.HttpResponse;
import app.server.http.response.HttpStatus;
import app.server.http.response.ResponseStatus;
import app.util.HttpClients;
import app.util.Logger;
import app.util.UserAgents;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpFetcher {
    private final OkHttpClient client;

    public HttpFetcher(@Nullable OkHttpClient client) {
        if (client == null) {
            this.client = defaultClient();
        } else {
            this.client = client;
        }
    }

    private OkHttpClient defaultClient() {
        return HttpClients.getDefault();
    }

    private HttpResponse parseResponse(Response response, String url, byte priority, int tabId) {
        int code = response.code();
        // A failed status is reported but still converted and returned, so callers have to check
        // the status themselves.
        if (!response.isSuccessful()) {
            Logger.report(null, "request " + url + " fail,code:" + code);
        }
        ResponseStatus status = HttpStatus.fromCode(code);
        // Codes that HttpStatus does not know get a status whose description is unknown.
        if (status == null) {
            status = new ResponseStatus() {
                @Override
                public String getDescription() {
                    return "unknown";
                }
            };
        }
        String type = response.header("content-type");
        ResponseBody body = response.body();
        InputStream inputStream = (body == null) ? null : StreamTracker.wrap(body.byteStream(), priority, tabId);
        boolean isChunked = false;
        long length = -1L;
        try {
            // A missing header makes requireNonNull throw and a bad number makes parseLong throw;
            // both leave length at -1.
            length = Long.parseLong(Objects.requireNonNull(response.header("content-length")));
        } catch (Throwable ignore) {
        }
        // With no positive length, a gzip content encoding marks the body as chunked, and a
        // chunked body always has length -1.
        if (length <= 0) {
            isChunked = "gzip".equalsIgnoreCase(response.header("content-encoding"));
        }
        if (isChunked) {
            length = -1L;
        }
        // 构建HttpRes
        HttpResponse httpRes = HttpResponse.create(status, type, inputStream, length);
        httpRes.setChunked(isChunked);
        // 添加响应头
        Headers headers = response.headers();
        for (String name : headers.names()) {
            // OkHttp's Headers.get returns the last value for a name, so a repeated header is
            // added once per occurrence, each time with that last value.
            httpRes.addHeader(name, headers.get(name));
        }
        return httpRes;
    }

    public HttpResponse fetch(String url) {
        // Plain fetches use priority -1 and tab id 0.
        return fetchWithAgent(url, "normal", (byte) -1, 0);
    }

    public HttpResponse fetchWithPriority(String url, byte priority, int tabId) {
        return fetchWithAgent(url, "normal", priority, tabId);
    }

    public HttpResponse fetchWithAgent(String url, String agent, byte priority, int tabId) {
        try {
            // A null or empty agent name falls back to normal.
            if (TextUtils.isEmpty(agent)) {
                agent = "normal";
            }
            Request request = new Request.Builder().url(url)
                    .addHeader("User-Agent", UserAgents.build(agent))
                    .build();
            Response response = client.newCall(request).execute();
            return parseResponse(response, url, priority, tabId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only an IOException from the call leads here; other exceptions propagate to the caller.
        return null;
    }
}
