package com.lanlatra.basic.exception

import com.lanlatra.basic.app.App
import com.lanlatra.http_lib.R

/**
 * The text a user is shown for a failed request: the server's message for a reply that failed,
 * the network error text for anything else (no connection, HTTP error, unreadable reply).
 */
object ExceptionUtil {
    fun message(e: Throwable): String =
        (e as? ApiException)?.message ?: App.getInstance().getString(R.string.request_network_default_error_msg)

    fun getErrorMessage(e: Throwable): String = message(e)
}

fun getErrorMessage(e: Throwable): String = ExceptionUtil.message(e)
