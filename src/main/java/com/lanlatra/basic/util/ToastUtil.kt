package com.lanlatra.basic.util

import android.content.Context
import android.view.LayoutInflater
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Short toasts, shown with the application context so they outlive the screen that asks.
 */
object ToastUtil {
    fun show(context: Context, message: String) {
        Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT).show()
    }

    fun showToast(context: Context, message: String) = show(context, message)

    fun show(context: Context, @StringRes message: Int) = show(context, context.getString(message))
}

fun showToast(context: Context, message: String) = ToastUtil.show(context, message)

fun Context.show(message: String) = ToastUtil.show(this, message)

fun Context.showToast(@StringRes message: Int) = ToastUtil.show(this, message)

fun Context.showMessage(message: String) = ToastUtil.show(this, message)

/**
 * A toast showing the layout layoutRes, placed at gravity.
 */
fun Context.showLayout(layoutRes: Int, gravity: Int) {
    val toast = Toast(applicationContext)
    @Suppress("DEPRECATION")
    toast.view = LayoutInflater.from(this).inflate(layoutRes, null)
    toast.setGravity(gravity, 0, 0)
    toast.duration = Toast.LENGTH_SHORT
    toast.show()
}
