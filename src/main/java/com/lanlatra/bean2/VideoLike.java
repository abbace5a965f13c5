package com.lanlatra.bean2;

/**
 * A video's collect state for the user, as the backend gives it after a collect.
 */
public class VideoLike {
    private int videoId;
    /** 1: collected, 0: not. */
    private int status;

    public int getVideoId() {
        return videoId;
    }

    public int getStatus() {
        return status;
    }
}
