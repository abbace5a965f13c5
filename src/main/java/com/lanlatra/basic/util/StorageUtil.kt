package com.lanlatra.basic.util

import com.lanlatra.basic.app.App
import java.util.Locale

object StorageUtil {
    /** The free room of the app's storage, e.g. "12.3GB" or "512.0MB". */
    @JvmStatic
    fun getRemainingStorage(): String {
        val mb = App.getInstance().filesDir.usableSpace / (1024.0 * 1024)
        return if (mb >= 1024) String.format(Locale.US, "%.1fGB", mb / 1024) else String.format(Locale.US, "%.1fMB", mb)
    }
}
