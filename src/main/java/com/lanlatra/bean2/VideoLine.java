package com.lanlatra.bean2;

import java.util.List;

/**
 * A line (source) of a video: the site it comes from and its episodes.
 */
public class VideoLine {
    private int line;
    private String site;
    private List<VideoEpisode> episodes;

    public int getLine() {
        return line;
    }

    public String getSite() {
        return site;
    }

    public List<VideoEpisode> getEpisodes() {
        return episodes;
    }

    public int getEpisodeCount() {
        return episodes == null ? 0 : episodes.size();
    }

    /** The index of the line's last episode; -1 without episodes. */
    public int getLastEpisodeIndex() {
        return getEpisodeCount() - 1;
    }
}
