package com.lanlatra.basic.config

import com.lanlatra.basic.host.AppUrls

/**
 * The API's base URL, read from the backend setting each time it is asked for.
 */
object ApiConfig {
    fun baseUrl(): String = AppUrls.server()
}
