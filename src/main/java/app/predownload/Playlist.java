package app.predownload;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * An HLS (m3u8) playlist, read from its stream on first use: one entry per line, tags as they
 * are, the URI after #EXTINF as a Segment whose URL comes from resolveUrl, other URIs (e.g. the
 * variants of a master playlist) resolved too when rewriteUrls is set. #EXT-X-ENDLIST calls
 * clearPending. keepChunkedBody tells that the body came chunked; it is read to its end either
 * way.
 */
abstract class Playlist {
    protected List<Entry> entries;
    protected byte priority;
    /**
     * Data derived from this playlist for its priority, dropped when the priority changes.
     */
    protected Object cachedValue;
    private InputStream in;
    private final boolean rewriteUrls;

    Playlist(InputStream in, boolean keepChunkedBody, boolean rewriteUrls) {
        this.in = in;
        this.rewriteUrls = rewriteUrls;
    }

    /**
     * A read error keeps the entries read before it.
     */
    public synchronized List<Entry> getEntries() {
        if (entries == null) {
            List<Entry> list = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                boolean segment = false;
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty()) {
                        continue;
                    }
                    if (line.startsWith("#")) {
                        if (line.startsWith("#EXTINF:")) {
                            segment = true;
                        } else if (line.equals("#EXT-X-ENDLIST")) {
                            clearPending();
                        }
                        list.add(new Entry(line));
                    } else if (segment) {
                        list.add(new Segment(line, resolveUrl(line, new UrlContext(true))));
                        segment = false;
                    } else {
                        list.add(new Entry(rewriteUrls ? resolveUrl(line, new UrlContext(false)) : line));
                    }
                }
            } catch (IOException e) {
                Log.e("Playlist", Log.getStackTraceString(e));
            }
            in = null;
            entries = list;
        }
        return entries;
    }

    protected abstract String resolveUrl(String uri, UrlContext ctx);

    public abstract void clearPending();

    /**
     * A line of the playlist.
     */
    static class Entry {
        final String text;

        Entry(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    static final class Segment extends Entry {
        private final String url;

        Segment(String text, String url) {
            super(text);
            this.url = url;
        }

        String getUrl() {
            return url;
        }
    }

    /**
     * The URI being resolved: whether it is a segment, and its absolute URL before any proxying.
     */
    static final class UrlContext {
        String originalUrl;
        private final boolean segment;

        UrlContext(boolean segment) {
            this.segment = segment;
        }

        /**
         * Segments fetched over HTTP(S) may go through the caching proxy.
         */
        boolean accepts(String url) {
            return segment && (url.startsWith("http://") || url.startsWith("https://"));
        }
    }
}
