package com.lanlatra.basic.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    /** The time millis written with pattern, e.g. "yyyy-MM-dd". */
    fun format(millis: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(millis))
}

/** The time millis as a date and minute, e.g. "2024-05-01 08:30". */
fun formatTime(millis: Long): String = DateUtils.format(millis, "yyyy-MM-dd HH:mm")
