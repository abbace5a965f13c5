package common.net.http.model.base

import app.net.converter.JsonConverterFactory
import app.net.interceptor.HttpClientFactory
import com.lanlatra.basic.util.GsonProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

/**
 * Base of the models that call one Retrofit service S. The service is made for getBaseUrl(),
 * which is read on each call, and made anew when that URL changes.
 */
abstract class BaseServiceModel<S : Any> {
    private var service: S? = null
    private var serviceUrl: String? = null

    fun getService(): S {
        val url = getBaseUrl()
        val current = service
        if (current != null && url == serviceUrl) return current
        return newService(url, getServiceClass())
            .also {
                service = it
                serviceUrl = url
            }
    }

    /** Runs the request off the main thread and delivers its result on the main thread. */
    fun <T : Any> applyTransformer(o: Observable<T>): Observable<T> = onIoToMain(o)

    abstract fun getBaseUrl(): String

    abstract fun getServiceClass(): Class<S>
}

/** The service cls on baseUrl: the short-timeout client, the JSON converter and RxJava 3 calls. */
fun <X : Any> newService(baseUrl: String, cls: Class<X>): X = Retrofit.Builder()
    .baseUrl(baseUrl)
    .client(HttpClientFactory.shortTimeoutClient())
    .addConverterFactory(JsonConverterFactory.create(GsonProvider.get()))
    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
    .build()
    .create(cls)

/** Runs the request off the main thread and delivers its result on the main thread. */
fun <T : Any> onIoToMain(o: Observable<T>): Observable<T> =
    o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
