package com.lanlatra.basic.service

import android.os.SystemClock
import com.app.service.api.SessionListener

/**
 * The session's reward countdown, kept as the moment it ends, so timeLeft goes down by itself.
 */
class RewardSession : SessionListener {
    private var endMillis = 0L

    override var timeLeft: Int
        get() = ((endMillis - SystemClock.elapsedRealtime() + 999) / 1000).coerceAtLeast(0).toInt()
        set(value) {
            endMillis = SystemClock.elapsedRealtime() + value * 1000L
        }
}
