// Stand-in for the Pangle content (DP) SDK's entry point (a content service that cannot be had):
// init reads the named settings file from the app's assets and reports to the config's listener
// whether it holds a settings object; the widgets it makes are blank.
package com.bytedance.sdk.dp;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class DPSdk {
    private static final IDPWidgetFactory factory = params -> new DrawWidget();

    public static void init(Context context, String settingsAsset, DPSdkConfig config) {
        boolean success;
        try (InputStream in = context.getAssets().open(settingsAsset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            success = true;
        } catch (IOException | JSONException e) {
            Log.w("DPSdk", "settings " + settingsAsset + " unreadable: " + e);
            success = false;
        }
        config.getInitListener().onInitComplete(success);
    }

    public static IDPWidgetFactory factory() {
        return factory;
    }
}
