package app.engine;

/**
 * What to pre-download: the URL of the playlist list (one URL a line), its version, and how many
 * playlists to pre-download at a time.
 */
public class PreDownloadConfig {
    public String prepareUrl;
    public int concurrency;
    public String version;
}
