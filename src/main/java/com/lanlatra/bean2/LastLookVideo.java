/*
 * Holds one watch-history record as plain mutable fields with no checks; a caller fills it field
 * by field through the setters, and the episode position is the one value with a getter here.
 */
package com.lanlatra.bean2;

/**
 * The watch-history record of the video being played: which episode, where in it, and which video.
 */
public class LastLookVideo {
    /**
     * Position of the episode, an int kept apart from the playIndex string; setEpisodePos stores
     * whatever it is given, negative values included.
     */
    private int episodePos;
    private String episodeName;
    private String name;
    private String videoId;
    private long playPosition;
    private String cover;
    private String playIndex;
    private long updateTime;

    public int getEpisodePos() {
        return episodePos;
    }

    public void setEpisodePos(int episodePos) {
        this.episodePos = episodePos;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setPlayIndex(String playIndex) {
        this.playIndex = playIndex;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
