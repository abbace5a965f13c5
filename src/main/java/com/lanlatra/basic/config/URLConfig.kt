package com.lanlatra.basic.config

import com.lanlatra.basic.host.AppUrls

/**
 * Base URLs of the API and of its second version, derived from the backend setting when read.
 */
object URLConfig {
    val URL_API: String
        get() = AppUrls.server()

    val URL_API_V2: String
        get() = AppUrls.server() + "v2/"
}
