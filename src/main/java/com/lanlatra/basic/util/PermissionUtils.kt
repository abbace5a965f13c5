/*
 * Tells whether all of a set of permissions are granted, by system check or by request results.
 */
package com.lanlatra.basic.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtils {
    /**
     * An empty array counts as granted, since all is true when there is nothing to check.
     */
    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun isAllGranted(grantResults: IntArray): Boolean = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
}
