package com.view.binding.ktx

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes

/** The view id of this activity's layout, found when first used. */
fun <T : View> Activity.lazyBindView(@IdRes id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { findViewById<T>(id)!! }
