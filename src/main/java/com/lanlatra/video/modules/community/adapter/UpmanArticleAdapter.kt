/*
 * Lists articles with time, title, cover, comment count and a like checkbox. Each row tags its
 * article on both the checkbox and the item view, so two shared listeners can find the tapped
 * article. A tap on the item opens the article detail route with its id. A tap on the checkbox
 * flips the like locally and then passes the article to the constructor lambda.
 */
package com.lanlatra.video.modules.community.adapter

import android.view.View
import android.widget.CheckBox
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.adapter.CommonListAdapter
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.network.NetworkMonitor
import com.lanlatra.basic.util.formatTime
import com.lanlatra.basic.util.startLoginActivity
import com.lanlatra.video.modules.community.bean.UpmanArticle
import com.lanlatra.video.modules.community.util.formatCount
import com.lanlatra.video.modules_community.R

class UpmanArticleAdapter(private val onLikeClickListener: (UpmanArticle) -> Unit) :
        CommonListAdapter<UpmanArticle>() {

    private val likeClickListener = View.OnClickListener {
        handleLikeClick(it)
    }

    private val detailClickListener = View.OnClickListener {
        handleDetailClick(it)
    }

    /**
     * 点击文章，进入文章详情
     */
    private fun handleDetailClick(view: View) {
        val article = view.tag as UpmanArticle
        ARouter.getInstance().build("/community/article_detail")
                .withInt("article_id", article.id)
                .navigation(context)
    }


    private fun handleLikeClick(view: View) {
        val article = view.tag as UpmanArticle
        val checkBox = view as CheckBox
        // Both network and login are needed. Otherwise the box, already toggled by the click, is
        // reset to isLiked, and only a logged-out user is sent to log in.
        if (NetworkMonitor.isNetworkAvailable() && User.isLogin()) {
            // The bean's flag is flipped instead of reading isChecked; liked with 10 likes becomes
            // unliked with 9, and the text is set here since no list refresh is requested.
            article.isLiked = !article.isLiked
            val delta = if(!article.isLiked)-1 else 1
            article.likeCount = article.likeCount + delta
            checkBox.text = formatCount(article.likeCount)
            checkBox.isChecked = article.isLiked
            onLikeClickListener.invoke(article)
        } else {
            checkBox.isChecked = article.isLiked
            if (!User.isLogin())
                context.startLoginActivity()
        }
    }


    override fun convert(holder: BaseViewHolder, position: Int, item: UpmanArticle) {
        // createTime is scaled by 1000 before formatting, so it is treated as seconds.
        holder.setText(R.id.tv_time, formatTime(item.createTime * 1000))
        holder.setText(R.id.tv_title, item.title)
        val checkBox = holder.findView(R.id.cb_like) as CheckBox
        checkBox.text = formatCount(item.likeCount)
        checkBox.isChecked = item.isLiked
        checkBox.tag = item
        checkBox.setOnClickListener(likeClickListener)
        holder.setText(R.id.tv_comment, formatCount(item.commentCount))
        holder.setImageUrl(R.id.iv_img, item.cover)
        holder.setItemTag(item)
        holder.setOnItemClickListener(detailClickListener)
    }




    override fun getItemLayoutId(position: Int): Int = R.layout.item_up_master_detail_publish
}
