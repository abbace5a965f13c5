/*
 * Binds CommentReply rows in a comment thread and turns taps into calls on callbacks that the host
 * supplies. Each bind writes the reply into view tags, and the shared like, row and reply-count
 * listeners read it back from the tapped view. Like taps update the reply and the checkbox in
 * place before reporting through likeListener. A row tap opens an action dialog: replying reuses
 * the reply-count path, deleting passes through a confirm dialog to deleteListener, and reporting
 * goes through a reason picker to onReportListener. Avatar taps open the user's page through
 * ARouter from jumpTarget.
 */
package com.lanlatra.video.comment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.adapter.BaseRecyclerAdapter
import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.dialog.ActionDialog
import com.lanlatra.basic.dialog.DialogHelper
import com.lanlatra.basic.glide.GlideRequest
import com.lanlatra.basic.network.NetworkMonitor
import com.lanlatra.basic.util.TimeUtils
import com.lanlatra.basic.util.ToastUtil
import com.lanlatra.basic.util.DisplayUtils
import com.lanlatra.basic.util.startLoginActivity
import com.lanlatra.basic.widget.ClickableSpanTextView
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.video.modules.player.bean2.Comment
import com.lanlatra.video.modules.player.bean2.CommentLikeable
import com.lanlatra.video.modules.player.bean2.CommentReply
import com.lanlatra.video.modules.player.bean2.CommentReplyMore
import com.lanlatra.video.modules.player.utils.CommentUtils
import com.lanlatra.video.modules_player.R
import com.lanlatra.widget_lib.level.MedalLevelViewV2

/**
 * For avatar taps to navigate, jumpTarget must be a Fragment or an Activity; with any other
 * object, openUserPage does nothing.
 */
class CommentReplyAdapter(
    private val likeListener: (comment: Comment?, reply: CommentReply?) -> Unit,
    private val jumpTarget: Any
) : BaseRecyclerAdapter<CommentReply>() {

    /**
     * This adapter has a single call site, and it passes true for replyReport, meaning the id is a
     * reply's id.
     */
    var onReportListener: ((commentId: Int, catId: Int, content: String, replyReport: Boolean) -> Unit)? =
        null

    var deleteListener: ((reply: CommentReply) -> Unit)? = null

    var replyClickListener: ((reply: CommentReply) -> Unit)? = null

    var moreListener: ((moreCommentReply: CommentReplyMore) -> Unit)? = null

    override fun getItemLayoutId(position: Int): Int = R.layout.item_square_sub_comment

    /**
     * These listeners are created once per adapter and shared by all rows, so they learn which
     * reply to act on from the clicked view's tag rather than from a captured item.
     */
    private val likeClickListener = View.OnClickListener {
        onLikeClick(it)
    }

    private val actionClickListener = View.OnClickListener {
        onActionClick(it)
    }

    private val replyCountClickListener = View.OnClickListener {
        onReplyCountClick(it)
    }

    private val adapterContext: Context
        get() = context

    @SuppressLint("SetTextI18n")
    private fun bindReply(holder: BaseViewHolder, reply: CommentReply) {

        // With a reply target, the text becomes the mention followed by a space and the content,
        // and only the mention part is colored. For example, target Ann and content hi give "@Ann
        // hi". Without a target, the text is the plain content.
        val resultContent: CharSequence = run {
            val replyTo = reply.getReplyTo()
            if (replyTo != null) {
                val mention = SpannableString("@${replyTo.getNickname()}")
                mention.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {

                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color =
                                DisplayUtils.getColor(
                                    adapterContext,
                                    R.color.colorDefaultSubText
                                )
                        }
                    }, 0, mention.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                SpannableStringBuilder(mention).append(" " + reply.getContent())
            } else {
                reply.getContent()
            }
        }

        run {
            val contentView: ClickableSpanTextView =
                holder.getView(R.id.tv_content)
            // A transparent highlight keeps the pressed span from drawing a colored background,
            // and enableSpanClick lets the span receive taps.
            contentView.highlightColor = Color.TRANSPARENT
            contentView.enableSpanClick()
        }

        holder.setText(R.id.tv_content, resultContent)
        holder.setText(R.id.tv_nickname, reply.getNickname())
        holder.loadImage(
            R.id.iv_head_img,
            reply.getAvatar(),
            DefaultHeadImageLoader
        )
        bindAvatarClick(holder, reply.getUserId(), reply.getCommentId(), R.id.iv_head_img)
        holder.setText(R.id.cb_comment_like, CommentUtils.formatCount(reply.getLikeCount()))
        // Only status 1 shows as liked. The reply stored as the tag is what onLikeClick reads
        // back.
        holder.setChecked(R.id.cb_comment_like, reply.getLikeStatus() == 1)
        holder.setTag(R.id.cb_comment_like, reply)
        holder.setOnClickListener(R.id.cb_comment_like, likeClickListener)
        // formatTime receives the stored creation time multiplied by 1000.
        holder.setText(R.id.tv_last_update, TimeUtils.formatTime(reply.getCreateTime() * 1000))
        // A medal level of 0 hides the whole medal container; any other level shows it with the
        // level, icon and name.
        if (reply.getMedalLevel() == 0) {
            holder.setVisibility(R.id.ll_medal, View.GONE)
        } else {
            holder.setVisibility(R.id.ll_medal, View.VISIBLE)
            val medalLevelView =
                holder.getView<MedalLevelViewV2>(R.id.medal_level_view)
            medalLevelView.setMedal(
                reply.getMedalLevel(),
                reply.getMedalIcon(),
                reply.getMedalName()
            )
        }
        bindReplyCountClick(
            holder.getView<View>(R.id.tv_reply_count),
            reply
        )

        // Delete is offered only to a logged-in user who wrote the reply. The listener is set just
        // in that case, and the button is hidden otherwise.
        val showDelete =
            (User.isLogin() && reply.getUserId() == User.getInstance().id)
        if (showDelete) {
            holder.setOnClickListener(R.id.tv_delete) {
                onDeleteClick(reply, it)
            }
        }
        holder.setVisibility(R.id.tv_delete, if (showDelete) View.VISIBLE else View.GONE)
        // The row tag and click listener are rewritten on every bind, so a recycled row acts on
        // its latest reply.
        bindItemClick(holder.itemView, reply)
    }

    private fun onDeleteClick(reply: CommentReply, view: View) {
        showDeleteConfirm(reply)
    }

    private fun openUserPage(userId: Int, commentId: Int) {
        // Guests never reach the user page.
        if (ConfigBean.getInstance().isGuest()) {
            return
        }
        val builder = ARouter.getInstance()
            .build("/user/personal_page")
            .withInt("user_id", userId)
            .withInt("comment_id", commentId)
        when (jumpTarget) {
            is Fragment -> builder.navigation(jumpTarget, 102)
            is Activity -> builder.navigation(jumpTarget, 102)
        }
    }

    private fun bindAvatarClick(holder: BaseViewHolder, userId: Int, commentId: Int, viewId: Int) {
        // A user id of 0 clears any listener left from a recycled row, so tapping that avatar does
        // nothing.
        if (userId == 0) {
            holder.setOnClickListener(viewId, null)
            return
        }
        holder.setOnClickListener(viewId) {
            onAvatarClick(userId, commentId, it)
        }
    }

    private fun onAvatarClick(userId: Int, commentId: Int, view: View) {
        openUserPage(userId, commentId)
    }

    private fun onLikeClick(view: View) {
        // CheckBox has already toggled itself when this runs, so isChecked holds the state the
        // user asked for.
        val checkBox: CheckBox = view as CheckBox
        if (User.isLogin()) {
            val data = checkBox.tag as CommentLikeable
            if (NetworkMonitor.getInstance().getNetworkState().isAvailable()) {
                // The new state maps to 1 (liked) or 2, then the count moves by one. For example,
                // 5 becomes 6 on a like, and an unlike at 0 stays 0 because of coerceAtLeast.
                data.setLikeStatus(if (checkBox.isChecked) 1 else 2)
                checkBox.isChecked = data.getLikeStatus() == 1
                if (checkBox.isChecked) {
                    data.setLikeCount(data.getLikeCount() + 1)
                } else {
                    data.setLikeCount((data.getLikeCount() - 1).coerceAtLeast(0))
                }
                checkBox.text = CommentUtils.formatCount(data.getLikeCount())
                when (data) {
                    is Comment -> {
                        likeListener.invoke(data, null)
                    }
                    is CommentReply -> {
                        likeListener.invoke(null, data)
                    }
                }
            } else {
                // Offline, the checkbox goes back to the stored status, and no count change or
                // callback happens.
                checkBox.isChecked = data.getLikeStatus() == 1
                ToastUtil.show(adapterContext, R.string.request_network_default_error_msg)
            }
        } else {
            // Without login, the box is forced unchecked before login opens, which undoes the
            // toggle.
            checkBox.isChecked = false
            adapterContext.startLoginActivity()
        }
    }

    private fun onActionClick(v: View) {
        if (User.isLogin()) {
            // The row's tag is the reply set by bindItemClick during binding.
            showActionDialog(v.tag as CommentReply)
        } else {
            adapterContext.startLoginActivity()
        }
    }

    private fun onReplyCountClick(view: View) {
        val reply = view.tag as CommentReply
        replyClickListener?.invoke(reply)
    }

    private fun bindItemClick(view: View, tag: Any) {
        view.tag = tag
        view.setOnClickListener(actionClickListener)
    }

    private fun bindReplyCountClick(view: View, tag: Any) {
        view.tag = tag
        view.setOnClickListener(replyCountClickListener)
    }

    private fun showActionDialog(reply: CommentReply) {
        val dialog = ActionDialog(adapterContext)
        dialog.addItem(ActionDialog.Item().apply {
            setTitle("回复")
            setOnClickListener {
                onReplyOptionClick(reply, dialog, it)
            }
        })
        // The reply's owner gets the delete entry and everyone else gets the report entry, never
        // both; the entry that opens onReplyOptionClick is always there.
        if (reply.getUser().getId() == User.getInstance().id) {
            dialog.addItem(ActionDialog.Item().apply {
                setTitle("删除")
                setOnClickListener {
                    onDeleteOptionClick(dialog, reply, it)
                }
            })
        } else {
            dialog.addItem(ActionDialog.Item().apply {
                setTitle("举报")
                setOnClickListener {
                    onReportOptionClick(dialog, reply, it)
                }
            })
        }
        dialog.show()
    }

    private fun onReplyOptionClick(
        reply: CommentReply,
        actionDialog: ActionDialog,
        view: View
    ) {
        // This puts the reply on the dialog item's view and replays it through the reply-count
        // listener, so a reply started from the dialog reaches replyClickListener the same way as
        // a tap on the count.
        view.tag = reply
        actionDialog.dismiss()
        replyCountClickListener.onClick(view)
    }

    private fun onDeleteOptionClick(
        actionDialog: ActionDialog,
        reply: CommentReply,
        view: View
    ) {
        actionDialog.dismiss()
        showDeleteConfirm(reply)
    }

    private fun onReportOptionClick(
        actionDialog: ActionDialog,
        reply: CommentReply,
        view: View
    ) {
        actionDialog.dismiss()
        showReportDialog(reply)
    }

    private fun showDeleteConfirm(reply: CommentReply) {
        val dialog = ActionDialog(adapterContext)
        dialog.addItem(ActionDialog.Item().apply {
            setTitle(R.string.delete)
            setOnClickListener {
                onDeleteConfirmClick(reply, dialog, it)
            }
        })
        // The confirmation is a second ActionDialog with a single item, and deleteListener runs
        // only when that item is tapped.
        DialogHelper.show(dialog)
    }

    private fun onDeleteConfirmClick(
        reply: CommentReply,
        dialog: ActionDialog,
        view: View
    ) {
        deleteListener?.invoke(reply)
        dialog.dismiss()
    }

    private fun showReportDialog(reply: CommentReply) {
        CommentUtils.createReportDialog(adapterContext)
            .apply {
                // A report goes through onReportListener: the reply id, the chosen reason's type
                // as catId, the reply text, and replyReport set to true.
                setOnItemClickListener { _, item ->
                    onReportListener?.invoke(
                        reply.getId(),
                        item.type,
                        reply.getContent(),
                        true
                    )
                    // The reason dialog closes after the report is handed off, even when no
                    // onReportListener is set.
                    dismiss()
                }
                show()
            }
    }

    /**
     * One shared Glide transform is used for every avatar: center-crop with the default head image
     * as placeholder.
     */
    private object DefaultHeadImageLoader : (GlideRequest<Drawable>) -> GlideRequest<Drawable> {
        override fun invoke(request: GlideRequest<Drawable>): GlideRequest<Drawable> {
            return request.centerCrop().placeholder(R.drawable.ic_default_head_img)
        }
    }

    /**
     * All row binding happens in bindReply.
     */
    override fun convert(holder: BaseViewHolder, position: Int, item: CommentReply) {
        bindReply(holder, item)
    }

    override fun onDetach() {

    }
}
