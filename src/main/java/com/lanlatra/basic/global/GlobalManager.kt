package com.lanlatra.basic.global

import android.app.Application

/**
 * Process-wide references the app sets when it starts.
 */
object GlobalManager {
    @JvmStatic
    lateinit var application: Application
}
