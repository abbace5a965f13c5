package com.lanlatra.basic.net.service

import com.lanlatra.basic.host.AppUrls

/**
 * The keys that select a service's base URL: each is that URL, derived from the backend setting
 * when read.
 */
object ServiceKeys {
    fun score(): String = AppUrls.server()

    fun mall(): String = AppUrls.server() + "mall/"

    fun member(): String = AppUrls.server() + "member/"
}
