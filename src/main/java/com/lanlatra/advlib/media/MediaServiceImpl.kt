/*
 * Process-wide singleton over the short-video SDK setup: init forwards to MediaInitHelper, and
 * isDPInited reads the flag that helper's init listener sets.
 */
package com.lanlatra.advlib.media

import android.app.Application
import androidx.annotation.Keep

@Keep
class MediaServiceImpl {


    fun init(application: Application) {
        MediaInitHelper.init(application)
    }


    fun isDPInited(): Boolean {
        return MediaInitHelper.isDPInited
    }

    fun hasDpSDK(): Boolean = true


    companion object {
        private val instance = MediaServiceImpl()

        fun getInstance(): MediaServiceImpl {
            return instance;
        }
    }
}
