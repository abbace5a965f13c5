/*
 * Pairs a download source with its latest status. The key is read from the source on every call.
 * The status is volatile, so a reader on any thread sees the last value written.
 */
package com.lanlatra.video.download;

/**
 * A download and its status.
 */
public final class Task {
    private final DownloadUri downloadUri;
    /**
     * Starts as Waiting. Its setter is package-private, so only classes of this package can change
     * it.
     */
    private volatile DownloadStatus status = DownloadStatus.Waiting.INSTANCE;

    private Task(DownloadUri downloadUri) {
        this.downloadUri = downloadUri;
    }

    public static Task create(DownloadUri downloadUri) {
        return new Task(downloadUri);
    }

    public String getKey() {
        return downloadUri.getTaskKey();
    }

    public DownloadUri getDownloadUri() {
        return downloadUri;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    void setStatus(DownloadStatus status) {
        this.status = status;
    }
}
