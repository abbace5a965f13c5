/*
 * Keeps the logged-in user's auth token under the key "token" in the app's private "token"
 * preferences, read and written on each call.
 */
package auth.session.token.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlatra.basic.app.App;

/**
 * The auth token of the logged-in user, kept in the "token" preferences.
 */
public final class TokenStore {
    private static SharedPreferences preferences() {
        return App.getInstance().getSharedPreferences("token", Context.MODE_PRIVATE);
    }

    public static String get() {
        // Null when no token was set or it was cleared.
        return preferences().getString("token", null);
    }

    public static void set(String token) {
        // apply updates the in-memory copy at once, so a following get sees the token, while the
        // disk write happens later.
        preferences().edit().putString("token", token).apply();
    }

    public static void clear() {
        preferences().edit().remove("token").apply();
    }
}
