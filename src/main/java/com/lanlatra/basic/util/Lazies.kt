package com.lanlatra.basic.util

import android.app.Activity
import android.content.Context

/** A lazy value for one thread (a screen's main thread). */
fun <T> simpleLazy(init: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, init)

/** A lazy value that any thread may ask for first. */
fun <T> createLazy(init: () -> T): Lazy<T> = lazy(init)

/** The activity behind this context, or null. */
val Context.activity: Activity?
    get() = ActivityUtils.getActivity(this)
