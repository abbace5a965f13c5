package app.util;

import app.net.interceptor.HttpClientFactory;

import okhttp3.OkHttpClient;

/**
 * The plain shared client for playlists and segments: direct connections, no API headers and no
 * body logging.
 */
public final class HttpClients {
    private static final class Holder {
        private static final OkHttpClient client = HttpClientFactory.createBuilder(false).build();
    }

    public static OkHttpClient getDefault() {
        return Holder.client;
    }
}
