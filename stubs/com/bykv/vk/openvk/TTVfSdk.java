// Stand-in for the Pangle Vf SDK's entry point (an ad service that cannot be had): init succeeds,
// logs the app it was given and reports success. Its TTVfNative is left out, so the app takes the
// CSJ ad SDK's path (AdSdkInitializer looks that class up to choose).
package com.bykv.vk.openvk;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;

public final class TTVfSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        Log.i("TTVfSdk", "init appId=" + config.getAppId() + " appName=" + config.getAppName());
        callback.success();
    }
}
