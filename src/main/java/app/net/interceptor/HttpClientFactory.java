/*
 * Builds the app's OkHttp clients and holds helpers that ApiRequestInterceptor uses when turning
 * form fields into JSON. interceptedBuilder stacks the cookie interceptors and
 * ApiRequestInterceptor on a builder that logs full bodies and, because isProxyEnabled returns
 * false, bypasses any proxy. Two lazily built clients differ in their timeouts and DNS.
 */
package app.net.interceptor;

import com.lanlatra.basic.annotation.ArrayParam;
import com.lanlatra.basic.app.App;
import com.lanlatra.basic.util.GsonProvider;

import app.common.log.util.LogUtils;
import app.net.ValueWrapperInterface;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.internal.proxy.NullProxySelector;
import okhttp3.logging.HttpLoggingInterceptor;

public final class HttpClientFactory {
    /**
     * Annotation types that make a form field be read back from its string form; ArrayParam is the
     * only entry.
     */
    private static final List<Class<? extends Annotation>> arrayAnnotations = Collections.singletonList(ArrayParam.class);

    /**
     * Parses the value as a JSON string array only when an ArrayParam with isArray set is present;
     * otherwise the string is returned unchanged. For example, the text ["a","b"] becomes a
     * two-element String[] only with isArray.
     */
    public static Object convertParam(Annotation[] annotations, String value) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof ArrayParam) {
                ArrayParam arrayParam = (ArrayParam) annotation;
                if (arrayParam.isArray()) {
                    return GsonProvider.get()
                            .fromJson(value, String[].class);
                }
            }
        }

        return value;
    }

    public static OkHttpClient.Builder interceptedBuilder() {
        // Application interceptors run in the order they are added. Cookies are attached first,
        // CookieSaveInterceptor then sees the final response after ApiRequestInterceptor's backup
        // retry, and the logging network interceptor sees each real attempt.
        return defaultBuilder().addInterceptor(new CookieRequestInterceptor())
                .addInterceptor(new CookieSaveInterceptor())
                .addInterceptor(new ApiRequestInterceptor());
    }

    /**
     * ApiRequestInterceptor unwraps arguments wrapped here before JSON serialization.
     */
    public static ValueWrapperInterface wrap(Object body) {
        return new ValueWrapper(body);
    }

    /**
     * Holder classes build each client on first use, thread-safely through class initialization,
     * and reuse it afterwards.
     */
    public static OkHttpClient shortTimeoutClient() {
        return ShortTimeoutClientHolder.client;
    }

    public static OkHttpClient longTimeoutClient() {
        return LongTimeoutClientHolder.client;
    }

    public static OkHttpClient.Builder defaultBuilder() {
        return createBuilder(true);
    }

    public static OkHttpClient.Builder createBuilder(boolean isDebug) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        if (isDebug) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    LogUtils.log("HttpUtils", message);
                }
            });
            // BODY level logs complete request and response bodies, while the three redacted
            // headers hide the token and cookies.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            loggingInterceptor.redactHeader("Authorization");
            loggingInterceptor.redactHeader("Cookie");
            loggingInterceptor.redactHeader("Set-Cookie");
            builder.addNetworkInterceptor(loggingInterceptor);
        }

        // 是否启动代理
        if (!isProxyEnabled()) {
            // Sets both the proxy and the selector, so no system proxy is picked up.
            builder.proxy(Proxy.NO_PROXY).proxySelector(new NullProxySelector());
        } else {
            builder.proxySelector(new NoLocalProxySelector());
        }

        return builder;
    }

    public static boolean hasArrayAnnotation(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (arrayAnnotations.contains(annotation.annotationType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Constant false, so createBuilder always takes the no-proxy branch.
     */
    public static boolean isProxyEnabled() {
        return false;
    }

    private static class ValueWrapper implements ValueWrapperInterface {
        private final Object value;

        private ValueWrapper(Object value) {
            this.value = value;
        }

        @Override
        public Object getValue() {
            return value;
        }
    }

    // 本地地址不走代理
    private static class NoLocalProxySelector extends ProxySelector {

        private final ProxySelector defaultSelector;

        NoLocalProxySelector() {
            defaultSelector = ProxySelector.getDefault();
        }

        private boolean isLocalHost(URI uri) {
            String host = uri.getHost();
            return "127.0.0.1".equals(host) || "localhost".equals(host);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException failure) {
            if (uri == null || address == null || failure == null) {
                throw new IllegalArgumentException("Arguments can't be null.");
            }
        }

        @Override
        public List<Proxy> select(URI uri) {
            if (uri == null) {
                throw new IllegalArgumentException("uri must not be null");
            }
            // Local hosts, or any host when no default selector exists, connect directly.
            if (defaultSelector != null && !isLocalHost(uri)) {
                return defaultSelector.select(uri);
            }

            return Collections.singletonList(Proxy.NO_PROXY);
        }
    }

    private static class LongTimeoutClientHolder {
        /**
         * Read and write timeouts of Integer.MAX_VALUE milliseconds, about 24.8 days, leave long
         * transfers effectively unbounded, while connecting still fails after 5 seconds.
         */
        private static final OkHttpClient client = interceptedBuilder()
                .readTimeout(Integer.MAX_VALUE, TimeUnit.MILLISECONDS)
                .writeTimeout(Integer.MAX_VALUE, TimeUnit.MILLISECONDS)
                .connectTimeout(5 * 1000, TimeUnit.MILLISECONDS)
                .build();
    }

    private static class ShortTimeoutClientHolder {
        /**
         * Needs App.getInstance() on first use, because its DNS resolver is created with the
         * application context.
         */
        private static final OkHttpClient client = interceptedBuilder()
                .readTimeout(5 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(5 * 1000, TimeUnit.MILLISECONDS)
                .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                .dns(new HttpDnsResolver(App.getInstance()))
                .build();
    }
}
