package com.lanlatra.basic.util

import android.view.View

/** Hides the view without taking its place, keeping it attached. */
fun View.setGone() {
    visibility = View.GONE
}

fun View.setLayoutHeight(height: Int) {
    layoutParams = layoutParams.apply { this.height = height }
}
