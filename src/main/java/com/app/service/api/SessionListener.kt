package com.app.service.api

/**
 * The watching session's reward: timeLeft is the seconds until it can be claimed, and counts down
 * by itself once set.
 */
interface SessionListener {
    var timeLeft: Int
}
