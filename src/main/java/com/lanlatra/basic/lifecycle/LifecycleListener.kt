package com.lanlatra.basic.lifecycle

/**
 * Told by its screen when the page is ready (views bound) and when it was created (time to load).
 */
interface LifecycleListener {
    fun onPageReady()

    fun onPageCreated()
}
