/*
 * Saves the Set-Cookie headers of each response that has any, replacing the whole stored set that
 * CookieRequestInterceptor reads; responses without Set-Cookie leave the stored set unchanged.
 */
package app.net.interceptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanlatra.basic.app.App;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Response;

public class CookieSaveInterceptor implements Interceptor {
    @Override
    @SuppressLint("ApplySharedPref")
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.headers("Set-Cookie").isEmpty()) {
            HashSet<String> cookies = new HashSet<>(response.headers("Set-Cookie"));
            SharedPreferences.Editor editor = App.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).edit();
            editor.putStringSet("cookie", cookies);
            // commit writes synchronously on the calling thread, so the cookies are stored before
            // the response is returned.
            editor.commit();
        }
        return response;
    }
}
