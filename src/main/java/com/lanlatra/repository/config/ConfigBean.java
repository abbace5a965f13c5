package com.lanlatra.repository.config;

import com.lanlatra.basic.global.GlobalCache;

import java.util.Collections;
import java.util.List;

/**
 * The remote config the backend sends (Gson fills it). The config in force is kept in GlobalCache;
 * until one is stored there, getInstance() gives an empty config.
 */
public class ConfigBean {
    private AdConfig androidAdConfig;
    /** The system notice shown above the video comments; none when empty. */
    private String sysNotice;
    /** Restricted mode: commenters' profile pages do not open from the comment list. */
    private boolean restrictedMode;
    /** Guest mode: profile pages do not open from the reply list. */
    private boolean guest;
    /** What points buy: each item's type (10: watching on to the next episode) and its cost. */
    private List<ScoreItem> scoreList;

    public static ConfigBean getInstance() {
        ConfigBean config = GlobalCache.instance().get(ConfigBean.class);
        return config != null ? config : new ConfigBean();
    }

    /** The Android ad settings; null when the config has none. */
    public AdConfig getAndroidAdConfig() {
        return androidAdConfig;
    }

    public String getSysNotice() {
        return sysNotice;
    }

    public boolean isRestrictedMode() {
        return restrictedMode;
    }

    public boolean isGuest() {
        return guest;
    }

    public List<ScoreItem> getScoreList() {
        return scoreList != null ? scoreList : Collections.emptyList();
    }

    public static class ScoreItem {
        private int type;
        private int score;

        public int getType() {
            return type;
        }

        public int getScore() {
            return score;
        }
    }

    public static class AdConfig {
        private String csjAdAppId;

        public String getCsjAdAppId() {
            return csjAdAppId;
        }
    }
}
