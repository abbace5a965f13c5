/*
 * Segment task whose segments count as done once the shared segment cache holds a file for their
 * URL; source and tracker go to the base class.
 */
package app.predownload;

import app.cache.SegmentCache;

/**
 * A playlist's segments, done when the segment cache holds them.
 */
final class CachedSegmentTask extends AbstractSegmentTask {
    private final SegmentCache cache;
    private final String url;

    CachedSegmentTask(SegmentCache cache, SegmentTask.Source source, SegmentTracker.Provider tracker, String url) {
        super(source, tracker);
        this.cache = cache;
        this.url = url;
    }

    @Override
    protected boolean checkUrl(String tsUrl) {
        // Checks the disk on every call and keeps no memory of earlier results.
        return cache.contains(tsUrl);
    }

    @Override
    public String toString() {
        return "CachedSegmentTask(" + url + ")";
    }
}
