/*
 * Wraps RxJava 3's stock adapter factory. For each service method it asks the stock factory for an
 * adapter and, only for Observable return types, adds subscribeOn and observeOn with the given
 * schedulers. Types the stock factory refuses yield null, so Retrofit tries its next factory.
 */
package network.http.base.retrofit.adapter

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import java.lang.reflect.Type

/**
 * RxJava's call adapter, whose Observables are subscribed on subscribeOn and observed on observeOn.
 */
class SchedulerCallAdapterFactory private constructor(
    private val subscribeOn: Scheduler,
    private val observeOn: Scheduler
) : CallAdapter.Factory() {
    private val rx = RxJava3CallAdapterFactory.create()

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        val adapter = rx.get(returnType, annotations, retrofit) ?: return null
        // Single, Flowable and the other types the stock factory handles are returned as it made
        // them, without the schedulers.
        if (getRawType(returnType) != Observable::class.java) return adapter
        @Suppress("UNCHECKED_CAST")
        adapter as CallAdapter<Any, Observable<*>>
        return object : CallAdapter<Any, Observable<*>> {
            override fun responseType(): Type = adapter.responseType()

            override fun adapt(call: Call<Any>): Observable<*> =
                adapter.adapt(call).subscribeOn(subscribeOn).observeOn(observeOn)
        }
    }

    companion object {
        @JvmStatic
        fun create(subscribeOn: Scheduler, observeOn: Scheduler) = SchedulerCallAdapterFactory(subscribeOn, observeOn)
    }
}
