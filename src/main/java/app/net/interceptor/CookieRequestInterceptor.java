/*
 * Sends the cookies stored by CookieSaveInterceptor, read from the "config" preferences on every
 * request, with one Cookie header per stored entry.
 */
package app.net.interceptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanlatra.basic.app.App;

import java.io.IOException;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);

        Set<String> cookies = sharedPreferences.getStringSet("cookie", null);
        if (cookies != null) {
            // For example, "sid=abc; Path=/; HttpOnly" is sent as sid=abc. When no set is stored,
            // no header is added.
            for (String cookie : cookies) {
                // Only the name=value pair is sent, not the Set-Cookie attributes after it.
                builder.addHeader("Cookie", cookie.split(";", 2)[0]);
                // Logs only that a header was added, not its value.
                Log.v("OkHttp", "Adding Header: Cookie");
            }
        }

        return chain.proceed(builder.build());
    }
}
