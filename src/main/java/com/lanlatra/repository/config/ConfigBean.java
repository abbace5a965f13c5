package com.lanlatra.repository.config;

import com.lanlatra.basic.global.GlobalCache;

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

    public static class AdConfig {
        private String csjAdAppId;

        public String getCsjAdAppId() {
            return csjAdAppId;
        }
    }
}
