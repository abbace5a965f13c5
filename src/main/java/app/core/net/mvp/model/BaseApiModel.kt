package app.core.net.mvp.model

import common.net.http.model.base.BaseServiceModel
import common.net.http.model.base.newService
import io.reactivex.rxjava3.core.Observable
import java.lang.reflect.ParameterizedType

/**
 * Base of the models that call the service S named by their subclass, e.g.
 * BaseApiModel<UserService>. service() is S on baseUrl(); api(url) makes S on another base URL for
 * one request.
 */
abstract class BaseApiModel<S : Any> : BaseServiceModel<S>() {
    abstract fun baseUrl(): String

    override fun getBaseUrl(): String = baseUrl()

    @Suppress("UNCHECKED_CAST")
    override fun getServiceClass(): Class<S> {
        var type: Class<*> = javaClass
        while (type.superclass != BaseApiModel::class.java) {
            type = type.superclass
        }
        return (type.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<S>
    }

    fun service(): S = getService()

    fun api(baseUrl: String): S = newService(baseUrl, getServiceClass())

    fun <T : Any> wrapObservable(o: Observable<T>): Observable<T> = applyTransformer(o)
}
