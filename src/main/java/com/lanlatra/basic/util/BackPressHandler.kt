package com.lanlatra.basic.util

/**
 * A page that may take the Back key before its activity does.
 */
interface BackPressHandler {
    /** Whether the page took the Back key. */
    fun onBackPressed(): Boolean
}
