package com.lanlatra.basic.global.config;

/**
 * Identifies this app and its platform to the backend.
 */
public final class AppConfig {
    private static final String APP_ID = "1";
    private static final String PLATFORM_ID = "android";

    public static String getAppId() {
        return APP_ID;
    }

    public static String getPlatformId() {
        return PLATFORM_ID;
    }
}
