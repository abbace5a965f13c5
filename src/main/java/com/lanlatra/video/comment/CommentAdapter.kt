/*
 * Shows a video's comments as one flat RecyclerView list: each Comment becomes a comment row, then
 * one or more reply rows and an expand/collapse row, after an optional system notice row and
 * before the load-more footer. computeItemCount rebuilds the flat items list whenever needsRefresh
 * is set and records each comment's commentPosition and firstReplyPosition in its replyMore.
 * Expand and collapse clicks then use those positions to notify exact row ranges. Shared click
 * listeners read the bound Comment, CommentReply or CommentReplyMore back from the view tag. User
 * actions such as like, delete, report, reply and loading more replies go to the listener
 * properties set by the owner.
 */
package com.lanlatra.video.comment

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.adapter.BaseLoadMoreAdapter
import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.dialog.DialogHelper
import com.lanlatra.basic.dialog.MenuDialog
import com.lanlatra.basic.network.NetworkMonitor
import com.lanlatra.basic.util.DisplayUtils
import com.lanlatra.basic.util.ListUtil
import com.lanlatra.basic.util.TimeUtils
import com.lanlatra.basic.util.showToast
import com.lanlatra.basic.util.startLoginActivity
import com.lanlatra.basic.widget.ClickableSpanTextView
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.video.modules.player.bean2.Comment
import com.lanlatra.video.modules.player.bean2.CommentLikeable
import com.lanlatra.video.modules.player.bean2.CommentReply
import com.lanlatra.video.modules.player.bean2.CommentReplyMore
import com.lanlatra.video.modules.player.bean2.SimpleCommentReply
import com.lanlatra.video.modules.player.utils.CommentUtils
import com.lanlatra.video.modules_player.R
import com.lanlatra.widget_lib.level.MedalLevelViewV2

/**
 * onLikeListener gets the liked Comment with a null reply, or a null comment with the liked
 * CommentReply. jumper is used only by openUserPage, which navigates when it is a Fragment or an
 * Activity and does nothing for any other type.
 */
class CommentAdapter(private val onLikeListener: (Comment?, CommentReply?) -> Unit, private val jumper: Any) :
    BaseLoadMoreAdapter<Comment>() {

    companion object {
        /**
         * Number of cached replies moved into view per click when onReplyMoreClicked pages through
         * replyListCache.
         */
        private const val REPLY_BATCH_SIZE = 10
    }

    /**
     * Flat row list built by computeItemCount, in display order: the notice string, then Comment,
     * reply and CommentReplyMore objects. The footer row has no entry here.
     */
    private var items: MutableList<Any>? = null

    /**
     * Decides, together with a non-empty configured notice, whether row 0 is the system notice
     * row.
     */
    var sysNoticeEnabled: Boolean = false

    /**
     * When true, the next computeItemCount clears and rebuilds items. Every path here that changes
     * comments or reply expansion sets it before notifying.
     */
    var needsRefresh: Boolean = true

    var onDeleteListener: ((Comment, CommentReply?) -> Unit)? = null

    var onContentClickListener: ((Comment, CommentReply?) -> Unit)? = null

    /**
     * replyReport is true when the reported text is a reply and false for a top-level comment.
     */
    var onReportListener: ((commentId: Int, catId: Int, content: String, replyReport: Boolean) -> Unit)? = null

    /**
     * Called when expansion needs replies that are not in replyListCache. The button is switched
     * to its loading state just before this call.
     */
    var loadMoreListener: ((CommentReplyMore) -> Unit)? = null

    /**
     * All rows share these listeners. Each reads its Comment, CommentReply or CommentReplyMore
     * from the clicked view's tag, which the bind methods set.
     */
    private val moreClickListener = View.OnClickListener(this::onReplyMoreClicked)

    private val likeClickListener = View.OnClickListener(this::onLikeClicked)

    private val menuClickListener = View.OnClickListener(this::onMenuClicked)

    private val contentClickListener = View.OnClickListener(this::onContentClicked)

    /**
     * Offers a single delete entry. Choosing it passes the comment, plus the reply when a reply is
     * being deleted, to onDeleteListener and closes the menu.
     */
    private fun showDeleteDialog(comment: Comment, commentReply: CommentReply?) {
        val dialog = MenuDialog(context)
        val deleteMenu = MenuDialog.Item().apply {
            setTextRes(R.string.delete)
            setOnClickListener {
                onDeleteListener?.invoke(comment, commentReply)
                dialog.dismiss()
            }
        }
        dialog.addItem(deleteMenu)
        DialogHelper.show(dialog)
    }

    /**
     * Maps a row object to its parent comment plus an optional reply. Other types are ignored.
     */
    private fun deleteItem(item: Any) {
        when (item) {
            is Comment -> {
                showDeleteDialog(item, null)
            }
            is CommentReply -> {
                showDeleteDialog(item.comment, item)
            }
        }
    }

    /**
     * The chosen item's type becomes the report category. A reply is reported by its own id and
     * content; otherwise the comment's id and content are used.
     */
    private fun showReportDialog(comment: Comment, commentReply: CommentReply?) {
        val dialog = CommentUtils.createReportDialog(context)
        dialog.setOnItemClickListener { _, item ->
            val catId = item.type
            commentReply?.let {
                onReportListener?.invoke(it.id, catId, it.content, true)
            } ?: run {
                onReportListener?.invoke(comment.id, catId, comment.content, false)
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun reportItem(item: Any) {
        when (item) {
            is Comment -> {
                showReportDialog(item, null)
            }
            is CommentReply -> {
                showReportDialog(item.comment, item)
            }
        }
    }

    /**
     * Fills a top-level comment row. The divider is hidden for the row at layout position 0.
     * createTime is taken as seconds and multiplied by 1000 for TimeUtils, and the medal block
     * shows only for a non-zero level. The like box carries the comment in its tag for
     * onLikeClicked.
     */
    @SuppressLint("SetTextI18n")
    private fun bindComment(holder: BaseViewHolder, comment: Comment) {
        holder.setVisibility(R.id.divider, if (holder.layoutPosition == 0) {
            View.GONE
        } else {
            View.VISIBLE
        })
        holder.loadImage(R.id.iv_head_img, comment.avatar) {
            centerCrop().placeholder(R.drawable.ic_default_head_img)
        }
        bindHeadClick(holder, comment.userId, comment.id, R.id.iv_head_img)
        holder.setText(R.id.tv_nickname, comment.nickname)
        holder.setText(R.id.tv_content, comment.content)
        holder.setText(R.id.cb_comment_like, CommentUtils.formatCount(comment.likeCount))
        holder.setChecked(R.id.cb_comment_like, comment.likeStatus == 1)
        holder.setTag(R.id.cb_comment_like, comment)
        holder.setOnClickListener(R.id.cb_comment_like, likeClickListener)
        holder.setText(R.id.tv_last_update, TimeUtils.formatTime(comment.createTime * 1000L))
        if (comment.medalLevel == 0) {
            holder.setVisibility(R.id.ll_medal, View.GONE)
        } else {
            holder.setVisibility(R.id.ll_medal, View.VISIBLE)
            holder.getView<MedalLevelViewV2>(R.id.medal_level_view).setMedal(comment.medalLevel, comment.medalIcon, comment.medalName)
        }
        bindReplyClick(holder.getView<View>(R.id.tv_reply_count), comment)
        // Delete is offered only to the signed-in author. The row menu also offers delete, but it
        // decides ownership from comment.user.id.
        val deleteShow = User.isLogin() && comment.userId == User.getInstance().id

        holder.setVisibility(R.id.tv_delete, if (deleteShow) View.VISIBLE else View.GONE)
        if (deleteShow) {
            holder.setOnClickListener(R.id.tv_delete) {
                showDeleteDialog(comment, null)
            }
        }
        // Tapping elsewhere on the row opens the reply/delete/report menu through onMenuClicked.
        bindItemClick(holder.itemView, comment)
    }

    @SuppressLint("SetTextI18n")
    private fun bindReply(holder: BaseViewHolder, reply: CommentReply) {
        val toUser = reply.replyTo
        val content = if (toUser == null) {
            reply.content
        } else {
            // Example: a reply to nickname N with text hi shows as "@N hi". Only "@N" carries the
            // span.
            val span = SpannableString("@" + toUser.nickname)
            span.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) = ds.run {
                    color = DisplayUtils.getColor(context, R.color.colorDefaultSubText)
                }

                override fun onClick(widget: View) {

                }
            }, 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            SpannableStringBuilder(span).append(" " + reply.content)
        }

        // A transparent highlight keeps a pressed span from drawing a coloured background.
        holder.getView<ClickableSpanTextView>(R.id.tv_content).apply {
            highlightColor = Color.TRANSPARENT
            enableSpanClick()
        }

        holder.setText(R.id.tv_content, content)
        holder.setText(R.id.tv_nickname, reply.nickname)
        holder.loadImage(R.id.iv_head_img, reply.avatar) {
            centerCrop().placeholder(R.drawable.ic_default_head_img)
        }
        bindHeadClick(holder, reply.userId, reply.comment.id, R.id.iv_head_img)
        holder.setText(R.id.cb_comment_like, CommentUtils.formatCount(reply.likeCount))
        holder.setChecked(R.id.cb_comment_like, reply.likeStatus == 1)
        holder.setTag(R.id.cb_comment_like, reply)
        holder.setOnClickListener(R.id.cb_comment_like, likeClickListener)
        holder.setText(R.id.tv_last_update, TimeUtils.formatTime(reply.createTime * 1000L))
        if (reply.medalLevel == 0) {
            holder.setVisibility(R.id.ll_medal, View.GONE)
        } else {
            holder.setVisibility(R.id.ll_medal, View.VISIBLE)
            holder.getView<MedalLevelViewV2>(R.id.medal_level_view).setMedal(reply.medalLevel, reply.medalIcon, reply.medalName)
        }
        bindReplyClick(holder.getView<View>(R.id.tv_reply_count), reply)
        val deleteShow = User.isLogin() && reply.userId == User.getInstance().id
        // The listener is set only for the author; for anyone else the button is hidden instead.
        if (deleteShow) {
            holder.setOnClickListener(R.id.tv_delete) {
                this.onReplyDeleteClicked(reply, it)
            }
        }
        holder.setVisibility(R.id.tv_delete, if (deleteShow) View.VISIBLE else View.GONE)
        bindItemClick(holder.itemView, reply)
    }

    /**
     * Fills the expand/collapse row under a comment's replies. When the comment has at most one
     * reply and all of them are loaded, the button is hidden and expansioned is forced true so the
     * inline reply input shows. Otherwise the label depends on the state: the collapse text once
     * everything is shown, the "more replies" text while partly expanded, or "expand N replies"
     * from replyCount while collapsed. Example: replyCount 7 while collapsed reads 展开7条回复.
     */
    private fun bindReplyMore(holder: BaseViewHolder, more: CommentReplyMore) {
        val comment = more.comment
        if (comment.replyCount <= (comment.replies?.size ?: 0) && comment.replyCount <= 1) {
            more.expansioned = true
            holder.setVisibility(R.id.fl_reply_more, View.GONE)
        } else {
            holder.setVisibility(R.id.fl_reply_more, View.VISIBLE)
            if (more.expansion) {
                if (more.isLoadEnd) {
                    holder.setText(R.id.tv_reply_more, "收起")
                } else {
                    holder.setText(R.id.tv_reply_more, "展开更多回复")
                }
            } else {
                holder.setText(R.id.tv_reply_more, "展开" + comment.replyCount + "条回复")
            }
        }

        holder.setSelected(R.id.tv_reply_more, more.isLoadEnd)

        // The reply input row shows the signed-in user's avatar, or the default head when logged
        // out. Tapping it opens a reply to the comment through onContentClicked.
        if (more.expansioned) {
            holder.setVisibility(R.id.ll_retry_input, View.VISIBLE)
            if (User.isLogin()) {
                holder.loadImage(R.id.iv_head_img, User.getInstance().avatar) {
                    centerCrop().placeholder(R.drawable.ic_default_head_img)
                }
            } else {
                holder.loadImageResource(R.id.iv_head_img, R.drawable.ic_default_head_img)
            }
            bindReplyClick(holder.getView<View>(R.id.tv_reply_input), comment)
        } else {
            holder.setVisibility(R.id.ll_retry_input, View.GONE)
        }
        holder.setTag(R.id.tv_reply_more, more)
        holder.setOnClickListener(R.id.tv_reply_more, moreClickListener)
        // Rebinding applies more.loading again, so a recycled button shows the current load state.
        holder.getView<View>(R.id.tv_reply_more).setLoadingVisible(more.loading)
    }

    private fun onReplyDeleteClicked(commentReply: CommentReply, view: View) {
        showDeleteDialog(commentReply.comment, commentReply)
    }

    /**
     * The notice row has no bean of its own. It always shows the launcher icon, a fixed title and
     * the configured notice text.
     */
    private fun bindSysNotice(holder: BaseViewHolder) {
        holder.getView<ImageView>(R.id.iv_head_img).setImageResource(R.drawable.ic_launcher)
        holder.setText(R.id.tv_nickname, "系统公告")
        holder.setText(R.id.tv_content, ConfigBean.getInstance().sysNotice)
    }

    /**
     * Skipped entirely in restricted mode. Request code 102 is passed along with the jumper.
     */
    private fun openUserPage(userId: Int, commentId: Int) {
        if (!ConfigBean.getInstance().isRestrictedMode()) {
            ARouter.getInstance()
                .build("/user/personal_page")
                .withInt("user_id", userId)
                .withInt("comment_id", commentId)
                .run {
                    when (jumper) {
                        is Fragment -> {
                            navigation(jumper, 102)
                        }
                        is Activity -> {
                            navigation(jumper, 102)
                        }
                    }
                }
        }
    }

    /**
     * A userId of 0 clears any listener left on a recycled row, so that avatar is not clickable.
     */
    private fun bindHeadClick(holder: BaseViewHolder, userId: Int, commentId: Int, viewId: Int) {
        if (userId == 0) {
            holder.setOnClickListener(viewId, null)
        } else {
            holder.setOnClickListener(viewId) {
                openUserPage(userId, commentId)
            }
        }
    }

    /**
     * By the time this runs, the CheckBox has already toggled itself, so isChecked is the wanted
     * state. Logged out: the box is unchecked again and login opens. Offline: the box reverts to
     * the bean's likeStatus. Otherwise likeStatus becomes 1 when checked and 2 when not, the count
     * moves by one without going below 0, and the listener gets the bean. Example: count 5 with an
     * unchecked box gives likeStatus 1 and the text formatCount(6).
     */
    private fun onLikeClicked(view: View) {
        val checkBox = view as CheckBox
        if (User.isLogin()) {
            val bean = checkBox.tag as CommentLikeable
            val isNetworkAvailable = NetworkMonitor.getInstance().getNetworkState().isAvailable()
            if (isNetworkAvailable) {
                bean.likeStatus = if (checkBox.isChecked) 1 else 2
                checkBox.isChecked = bean.likeStatus == 1
                if (checkBox.isChecked) {
                    bean.likeCount = bean.likeCount + 1
                } else {
                    bean.likeCount = (bean.likeCount - 1).coerceAtLeast(0)
                }
                checkBox.text = CommentUtils.formatCount(bean.likeCount)
                when (bean) {
                    is Comment -> {
                        onLikeListener(bean, null)
                    }
                    is CommentReply -> {
                        onLikeListener(null, bean)
                    }
                }
            } else {
                checkBox.isChecked = bean.likeStatus == 1
                context.showToast(R.string.request_network_default_error_msg)
            }
        } else {
            checkBox.isChecked = false
            context.startLoginActivity()
        }
    }

    /**
     * Swaps the view with its sibling R.id.loading. INVISIBLE keeps the view's space in the
     * layout. The parent must be a ViewGroup that contains that id.
     */
    fun View.setLoadingVisible(visible: Boolean) {
        if (visible) {
            visibility = View.INVISIBLE
            (parent as ViewGroup).run {
                findViewById<View>(R.id.loading).visibility = View.VISIBLE
            }
        } else {
            visibility = View.VISIBLE
            (parent as ViewGroup).run {
                findViewById<View>(R.id.loading).visibility = View.GONE
            }
        }
    }

    /**
     * Handles the expand/collapse row in three cases. It collapses when fully shown, pages in more
     * replies from replyListCache or through loadMoreListener, or on first expansion shows the
     * replies already embedded in the comment. Row notifications use firstReplyPosition from the
     * last rebuild, and a value of -1 falls back to notifyDataSetChanged.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun onReplyMoreClicked(view: View) {
        val more = view.tag as CommentReplyMore
        if (more.isLoadEnd) {
            // Collapse keeps the shown replies in replyListCache, so a later expand pages through
            // them instead of calling loadMoreListener.
            val position = more.replySize
            more.replyListCache = more.replyList?.toMutableList()
            more.cacheOff = 0
            more.replyList = null
            more.expansion = false
            more.isLoadEnd = false
            needsRefresh = true
            // The numbers refer to the old layout. Example: with firstReplyPosition 4 and
            // replySize 12, row 16 is marked changed and 11 rows from row 5 are removed, leaving
            // one reply row.
            if (more.firstReplyPosition != -1) {
                (more.firstReplyPosition).let { replyStartIndex ->
                    runAction {
                        notifyItemChanged(position + replyStartIndex)
                        notifyItemRangeRemoved(replyStartIndex + 1, position - 1)
                    }
                }
            } else {
                notifyDataSetChanged()
            }
        } else {
            when {
                // This case covers a comment that is already expanded or carries at most one
                // embedded reply. It continues from the cache, or asks the owner to load when the
                // cache is empty.
                more.expansion || (more.comment.replies?.size ?: 0) <= 1 -> {
                    val allReply = more.replyListCache
                    more.expansion = true
                    if (allReply.isNullOrEmpty()) {
                        view.setLoadingVisible(true)
                        loadMoreListener?.invoke(more)
                    } else {
                        val position = more.replySize
                        val moreAddChanged = more.replyList.isNullOrEmpty()
                        if (more.replyList == null) {
                            more.replyList = arrayListOf()
                        }
                        more.replyList!!.run {
                            // Takes up to REPLY_BATCH_SIZE items from cacheOff. Example: a cache
                            // of 25 adds items 0-9, then 10-19, then the last 5. That last batch
                            // also sets isLoadEnd and drops the cache.
                            if (allReply.size - more.cacheOff <= REPLY_BATCH_SIZE) {
                                addAll(allReply.subList(more.cacheOff, allReply.size))
                                more.replyListCache = null
                                more.isLoadEnd = true
                                more.cacheOff = 0
                            } else {
                                addAll(allReply.subList(more.cacheOff, REPLY_BATCH_SIZE + more.cacheOff))
                                more.cacheOff += REPLY_BATCH_SIZE
                            }
                        }
                        val newPosition = more.replySize
                        needsRefresh = true
                        // Rows before the old more row are refreshed only when the list started
                        // empty. The old more row is refreshed, and the new replies are inserted
                        // at its index, pushing it down. If nothing was added, the whole list is
                        // reloaded.
                        if (more.firstReplyPosition != -1 && newPosition > position) {
                            (more.firstReplyPosition).let { replyStartIndex ->
                                runAction {
                                    if (moreAddChanged) {
                                        notifyItemRangeChanged(replyStartIndex, position)
                                    }
                                    notifyItemChanged(replyStartIndex + position)
                                    notifyItemRangeInserted(replyStartIndex + position, newPosition - position)
                                }
                            }
                        } else {
                            notifyDataSetChanged()
                        }
                    }
                }
                else -> {
                    // First expansion of a comment with several embedded replies shows them all.
                    // isLoadEnd is set when replyCount is not larger than the embedded count.
                    more.expansion = true
                    more.expansioned = true
                    if (more.comment.replyCount <= more.comment.replies!!.size) {
                        more.isLoadEnd = true
                    }
                    needsRefresh = true
                    if (more.firstReplyPosition != -1) {
                        (more.firstReplyPosition).let { replyStartIndex ->
                            runAction {
                                // Example: 3 embedded replies with firstReplyPosition 4 insert 2
                                // rows at 5 and refresh the more row, which is now at 7.
                                val addedReplyCount = more.comment.replies!!.size - 1
                                notifyItemRangeInserted(replyStartIndex + 1, addedReplyCount)
                                notifyItemChanged(replyStartIndex + addedReplyCount + 1)
                            }
                        }
                    } else {
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Acts on the tag set by bindItemClick. The menu is shown only to signed-in users.
     */
    private fun onMenuClicked(view: View) {
        if (User.isLogin()) {
            showReplyMenu(view.tag)
        } else {
            context.startLoginActivity()
        }
    }

    /**
     * Turns the tag into a (comment, reply) pair for onContentClickListener. A reply also passes
     * its parent comment; other tags are ignored.
     */
    private fun onContentClicked(view: View) {
        val tag = view.tag
        when (tag) {
            is Comment -> {
                onContentClickListener?.invoke(tag, null)
            }
            is CommentReply -> {
                onContentClickListener?.invoke(tag.comment, tag)
            }
        }
    }

    /**
     * Stores the row object in the tag that onMenuClicked reads.
     */
    private fun bindItemClick(view: View, reply: Any?) {
        view.tag = reply
        view.setOnClickListener(menuClickListener)
    }

    /**
     * Stores the target in the tag that onContentClicked reads. Used by the reply-count and
     * reply-input views.
     */
    private fun bindReplyClick(view: View, reply: Any?) {
        view.tag = reply
        view.setOnClickListener(contentClickListener)
    }

    /**
     * Always offers reply, which reuses contentClickListener by putting the target in the menu
     * item's tag. The author of the comment or reply also gets delete, which then opens the
     * confirm menu from showDeleteDialog. Everyone else gets report. Ownership compares user.id
     * with the current user's id.
     */
    private fun showReplyMenu(comment: Any) {
        val dialog = MenuDialog(context)
        val replyMenu = MenuDialog.Item().apply {
            setText("回复")
            setOnClickListener { view ->
                view.tag = comment
                dialog.dismiss()
                contentClickListener.onClick(view)
            }
        }
        dialog.addItem(replyMenu)

        val isOwn = when (comment) {
            is Comment -> {
                comment.user.id == User.getInstance().id
            }
            is CommentReply -> {
                comment.user.id == User.getInstance().id
            }
            else -> {
                false
            }
        }

        if (isOwn) {
            val deleteMenu = MenuDialog.Item().apply {
                setText("删除")
                setOnClickListener { dialog.dismiss();deleteItem(comment) }
            }
            dialog.addItem(deleteMenu)
        } else {
            val reportMenu = MenuDialog.Item().apply {
                setText("举报")
                setOnClickListener { dialog.dismiss();reportItem(comment) }
            }
            dialog.addItem(reportMenu)
        }
        dialog.show()
    }

    /**
     * Appends a page of comments. The old count includes the footer, so insertion starts at the
     * old footer row. Example: 5 rows before (4 items plus footer) plus one new comment with one
     * reply gives 8 rows, so 3 rows are inserted at 4.
     */
    fun addComments(all: List<Comment>) {
        if (all.isEmpty()) {
            return
        }
        val list = getDataList()
        val size = computeItemCount()
        list.addAll(all)
        needsRefresh = true
        notifyItemRangeInserted(size - 1, computeItemCount() - size)
    }

    fun hasSysNotice() = sysNoticeEnabled && !ConfigBean.getInstance().sysNotice.isNullOrEmpty()

    /**
     * Runs the block at once on the calling thread; it only groups notification calls.
     */
    fun runAction(block: () -> Unit) {
        block()
    }

    /**
     * Position 0 is the notice when it is shown, and the last position is the footer. Other rows
     * take their type from the object at the same index in items. Anything that is neither a
     * Comment nor a SimpleCommentReply maps to the more-row layout.
     */
    override fun getItemViewType(position: Int): Int {
        if (hasSysNotice() && position == 0) {
            return R.layout.item_video_comment_sys_notice
        }
        if (position == computeItemCount() - 1) {
            return BaseLoadMoreAdapter.footerViewType()
        }
        // items are read at the adapter position, not shifted by the notice row
        when (items?.get(position)) {
            is Comment -> {
                return R.layout.item_video_comment
            }
            is SimpleCommentReply -> {
                return R.layout.item_video_subcomment
            }
            else -> {
                return R.layout.item_video_subcomment_more
            }
        }
    }

    /**
     * Base-class hook: the next count rebuilds the rows.
     */
    override fun markDirty() {
        needsRefresh = true
    }

    /**
     * Returns 0, with no footer, while the empty view is shown. Otherwise it rebuilds items when
     * flagged, in one of three ways. A comment with no replies to show is a single row with
     * firstReplyPosition -1. An expanded one adds replyList, or the embedded replies, plus a more
     * row. A collapsed one adds only its first reply plus a more row. Example: a collapsed comment
     * at index 3 yields comment 3, reply 4 and more row 5, with firstReplyPosition 4.
     */
    override fun computeItemCount() = if (isShowingEmpty()) 0 else {
        val needRebuild = needsRefresh || items == null
        val items = this.items ?: arrayListOf<Any>().also {
            this.items = it
        }
        if (needRebuild) {
            items.clear()
            // The notice row, when shown, is the first row, so item indexes are adapter positions.
            if (hasSysNotice()) items.add(ConfigBean.getInstance().sysNotice)
            getDataList().forEach { bean ->
                if (bean.replyCount == 0 ||
                    (bean.replies.isNullOrEmpty() && bean.replyMore.replyList.isNullOrEmpty())
                ) {
                    val commentIndex = items.size
                    items.add(bean)
                    bean.replyMore.run {
                        commentPosition = commentIndex
                        firstReplyPosition = -1
                    }
                } else {
                    when {
                        bean.replyMore.expansion -> {
                            // Once paging has started, replyList replaces the embedded replies.
                            val toAdd = bean.replyMore.replyList ?: bean.replies
                            val commentIndex = items.size
                            items.add(bean)
                            items.addAll(toAdd!!)
                            bean.replyMore.run {
                                commentPosition = commentIndex
                                firstReplyPosition = commentIndex + 1
                            }
                            items.add(bean.replyMore)
                        }
                        else -> {
                            val reply = ListUtil.getOrNull(bean.replyMore.replyList, 0) ?: bean.replies!![0]
                            val commentIndex = items.size
                            items.add(bean)
                            items.add(reply)
                            bean.replyMore.run {
                                commentPosition = commentIndex
                                firstReplyPosition = commentIndex + 1
                            }
                            items.add(bean.replyMore)
                        }
                    }

                }
            }
        }
        // one extra row for the footer
        items.size + 1
    }

    /**
     * Footer binding goes to the base class. Every other row is dispatched by view type, using the
     * object at the same index in items.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder.itemViewType) {
            BaseLoadMoreAdapter.footerViewType() -> {
                super.onBindViewHolder(holder, position)
            }
            R.layout.item_video_comment_sys_notice -> {
                bindSysNotice(holder)
            }
            else -> {
                // items are read at the adapter position, not shifted by the notice row
                val bindItem = items!![position]
                when (holder.itemViewType) {
                    R.layout.item_video_comment -> {
                        bindComment(holder, bindItem as Comment)
                    }
                    R.layout.item_video_subcomment -> {
                        bindReply(holder, bindItem as CommentReply)
                    }
                    R.layout.item_video_subcomment_more -> {
                        bindReplyMore(holder, bindItem as CommentReplyMore)
                    }
                }
            }
        }
    }
}
