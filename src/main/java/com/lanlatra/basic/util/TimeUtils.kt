package com.lanlatra.basic.util

/** The times of comments and replies (millis), written as [formatTime] writes them. */
object TimeUtils {
    fun formatTime(millis: Long): String = com.lanlatra.basic.util.formatTime(millis)
}
