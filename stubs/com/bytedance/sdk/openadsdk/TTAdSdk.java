// Stand-in for the Pangle (CSJ) ad SDK's entry point (an ad service that cannot be had): init
// succeeds, logs the app it was given and reports success; the ad manager it hands out loads no ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public final class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        Log.i("TTAdSdk", "init appId=" + config.getAppId() + " appName=" + config.getAppName());
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
