package app.engine;

/**
 * Handed in with the pre-download config: decides which playlist URLs are left out.
 */
public interface PreDownloadFilter {
    boolean shouldSkip(String url);
}
