package core.net.api.mvp.model

import common.net.http.model.base.newService
import common.net.http.model.base.onIoToMain
import io.reactivex.rxjava3.core.Observable

/**
 * Base of the models whose service is chosen by a key of ServiceKeys, which is the service's base
 * URL. service() is serviceClass for serviceKey, createService(key) the same class for another
 * key; each is made once per key.
 */
abstract class BaseServiceModel<S : Any> {
    private val services = HashMap<String, S>()

    abstract val serviceKey: String

    abstract val serviceClass: Class<S>

    fun service(): S = createService(serviceKey)

    fun createService(key: String): S = services.getOrPut(key) { newService(key, serviceClass) }

    /** Runs the request off the main thread and delivers its result on the main thread. */
    fun <T : Any> Observable<T>.apiObserver(): Observable<T> = onIoToMain(this)
}
