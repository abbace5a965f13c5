package app.predownload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.cache.CacheProvider;

/**
 * Playlists already read, by URL, so a task for a URL seen before needs no new fetch. A pending
 * playlist (no end tag yet) is not reused: it may have grown.
 */
final class TaskStore {
    private static final TaskStore instance = new TaskStore();
    private final Map<String, BaseUrlSource> sources = new ConcurrentHashMap<>();

    static TaskStore getInstance() {
        return instance;
    }

    /**
     * A task over the stored playlist of url, fetched with priority id and built with count
     * progress buckets; null when no finished playlist is stored.
     */
    SegmentTask find(byte id, SegmentTracker.Provider provider, String url, int count) {
        BaseUrlSource source = sources.get(url);
        if (source == null) {
            return null;
        }
        if (source.isPending()) {
            sources.remove(url);
            return null;
        }
        source.setPriority(id);
        CachedSegmentTask task = new CachedSegmentTask(CacheProvider.getDefault(), source, provider, url);
        task.setCount(count);
        return task;
    }

    /**
     * Keeps the playlist of url; replace says whether it takes the place of one already kept.
     */
    void putSource(String url, BaseUrlSource source, boolean replace) {
        if (replace) {
            sources.put(url, source);
        } else {
            sources.putIfAbsent(url, source);
        }
    }
}
