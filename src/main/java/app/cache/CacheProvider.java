/*
 * One SegmentCache, created at class load, shared by every getDefault caller.
 */
package app.cache;

public final class CacheProvider {
    private static final SegmentCache defaultCache = new SegmentCache();

    public static SegmentCache getDefault() {
        return defaultCache;
    }
}
