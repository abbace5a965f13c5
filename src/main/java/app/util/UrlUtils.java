package app.util;

import okhttp3.HttpUrl;

public final class UrlUtils {
    /**
     * The canonical form of an http(s) URL (trimmed, host lower-cased, characters escaped); any
     * other string is returned as given.
     */
    public static String normalize(String url) {
        HttpUrl parsed = HttpUrl.parse(url.trim());
        return parsed == null ? url : parsed.toString();
    }
}
