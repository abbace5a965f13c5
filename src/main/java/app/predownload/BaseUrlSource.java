/*
 * Parses a playlist from a stream and rewrites each entry URL against the playlist's own URL.
 * Relative URLs become absolute through lazily computed host and directory prefixes; mode then
 * decides whether the result is left as is (2) or routed through the ProxyServer, with mode 1
 * asking for a proxy. getUrls exposes only the segment entries, as a list of their resolved URLs.
 */
package app.predownload;

import java.io.InputStream;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

class BaseUrlSource extends Playlist implements SegmentTask.Source {

    private final String url;
    private final ProxyServer resolver;
    private final int mode;
    /**
     * Read-only view over the segment entries: the positions of Playlist.Segment entries are found
     * once, and get maps a view index to the entry at that position.
     */
    private final List<String> urlList = new AbstractList<String>() {
        private volatile List<Integer> indexes;

        private void ensureIndexes() {
            if (indexes == null) {
                synchronized (BaseUrlSource.this) {
                    // Double-checked under the outer instance's lock; indexes is volatile, and is
                    // assigned only after the list is filled, so other threads never see it half
                    // built.
                    if (indexes == null) {
                        int i = 0;
                        List<Playlist.Entry> allEntries = getEntries();
                        List<Integer> found = new ArrayList<>(allEntries.size() / 2);
                        for (Playlist.Entry entry : allEntries) {
                            if (entry instanceof Playlist.Segment) {
                                found.add(i);
                            }
                            i++;
                        }
                        indexes = found;
                    }
                }
            }
        }

        @Override
        public String get(int index) {
            ensureIndexes();
            return ((Playlist.Segment) entries.get(indexes.get(index))).getUrl();
        }

        @Override
        public int size() {
            ensureIndexes();
            return indexes.size();
        }
    };
    /**
     * Both prefixes are computed at most once each, under their own lock, from the playlist URL.
     */
    private volatile String hostPrefix;
    private volatile String dirPrefix;
    private final Object hostLock = new Object();
    private final Object dirLock = new Object();
    private boolean pending = true;

    public BaseUrlSource(String url, InputStream inputStream, ProxyServer resolver, boolean keepChunkedBody, boolean needProxy) {
        // Only modes 1 and 0 come from here; mode 2 needs the int constructor.
        this(url, inputStream, resolver, keepChunkedBody, needProxy ? 1 : 0);
    }

    private String getHostPrefix() {
        if (hostPrefix == null) {
            synchronized (hostLock) {
                if (hostPrefix == null) {
                    if (url.startsWith("http://")) {
                        hostPrefix = url.substring(0,
                                url.substring(7).indexOf('/') + 7);
                    } else if (url.startsWith("https://")) {
                        hostPrefix = url.substring(0,
                                url.substring(8).indexOf('/') + 8);
                    } else {
                        // URLs without an http or https scheme get an empty host prefix.
                        hostPrefix = "";
                    }
                }
            }
        }
        return hostPrefix;
    }

    private String getDirPrefix() {
        if (dirPrefix == null) {
            synchronized (dirLock) {
                if (dirPrefix == null) {
                    dirPrefix = url.substring(0,
                            url.lastIndexOf("/") + 1);
                }
            }
        }
        return dirPrefix;
    }

    @Override
    public List<String> getUrls() {
        return urlList;
    }

    @Override
    public byte getPriority() {
        return priority;
    }

    /**
     * "/s.ts" is joined to the host, and "s.ts" to the directory. Mode 2 returns that result.
     * Other modes go through the resolver when urlContext accepts the URL, and to a direct URL
     * otherwise.
     */
    @Override
    protected String resolveUrl(String url, Playlist.UrlContext urlContext) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            if (url.startsWith("/")) {
                url = getHostPrefix() + url;
            } else {
                url = getDirPrefix() + url;
            }
        }
        String rawUrl = url;
        // Mode 2 keeps the absolute URL; any other mode records it in urlContext before choosing a
        // proxy or a direct URL.
        if (mode != 2) {
            boolean isProxy = mode == 1;
            urlContext.originalUrl = rawUrl;
                if (urlContext.accepts(rawUrl)) {
                    url = resolver.createProxyUrl(rawUrl, true, this.url, null, isProxy);
                } else {
                    url = ProxyServer.createDirectUrl(rawUrl, isProxy);
                }
        }
        return url;
    }

    @Override
    public void clearPending() {
        if (pending) {
            pending = false;
        }
    }

    final boolean isPending() {
        // getEntries runs first, so the flag is read after it has.
        getEntries();
        return pending;
    }

    void setPriority(byte priority) {
        if (this.priority != priority) {
            this.priority = priority;
            // A real change clears cachedValue; setting the same priority leaves it.
            cachedValue = null;
        }
    }

    public BaseUrlSource(String url, InputStream inputStream, ProxyServer resolver, boolean keepChunkedBody, int mode) {
        super(inputStream, keepChunkedBody, mode != 2);
        this.url = url;
        this.resolver = resolver;
        this.mode = mode;
    }
}
