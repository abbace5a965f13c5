package com.lanlatra.repository.config;

import com.lanlatra.basic.global.GlobalCache;

import java.util.Map;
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
    /** The P2P downloader's server; none when empty. */
    private String serverUrl;
    /** Whether the app shows ads. */
    private boolean adOpen;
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

    public String getServerUrl() {
        return serverUrl;
    }

    public boolean isAdOpen() {
        return adOpen;
    }

    /** The ad settings the ad slots load with: the Android ones. */
    public AdConfig adConfig() {
        return androidAdConfig;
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
        /** The ad SDK's code id of each ad slot, by the slot's name (e.g. "homeBannerAd"). */
        private Map<String, String> codeIds;

        public String getCsjAdAppId() {
            return csjAdAppId;
        }

        /** The code id of the slot posKey; null when the config names none. */
        public String getCodeId(String posKey) {
            return codeIds != null ? codeIds.get(posKey) : null;
        }
    }
}
