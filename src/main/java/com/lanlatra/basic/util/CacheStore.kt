package com.lanlatra.basic.util

import java.util.concurrent.ConcurrentHashMap

/**
 * Values kept for the life of the process, by key.
 */
object CacheStore {
    private val cache = ConcurrentHashMap<String, Any>()

    @JvmStatic
    fun cache(): MutableMap<String, Any> = cache
}
