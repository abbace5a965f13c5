/*
 * Navigates from the receiving context to the screen ARouter has registered under the
 * "/user/login" path.
 */
package com.lanlatra.basic.util

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter

/** Opens the login screen. */
fun Context.startLoginActivity() {
    ARouter.getInstance().build("/user/login").navigation(this)
}
