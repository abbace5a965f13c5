/*
 * Binds topic comments with a like checkbox, a delete link for the user's own comments and a
 * report menu. Each row's bean is stored on its checkbox tag so one shared like listener can find
 * the tapped comment. A like updates the bean and counter locally, then passes the bean to the
 * constructor lambda. Delete taps go to the listener from setDeleteListener, and report results
 * run the optional callback from setActionDoneCallback.
 */
package com.lanlatra.video.modules.community.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CheckBox
import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.adapter.CommonListAdapter
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.glide.GlideRequest
import com.lanlatra.basic.network.NetworkMonitor
import com.lanlatra.basic.util.formatTime
import com.lanlatra.basic.util.showToast
import com.lanlatra.basic.util.startLoginActivity
import com.lanlatra.video.modules.community.bean.TopicCommentListBean
import com.lanlatra.video.modules.community.util.formatCount
import com.lanlatra.video.modules_community.R
import module.community.api.report.ReportService
import component.service.core.registry.ServiceLocator

class TopicCommentAdapter(private val onLikeListener:(TopicCommentListBean)->Unit)
    : CommonListAdapter<TopicCommentListBean>() {
    /**
     * lateinit, so setDeleteListener must be called before any delete link is tapped, or
     * onDeleteClick throws UninitializedPropertyAccessException.
     */
    private lateinit var onDelItemClickListener: OnDeleteItemListener
    private var actionDoneCallback: (() -> Unit)? = null
    private val likeClickListener: View.OnClickListener =
            View.OnClickListener {
                likeClickHandle(it)
            }


    /**
     *点赞处理
     */
    private fun likeClickHandle(view: View) {
        // The tag holds the row's bean, set in convert.
        val checkBox = view as CheckBox
        if (User.isLogin()) {
            val listBean = checkBox.tag as TopicCommentListBean
            if (NetworkMonitor.getInstance().getNetworkState().isAvailable()) {
                // When the click arrives the CheckBox has already toggled, so isChecked is the new
                // state: 1 means liked, 2 not liked, and the count follows by one, e.g. 5 becomes
                // 6 on a like.
                listBean.likeStatus = if (checkBox.isChecked) 1 else 2
                if (listBean.likeStatus == 1)
                    listBean.likeCount = listBean.likeCount + 1//点赞+1
                else
                    listBean.likeCount = listBean.likeCount - 1//取消点赞-1
                notifyDataSetChanged()
                onLikeListener.invoke(listBean)
            } else {
                // Offline, the box is put back to the bean's stored state, undoing the toggle the
                // click made.
                checkBox.isChecked = listBean.likeStatus == 1
                context.showToast(R.string.request_network_default_error_msg)
            }
        } else {//未登录
            // A logged-out tap leaves the box unchecked and opens login without touching the bean.
            checkBox.isChecked = false
            context.startLoginActivity()
        }
    }

    interface OnDeleteItemListener {
        fun onDelete(item: TopicCommentListBean)
    }

    fun setDeleteListener(listener: OnDeleteItemListener) {
        this.onDelItemClickListener = listener
    }

    fun setActionDoneCallback(callback: (() -> Unit)?) {
        this.actionDoneCallback = callback
    }

    fun getActionDoneCallback() = actionDoneCallback


    override fun convert(holder: BaseViewHolder, position: Int, item: TopicCommentListBean) {
        holder.loadImage(R.id.iv_head_img, item.avatar, CommentHeadImageLoader.INSTANCE)
        holder.setText(R.id.tv_nickname, item.nickname)
        holder.setText(R.id.tv_content, item.content)
        // createTime is scaled by 1000 before formatting, so it is treated as seconds.
        holder.setText(R.id.tv_last_update, formatTime(item.createTime * 1000))
        holder.setVisibility(R.id.star, (View.GONE))
        val cbCommentLike = holder.findView(R.id.cb_comment_like) as CheckBox
        cbCommentLike.text = formatCount(item.likeCount)
        cbCommentLike.isChecked = item.likeStatus == 1 //点赞状态
        // Rows are recycled, so the tag and listener are set again on every bind to point at this
        // item.
        cbCommentLike.tag = item
        cbCommentLike.setOnClickListener(likeClickListener)
        if (item.isSelf == 1) {
            holder.setVisibility(R.id.tv_del_comment, View.VISIBLE)
        } else {
            holder.setVisibility(R.id.tv_del_comment, View.GONE)
        }
        //删除
        holder.setOnClickListener(R.id.tv_del_comment) {
            onDeleteClick(item, it)
        }
        //不感兴趣 屏蔽
        holder.setOnClickListener(R.id.iv_report) {
            onReportClick(item, it)
        }
    }

    private fun onDeleteClick(item: TopicCommentListBean, view: View) {
        onDelItemClickListener.onDelete(item)
    }

    private fun onReportClick(item: TopicCommentListBean, view: View) {
        val service = ServiceLocator.getInstance().getService(ReportService::class.java)
        // With no ReportService registered the tap does nothing.
        if (service != null) {
            service.showMenu(context) { optionType ->
                when (optionType) {
                    R.id.menu_action_shield -> {
                        // The shield option reports the author's uid with type 4, the
                        // not-interested option reports the comment id with type 6, and either
                        // then runs actionDoneCallback if one is set.
                        service.report(4, item.uid.toString())
                        actionDoneCallback?.invoke()
                    }
                    R.id.menu_action_not_interested -> {
                        service.report(6, item.id.toString())
                        actionDoneCallback?.invoke()
                    }
                }
            }
        }
    }

    override fun getItemLayoutId(position: Int): Int = R.layout.item_topic_comment

    /**
     * Shared stateless Glide option for avatars: center-crop with the default head placeholder,
     * with the private constructor leaving INSTANCE as the only object.
     */
    private class CommentHeadImageLoader private constructor() : (GlideRequest<Drawable>) -> GlideRequest<*> {
        companion object {
            val INSTANCE = CommentHeadImageLoader()
        }

        override fun invoke(loadImage: GlideRequest<Drawable>): GlideRequest<*> = loadImage
                .centerCrop()
                .placeholder(R.drawable.ic_default_head_img)
    }
}
