/*
 * Binds each SimpleVideo into an item_author_video row: name, actor, formatted tags and total, a
 * center-cropped thumbnail with a placeholder, and the score. Tapping the whole row opens the
 * detail page through ARouter.
 */
package com.lanlatra.video.comment

import android.content.Context
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.adapter.BaseRecyclerAdapter
import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.util.placeholderDrawable
import com.lanlatra.bean2.SimpleVideo
import com.lanlatra.video.modules_player.R
import video.util.format.VideoFormatter

class AuthorVideoAdapter : BaseRecyclerAdapter<SimpleVideo>() {

    override fun getItemLayoutId(position: Int): Int = R.layout.item_author_video

    private val adapterContext: Context
        get() = context

    override fun convert(holder: BaseViewHolder, position: Int, item: SimpleVideo) {
        holder.setText(R.id.tv_name, item.vodName)
        holder.setText(R.id.tv_performer, item.vodActor)
        holder.setText(R.id.tv_tag, VideoFormatter.tags(item))
        holder.setText(R.id.tv_total, VideoFormatter.total(item))
        // The placeholder drawable comes from the adapter's context when the load is configured
        // for this row.
        holder.loadImage(R.id.vop_pic, item.vodPicThumb) {
            centerCrop()
                .placeholder(adapterContext.placeholderDrawable())
        }
        holder.setText(R.id.tv_score, item.vodDoubanScore.toString())
        holder.itemView.setOnClickListener {
            openDetail(item, it)
        }
    }

    private fun openDetail(item: SimpleVideo, view: View) {
        openDetailPage(adapterContext, item, view)
    }

    private fun openDetailPage(context: Context, item: SimpleVideo, view: View) {
        // The id is sent under the key video_id as a string, so the receiving route must read a
        // string extra rather than an int.
        ARouter.getInstance()
            .build("/player/detail")
            .withString("video_id", item.id.toString())
            .navigation(context)
    }

}
