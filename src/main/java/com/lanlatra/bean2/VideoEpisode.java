package com.lanlatra.bean2;

import java.util.Objects;

/**
 * An episode of a video on one line: its number on the line (index), title and play URL.
 */
public class VideoEpisode {
    private int videoId;
    private String lineKey;
    private String lineName;
    private int index;
    private String title;
    private String playUrl;

    public int getVideoId() {
        return videoId;
    }

    public String getLineKey() {
        return lineKey;
    }

    public String getLineName() {
        return lineName;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    /** The URL on the network: a network episode plays it as is. */
    public String getRemoteUrl() {
        return playUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoEpisode)) return false;
        VideoEpisode that = (VideoEpisode) o;
        return videoId == that.videoId && index == that.index && Objects.equals(lineKey, that.lineKey)
                && Objects.equals(playUrl, that.playUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(videoId, lineKey, index, playUrl);
    }
}
