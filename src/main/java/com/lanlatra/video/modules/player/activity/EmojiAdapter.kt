/*
 * Shows emojis as centered text cells built in code, with no layout file. setList replaces the
 * whole list and redraws every cell, and a cell's click runs onClick with the emoji bound to that
 * cell.
 */
package com.lanlatra.video.modules.player.activity

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.video.modules.player.bean2.EmojiBean

/**
 * Emojis as cells of text of textSizeSp; a tap hands the emoji to onClick.
 */
class EmojiAdapter(
    private val onClick: (EmojiBean) -> Unit,
    private val textSizeSp: Float = 24f,
    private val selectableBackgroundDrawable: Drawable? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var list: List<EmojiBean> = emptyList()

    /**
     * A null list shows as empty, so getItemCount and onBindViewHolder never see null.
     */
    fun setList(list: List<EmojiBean>?) {
        this.list = list.orEmpty()
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            textSize = textSizeSp
            gravity = Gravity.CENTER
            setPadding(12, 12, 12, 12)
            // Each cell gets a new drawable from the constant state, so cells don't share one
            // drawable's pressed state. A null drawable, or one with no constant state, leaves the
            // cell with no background.
            background = selectableBackgroundDrawable?.constantState?.newDrawable()
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = list[position]
        (holder.itemView as TextView).text = bean.emoji
        holder.itemView.setOnClickListener { onClick(bean) }
    }
}
