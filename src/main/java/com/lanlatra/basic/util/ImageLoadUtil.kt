package com.lanlatra.basic.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.lanlatra.basic.glide.GlideRequest

/**
 * Loads images into views through Glide.
 */
object ImageLoadUtil {
    /** Loads url into view, with the request's options set by options. */
    fun load(view: ImageView, url: String?, options: (GlideRequest<Drawable>) -> GlideRequest<*>) {
        options(GlideRequest.drawable(view)).load(url).into(view)
    }
}
