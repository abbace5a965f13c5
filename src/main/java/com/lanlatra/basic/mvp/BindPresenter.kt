package com.lanlatra.basic.mvp

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.reflect.KClass

/**
 * The presenters of a screen, made by [presenters].
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class BindPresenter(vararg val value: KClass<*>)

/**
 * The presenter of type T among those the host's @BindPresenter lists, made on first use with the
 * host's context (or no argument), with the host attached as its view; it is detached when the
 * host is destroyed.
 */
inline fun <reified T> MvpPresenter.presenters(): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
    bindPresenter(this, T::class.java)
}

/** The same as [presenters], as the fragments name it. */
inline fun <reified T> MvpPresenter.lazyPresenter(): Lazy<T> = presenters()

@PublishedApi
internal fun <T> bindPresenter(host: MvpPresenter, type: Class<T>): T {
    val listed = host.javaClass.getAnnotation(BindPresenter::class.java)?.value?.map { it.java }.orEmpty()
    val presenterClass = listed.firstOrNull { type.isAssignableFrom(it) }
        ?: throw IllegalStateException("${host.javaClass.name} binds no presenter of ${type.name}")
    return type.cast(newPresenter(host, presenterClass))
}

/**
 * A presenter of presenterClass made with the host's context (or no argument), with the host
 * attached as its view until the host is destroyed.
 */
internal fun newPresenter(host: MvpPresenter, presenterClass: Class<*>): Any {
    val context = (host as? MvpView)?.context ?: (host as? Fragment)?.context ?: host as? Context
    val presenter = presenterClass.constructors.firstOrNull { it.parameterTypes.contentEquals(arrayOf(Context::class.java)) }
        ?.newInstance(context) ?: presenterClass.getConstructor().newInstance()
    if (presenter is BasePresenter<*, *>) {
        @Suppress("UNCHECKED_CAST")
        (presenter as BasePresenter<*, MvpPresenter>).attachView(host)
        (host as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) presenter.detachView()
        })
    }
    return presenter
}
