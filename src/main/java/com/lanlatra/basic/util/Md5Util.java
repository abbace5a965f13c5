package com.lanlatra.basic.util;

import okio.ByteString;

/**
 * MD5 of a string's UTF-8 bytes, as 32 lower-case hex digits (used to sign requests).
 */
public final class Md5Util {
    public static String getMd5(String text) {
        return ByteString.encodeUtf8(text).md5().hex();
    }
}
