package com.lanlatra.repository.config;

import com.lanlatra.basic.global.GlobalCache;

/**
 * The remote config the backend sends (Gson fills it). The config in force is kept in GlobalCache;
 * until one is stored there, getInstance() gives an empty config.
 */
public class ConfigBean {
    private AdConfig androidAdConfig;

    public static ConfigBean getInstance() {
        ConfigBean config = GlobalCache.instance().get(ConfigBean.class);
        return config != null ? config : new ConfigBean();
    }

    /** The Android ad settings; null when the config has none. */
    public AdConfig getAndroidAdConfig() {
        return androidAdConfig;
    }

    public static class AdConfig {
        private String csjAdAppId;

        public String getCsjAdAppId() {
            return csjAdAppId;
        }
    }
}
