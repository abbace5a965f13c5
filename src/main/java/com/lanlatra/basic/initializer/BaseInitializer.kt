package com.lanlatra.basic.initializer

import android.os.SystemClock
import android.util.Log

/**
 * A named piece of the app's start-up work. The application runs them through [run].
 */
abstract class BaseInitializer {

    abstract fun init()

    abstract fun getName(): String

    companion object {
        /**
         * Runs the initializers in order on the calling thread and logs how long each took.
         */
        @JvmStatic
        fun run(vararg initializers: BaseInitializer) {
            for (initializer in initializers) {
                val start = SystemClock.elapsedRealtime()
                initializer.init()
                Log.i("Initializer", "${initializer.getName()}: ${SystemClock.elapsedRealtime() - start} ms")
            }
        }
    }
}
