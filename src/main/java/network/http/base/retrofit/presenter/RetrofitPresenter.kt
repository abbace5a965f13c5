package network.http.base.retrofit.presenter

import com.lanlatra.basic.host.AppUrls
import common.net.http.model.base.onIoToMain
import io.reactivex.rxjava3.core.Observable
import network.http.base.retrofit.RetrofitFactory
import java.lang.reflect.ParameterizedType

/**
 * Calls the Retrofit API named by the subclass (RetrofitPresenter<API>) on getBaseUrl(), read
 * when the API is first used.
 */
abstract class RetrofitPresenter<API : Any> {
    val defaultApi: API by lazy {
        RetrofitFactory.build {
            it.baseUrl(getBaseUrl())
            false
        }.create(apiClass())
    }

    @Suppress("UNCHECKED_CAST")
    fun apiClass(): Class<API> =
        (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<API>

    open fun getBaseUrl(): String = AppUrls.server()

    /** Runs the request on io and delivers on the main thread. */
    fun <T : Any> Observable<T>.withSchedule(): Observable<T> = onIoToMain(this)
}
