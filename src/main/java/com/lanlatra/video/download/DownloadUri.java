package com.lanlatra.video.download;

import java.io.File;
import java.io.IOException;

/**
 * What a download task fetches and where it keeps it.
 */
public abstract class DownloadUri {
    /** The downloaded playlist, which the player plays. */
    public abstract File getFile();

    /** The key of the task for it. */
    public abstract String getTaskKey();

    /** The playlist URL to fetch, found when the download starts (off the main thread). */
    public abstract String resolveUrl() throws IOException;
}
