package com.lanlatra.basic.host;

/**
 * The backend hosts. Every base URL derives from one setting, the system property "app.backend"
 * (default this machine); the time server is the setting "app.timeserver" (none by default).
 * A backup host is tried when its host fails; null means none.
 */
public final class AppUrls {
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

    public static String backupPrimaryHost;
    public static String backupSecondaryHost;
    public static boolean primaryBackupUsed;
    public static boolean secondaryBackupUsed;

    /** The backend's base URL, ending in "/". */
    public static String server() {
        String url = System.getProperty("app.backend", DEFAULT_SERVER);
        return url.endsWith("/") ? url : url + "/";
    }

    public static String primaryHost() {
        return server();
    }

    public static String secondaryHost() {
        return server();
    }

    public static String timeServerHost() {
        return System.getProperty("app.timeserver", "");
    }
}
