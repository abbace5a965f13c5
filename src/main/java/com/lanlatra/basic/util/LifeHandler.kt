package com.lanlatra.basic.util

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Posts to the main thread for a page: what is posted runs only while the page lives, and is
 * dropped when it is destroyed. Nothing is posted once it is destroyed.
 */
class LifeHandler(private val owner: LifecycleOwner) : LifecycleEventObserver {
    private val handler = Handler(Looper.getMainLooper())
    private var observing = false

    fun post(r: Runnable): Boolean = alive() && handler.post(r)

    fun postDelayed(r: Runnable, delayMillis: Long): Boolean = alive() && handler.postDelayed(r, delayMillis)

    /** Removes r; true when it was still waiting to run. */
    fun removeCallbacks(r: Runnable): Boolean {
        val pending = handler.hasCallbacks(r)
        handler.removeCallbacks(r)
        return pending
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            handler.removeCallbacksAndMessages(null)
            source.lifecycle.removeObserver(this)
        }
    }

    private fun alive(): Boolean {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return false
        if (!observing) {
            observing = true
            owner.lifecycle.addObserver(this)
        }
        return true
    }
}
