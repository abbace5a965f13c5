package app.util;

import android.os.Build;

import com.lanlatra.basic.app.App;
import com.lanlatra.basic.util.AppUtils;

public final class UserAgents {
    /**
     * The engine's User-Agent for a kind of request, e.g.
     * "com.lanlatra.video/1.0 (Android 15; Pixel; predownload)".
     */
    public static String build(String kind) {
        App app = App.getInstance();
        return app.getPackageName() + "/" + AppUtils.getVersionName(app) + " (Android "
                + Build.VERSION.RELEASE + "; " + AppUtils.getDevice(app) + "; " + kind + ")";
    }
}
