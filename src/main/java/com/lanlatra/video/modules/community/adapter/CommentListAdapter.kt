/*
 * Binds each loaded ArticleComment to a comment row and leaves the position after the last comment
 * to BaseLoadMoreAdapter's footer. getItemViewType tells the two apart by position, and
 * onBindViewHolder hands footer holders back to the base class before touching any comment view.
 */
package com.lanlatra.video.modules.community.adapter

import com.lanlatra.basic.adapter.BaseLoadMoreAdapter
import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.util.formatTime
import com.lanlatra.video.modules.community.bean.ArticleComment
import com.lanlatra.video.modules_community.R

/**
 * An article's comments, page after page; a tap on a comment's reply calls onReply with it.
 */
class CommentListAdapter(private val onReply: (ArticleComment) -> Unit) : BaseLoadMoreAdapter<ArticleComment>() {
    /**
     * With 20 comments loaded, positions 0 to 19 are comment rows and position 20, equal to
     * getDataCount(), is the footer.
     */
    override fun getItemViewType(position: Int): Int =
        if (position == getDataCount()) footerViewType() else R.layout.item_article_comment

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Footer holders have none of the comment views, so they must return here.
        if (holder.itemViewType == footerViewType()) return super.onBindViewHolder(holder, position)
        val item = getItem(position)
        holder.loadImage(R.id.iv_head_img, item.avatar) { centerCrop().placeholder(R.drawable.ic_default_head_img) }
        holder.setText(R.id.tv_nickname, item.nickname)
        holder.setText(R.id.tv_content, item.content)
        // The backend sends time in seconds, and formatTime gets milliseconds: 1700000000 becomes
        // 1700000000000.
        holder.setText(R.id.tv_last_update, formatTime(item.time * 1000))
        holder.setOnClick(R.id.tv_reply) { onReply(item) }
    }
}
