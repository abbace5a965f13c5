/*
 * Holds one lazily created instance through double-checked locking, with volatile making the
 * finished object visible to other threads; getQQAppId reads "qq_appid" from the default MMKV
 * store on first call, falls back to "1" when it is missing or empty, and caches it.
 */
package com.lanlatra.bean2;

import com.tencent.mmkv.MMKV;

public class ShareConfig {


    private static volatile ShareConfig sInstance = null;


    public static ShareConfig getInstance() {
        if (sInstance == null) {
            synchronized (ShareConfig.class) {
                if (sInstance == null) {
                    sInstance = new ShareConfig();
                }
            }
        }
        return sInstance;
    }


    private volatile String currentWxAppId;
    private volatile String currentQQAppId;


    public synchronized String getQQAppId() {
        if (currentQQAppId == null) {
            String storedAppId = MMKV.defaultMMKV().decodeString("qq_appid", null);
            if (storedAppId == null || storedAppId.isEmpty()) {
                storedAppId = "1";
            }
            currentQQAppId = storedAppId;
        }
        return currentQQAppId;
    }
}
