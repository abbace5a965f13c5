package com.lanlatra.basic.mvp

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * The presenters of a screen, in order, made by [presenter] and [presenterAt].
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class RequiresPresenters(vararg val value: KClass<*>)

/** The first presenter the host's @RequiresPresenters lists. */
fun <T> presenter(): ReadOnlyProperty<Any?, T> = presenterAt(0)

/**
 * The presenter at index of those the host's @RequiresPresenters lists, made on first use with the
 * host attached as its view (see newPresenter).
 */
fun <T> presenterAt(index: Int): ReadOnlyProperty<Any?, T> = object : ReadOnlyProperty<Any?, T> {
    private var presenter: Any? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val host = thisRef as MvpPresenter
        return (presenter ?: newPresenter(host, host.javaClass.getAnnotation(RequiresPresenters::class.java)!!.value[index].java)
            .also { presenter = it }) as T
    }
}
