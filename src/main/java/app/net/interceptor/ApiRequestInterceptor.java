/*
 * Prepares each request it intercepts by adding app and device headers, plus a bearer token when a
 * user is logged in. A non-empty Retrofit form body is rewritten as JSON whose values keep the
 * original argument types. Failures, most 3xx and 4xx answers and 503 answers from the primary or
 * secondary host are retried once on that host's backup. Final 401 and 402 answers notify the
 * SessionListener. The Date header of responses from other hosts updates the server time, and SSL
 * handshake failures open a one-time certificate warning.
 */
package app.net.interceptor;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlatra.basic.app.App;
import com.lanlatra.basic.bean.User;
import com.lanlatra.basic.dialog.AlertDialogBuilder;
import com.lanlatra.basic.global.config.AppConfig;
import com.lanlatra.basic.host.AppUrls;
import com.lanlatra.basic.util.GsonProvider;
import com.lanlatra.basic.util.ThreadUtils;
import com.lanlatra.basic.util.TaskCallback;
import com.lanlatra.basic.util.AppUtils;
import com.lanlatra.basic.util.ServerTimeUtils;
import com.lanlatra.http_lib.R;

import app.net.ValueWrapperInterface;
import app.user.session.SessionListener;
import component.service.core.registry.ServiceLocator;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Invocation;

public class ApiRequestInterceptor implements Interceptor {
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    private static final String appId = AppConfig.getAppId();
    private static final String platformId = AppConfig.getPlatformId();
    /**
     * Caches the host parsed from each URL string. The cache is guarded by lock because OkHttp may
     * run this interceptor on several threads at once.
     */
    private static final Map<String, String> hostCache = new HashMap<>();
    private static final Object lock = new Object();

    private final boolean addCommonParams;

    public ApiRequestInterceptor() {
        this.addCommonParams = true;
    }

    /**
     * Returns the URL itself when it cannot be parsed, so an unparseable configured URL never
     * matches a request host.
     */
    private static String hostOf(String url) {
        synchronized (lock) {
            try {
                String host = hostCache.get(url);
                if (host == null) {
                    host = Objects.requireNonNull(HttpUrl.parse(url)).host();
                    hostCache.put(url, host);
                }
                return host;
            } catch (Throwable throwable) {
                return url;
            }
        }
    }

    private static IOException toIOException(Throwable throwable) {
        if (throwable instanceof IOException) {
            return (IOException) throwable;
        } else {
            return new IOException(throwable);
        }
    }

    /**
     * certShown keeps the warning to at most once per process. The transparent route receives this
     * handler's class name as its action extra.
     */
    private static void handleSslError(Throwable throwable) {
        if (throwable instanceof SSLHandshakeException && !CertificateErrorHandler.certShown) {
            CertificateErrorHandler.certShown = true;
            Postcard postcard = ARouter.getInstance()
                    .build("/common/transparent");
            postcard.withString("action",
                    CertificateErrorHandler.class.getName());
            postcard.navigation();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        App app = App.getInstance();

        // 添加公开的Header
        if (addCommonParams) {
            Request.Builder builder = request.newBuilder()
                    .addHeader("versionNumber", String.valueOf(AppUtils.getVersionCode(app)))
                    .addHeader("versionName", AppUtils.getVersionName(app))
                    .addHeader("device", AppUtils.getDevice(app))
                    .addHeader("appId", appId)
                    .addHeader("platformId", platformId);

            if (User.isLoggedIn()) {
                builder.addHeader("Authorization", "Bearer " + User.getToken());
            }

            RequestBody requestBody = request.body();
            // Only a FormBody that Retrofit tagged with an Invocation is rewritten; other bodies,
            // and forms with no fields, pass through unchanged.
            if (requestBody instanceof FormBody) {
                FormBody formBody = (FormBody) requestBody;
                int size = formBody.size();
                if (size > 0) {
                    Invocation invocation = request.tag(Invocation.class);
                    if (invocation != null) {
                        Map<String, Object> params = new LinkedHashMap<>(size);
                        String name;
                        List<?> argumentList = invocation.arguments();
                        Annotation[][] annotations = invocation.method().getParameterAnnotations();
                        // skippedNulls counts null arguments skipped so far. Retrofit leaves out
                        // form fields for null arguments, so field i is matched to argument
                        // i + skippedNulls.
                        int skippedNulls = 0;
                        // For example, arguments (null, 5, "x") with fields b and c map field 0 to
                        // argument 1 and field 1 to argument 2, giving {"b":5,"c":"x"} with the
                        // number left unquoted.
                        for (int i = 0; i < size; i++) {
                            name = formBody.name(i);
                            Object value = null;
                            // 有些参数是默认null的
                            while (argumentList.size() > i + skippedNulls && (value = argumentList.get(i + skippedNulls)) == null) {
                                skippedNulls++;
                            }
                            // Annotations are looked up at the same shifted index. Once the
                            // arguments run out, the field takes the else branch.
                            if (value != null && annotations.length > i + skippedNulls) {
                                // An ArrayParam field carries the string made by
                                // JsonConverterFactory's converter. The form value is decoded and,
                                // when isArray is set, parsed back into a String[]; a FileList of
                                // two images, for instance, leaves as a two-element array.
                                if (HttpClientFactory.hasArrayAnnotation(annotations[i + skippedNulls])) {
                                    value = HttpClientFactory.convertParam(annotations[i + skippedNulls], URLDecoder.decode(formBody.encodedValue(i), "utf-8"));
                                } else if (value instanceof ValueWrapperInterface) {
                                    // A value wrapped by HttpClientFactory.wrap is sent as its
                                    // inner object, so Gson serializes it with its real type.
                                    value = ((ValueWrapperInterface) value).getValue();
                                }
                            } else {
                                // Fields past the known arguments (a list or map argument sends
                                // several) keep their URL-decoded string.
                                value = URLDecoder.decode(formBody.encodedValue(i), "utf-8");
                            }
                            params.put(name, value);
                        }
                        // The JSON body replaces the form body under the same HTTP method, and the
                        // content type becomes application/json.
                        requestBody = RequestBody.create(jsonMediaType, GsonProvider.get().toJson(params));
                        builder.method(request.method(), requestBody);
                    }
                }
            }
            request = builder.build();
        }

        // A thrown failure is held instead of rethrown, so that the backup host can still be
        // tried.
        Response response = null;
        Throwable exception = null;
        try {
            response = chain.proceed(request);
        } catch (Throwable e) {
            exception = e;
        }
        // 请求失败时切换到备用域名重试
        if (response == null || (response.code() >= 300 && response.code() < 500 && response.code() != 401) || response.code() == 503) {
            String host = request.url().host();
            // The backup is tried only when the request went to the primary host and a backup host
            // is configured. Only the host changes; path, query, headers and body stay the same.
            if (hostOf(AppUrls.primaryHost()).equals(host) && AppUrls.backupPrimaryHost != null) {
                try {
                    if (response != null) {
                        response.close();
                    }
                    Request.Builder builder = request.newBuilder();
                    HttpUrl.Builder urlBuilder = request.url().newBuilder();
                    urlBuilder.host(hostOf(AppUrls.backupPrimaryHost));
                    response = chain.proceed(builder
                            .url(urlBuilder.build())
                            .build());
                    AppUrls.primaryBackupUsed = true;
                } catch (Throwable throwable) {
                    // A failure on the backup replaces the original exception or response, which
                    // is dropped.
                    handleSslError(throwable);
                    throw toIOException(throwable);
                }
            } else if (hostOf(AppUrls.secondaryHost()).equals(host) && AppUrls.backupSecondaryHost != null) {
                try {
                    if (response != null) {
                        response.close();
                    }
                    Request.Builder builder = request.newBuilder();
                    HttpUrl.Builder urlBuilder = request.url().newBuilder();
                    urlBuilder.host(hostOf(AppUrls.backupSecondaryHost));
                    response = chain.proceed(builder
                            .url(urlBuilder.build())
                            .build());
                    AppUrls.secondaryBackupUsed = true;
                } catch (Throwable throwable) {
                    handleSslError(throwable);
                    throw toIOException(throwable);
                }
            } else if (exception != null) {
                // A request to any other host that threw is rethrown here; error responses from
                // other hosts fall through and are returned unchanged.
                handleSslError(exception);
                throw toIOException(exception);
            }
        }

        // This checks the final response, so a 401 from a backup host also triggers it. The
        // listener is posted through ThreadUtils rather than called inline.
        if (response.code() == 401 && User.isLoggedIn()) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    SessionListener listener = ServiceLocator.getInstance()
                            .getService(SessionListener.class);
                    if (listener != null) {
                        listener.onUnauthorized();
                    }
                }
            });
        }

        // A 402 from a primary or secondary host was already retried above, so in that case this
        // sees the backup's answer.
        if (response.code() == 402 && User.isLoggedIn()) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    SessionListener listener = ServiceLocator.getInstance()
                            .getService(SessionListener.class);
                    if (listener != null) {
                        listener.onPaymentRequired();
                    }
                }
            });
        }

        try {
            // Responses from the time server host are skipped. Any other response with a parseable
            // Date header sets the server time in milliseconds, and errors here are only printed,
            // so they never fail the call.
            if (!hostOf(AppUrls.timeServerHost()).equals(request.url().host())) {
                Date date = response.headers().getDate("Date");
                if (date != null) {
                    ServerTimeUtils.setServerTime(date.getTime());
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return response;
    }

    /**
     * Opened through the transparent route that handleSslError starts; run expects an Activity as
     * its first argument.
     */
    public static class CertificateErrorHandler implements TaskCallback {
        /**
         * Set by handleSslError before it navigates. Nothing in this class resets it, so the
         * warning opens at most once per process.
         */
        private static boolean certShown;

        @Override
        public void run(Object... args) {
            Activity activity = (Activity) args[0];
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
                dialog.setHeader(activity.getString(R.string.wx_tips));
                dialog.setNegativeText(null);
                dialog.setPositiveText("我知道了");
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        activity.finish();
                    }
                });
                // The only way out is the positive button, which dismisses the dialog and finishes
                // the host activity.
                dialog.setCancelable(false);
                dialog.setTitle("网站证书校验失败,请检查手机时间是否准确");
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }
}
