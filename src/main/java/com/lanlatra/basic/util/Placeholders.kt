package com.lanlatra.basic.util

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.content.Context
import com.lanlatra.resource.R

/** What an image shows until it has loaded: a plain grey. */
fun Context.placeholderDrawable(): Drawable = ColorDrawable(DisplayUtils.getColor(this, R.color.colorPlaceholder))
