package com.lanlatra.basic.util;

/**
 * The server's clock, kept as an offset from the device's.
 */
public final class ServerTimeUtils {
    private static volatile long offset;

    public static void setServerTime(long millis) {
        offset = millis - System.currentTimeMillis();
    }

    public static long now() {
        return System.currentTimeMillis() + offset;
    }
}
