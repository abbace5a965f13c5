package com.lanlatra.basic.adapter

import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanlatra.basic.glide.GlideRequest
import com.lanlatra.basic.util.ImageLoadUtil

/**
 * A row's holder: finds its views by id once and sets them.
 */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(@IdRes id: Int): T =
        (views[id] ?: itemView.findViewById<View>(id).also { views.put(id, it) }) as T

    fun findView(@IdRes id: Int): View = getView(id)

    fun setText(@IdRes id: Int, text: CharSequence?) {
        getView<TextView>(id).text = text
    }

    fun setVisibility(@IdRes id: Int, visibility: Int) {
        getView<View>(id).visibility = visibility
    }

    fun setChecked(@IdRes id: Int, checked: Boolean) {
        getView<CompoundButton>(id).isChecked = checked
    }

    fun setSelected(@IdRes id: Int, selected: Boolean) {
        getView<View>(id).isSelected = selected
    }

    /** Sets the view's own tag, which its listeners read back. */
    fun setTag(@IdRes id: Int, tag: Any?) {
        getView<View>(id).tag = tag
    }

    fun setOnClickListener(@IdRes id: Int, listener: View.OnClickListener?) {
        getView<View>(id).setOnClickListener(listener)
    }

    fun setOnClick(@IdRes id: Int, listener: View.OnClickListener) = setOnClickListener(id, listener)

    fun setItemTag(tag: Any?) {
        itemView.tag = tag
    }

    /** The listener gets the row's view. */
    fun setOnItemClickListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
    }

    fun setImageUrl(@IdRes id: Int, url: String?) {
        Glide.with(itemView).load(url).into(getView<ImageView>(id))
    }

    /** Loads url into the image view with Glide, with the request options set by options. */
    fun loadImage(@IdRes id: Int, url: String?, options: GlideRequest<Drawable>.() -> GlideRequest<*>) {
        ImageLoadUtil.load(getView(id), url, options)
    }

    /** Shows the drawable res in the image view, in place of any load still under way. */
    fun loadImageResource(@IdRes id: Int, @DrawableRes res: Int) {
        Glide.with(itemView).load(res).into(getView<ImageView>(id))
    }
}
