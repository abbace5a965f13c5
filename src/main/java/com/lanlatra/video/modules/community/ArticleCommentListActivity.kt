/*
 * Shows one article's comments page by page, plus the user's own rating, for the id in the
 * "article_id" extra. notifyPageCreated asks the presenter for the user state (only when logged
 * in) and for one comment page. The presenter answers through showArticleCommentDetail and
 * showArticleComments. The page field is shared by all loads: reloadFirstPage sets it back to 1,
 * and each full response moves it on, so retry, refresh, load-more and a submitted rating all
 * reuse the same request path.
 */
package com.lanlatra.video.modules.community

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.service.api.ContentFilter
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.mvp.BindPresenter
import com.lanlatra.basic.mvp.presenters
import com.lanlatra.basic.util.DateUtils
import com.lanlatra.basic.util.DisplayUtils
import com.lanlatra.basic.util.simpleLazy
import com.lanlatra.basic.util.startLoginActivity
import com.lanlatra.basic.widget.Star
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.video.modules.community.adapter.CommentListAdapter
import com.lanlatra.video.modules.community.bean.ArticleCommentDetailBean
import com.lanlatra.video.modules.community.bean.ArticleCommentListBean
import com.lanlatra.video.modules.community.dialog.CommentDialog
import com.lanlatra.video.modules.community.mvp.CommunityPresenter
import com.lanlatra.video.modules.community.mvp.CommunityPresenterImpl
import com.lanlatra.video.modules.community.mvp.CommunityView
import com.lanlatra.video.modules_community.R
import com.view.binding.ktx.lazyBindView
import component.service.core.registry.ServiceLocator

@BindPresenter(CommunityPresenterImpl::class)
class ArticleCommentListActivity : BaseActivity(), CommunityView {

    private val commentList by lazyBindView<RecyclerView>(R.id.rv_comment)
    private val titleView by lazyBindView<TextView>(R.id.tv_title)
    private val commentNumView by lazyBindView<TextView>(R.id.tv_comment_num)
    private val starView: Star by lazyBindView(R.id.star)
    private val statusLayout by lazyBindView<StatusLayout>(R.id.sl)

    private val starLabelView: TextView by lazyBindView(R.id.tv_star_label)

    /**
     * Holds the user's last comment detail, or null if none arrived. Its mark is what the star
     * falls back to when the rating dialog is closed without submitting.
     */
    private var detail: ArticleCommentDetailBean? = null

    private val presenter: CommunityPresenter by presenters()

    /**
     * Replying to a comment hands that comment's id and parentId to the presenter.
     */
    private val adapter = CommentListAdapter {
        presenter.replyToComment(it.id, it.parentId)
    }

    /**
     * Page number of the next request, starting at 1; every request sends pageSize 30 with it.
     */
    private var page = 1
    private val pageSize = 30

    /**
     * Only resets the paging state and does not load anything, so every caller follows it with a
     * load.
     */
    private fun reloadFirstPage() {
        page = 1
        adapter.loadMore.reset()
    }

    @SuppressLint("SetTextI18n")
    override fun showArticleComments(articleCommentListBean: ArticleCommentListBean?) {
        if (articleCommentListBean != null) {
            statusLayout.showContent()

            // Drop the comments rejected by the content filter, if one is available
            val list = contentFilter?.let {
                // An item is kept only when both check calls pass; with no filter the list is
                // shown unfiltered.
                articleCommentListBean.list
                        .filter { contentFilter.check(5, it.id.toString()) && contentFilter.check(4, it.userId.toString()) }
            } ?: articleCommentListBean.list
            // For example, a total of 49 shows the fixed under-50 text, while 120 shows "120人点评".
            if (articleCommentListBean.total < 50) {
                commentNumView.text = "不足50人点评"
            } else {
                commentNumView.text = articleCommentListBean.total.toString() + "人点评"
            }
            // Page 1 replaces whatever the adapter holds; later pages are appended.
            if (page == 1) {
                adapter.setItems(list)
            } else {
                adapter.addItems(list)
            }
            // The size check counts the response before filtering, so comments dropped by the
            // filter never end paging. For example, 25 returned items mark loading complete and
            // move page on.
            if (articleCommentListBean.list.isNullOrEmpty() || articleCommentListBean.list.size < 20) {
                if (adapter.isEmpty()) {
                    statusLayout.showEmpty()
                } else {
                    adapter.loadMore.end()
                }
            } else {
                adapter.loadMore.complete()
                page++
                if (adapter.isEmpty()) {
                    notifyPageCreated()
                }
            }
        } else {
            // A null response counts as a failed load. The error layout appears only when nothing
            // is listed; otherwise just the load-more footer fails and the shown items stay.
            showError()
            if (adapter.isEmpty()) {
                statusLayout.showError()
            } else {
                adapter.loadMore.fail()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showArticleCommentDetail(commentDetail: ArticleCommentDetailBean?) {
        if (commentDetail != null) {
            detail = commentDetail
            starView.mark = commentDetail.mark
            starLabelView.text = "${DateUtils.format(commentDetail.time * 1000, "yyyy-MM-dd")}已点评"
            val drawable = DisplayUtils.getDrawableCompat(context, R.drawable.icon_comment_write)
            // setCompoundDrawables uses the drawable's own bounds, so they are set to 12dp square
            // first.
            drawable.setBounds(0, 0, DisplayUtils.dp2px(context, 12f), DisplayUtils.dp2px(context, 12f))
            starLabelView.setCompoundDrawables(null, null, drawable, null)
        } else {
            starLabelView.text = "轻按星星去点评"
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_article_comment_list

    override fun notifyPageReady() {
        bindBackView(R.id.ib_back)
        titleView.text = "评论"
        commentList.adapter = adapter
        // Read once here and reused when the list reloads after a rating is submitted.
        val articleId = intent.getIntExtra("article_id", -1)
        starView.setStarChangeLister { newMark ->
            if (User.isLoggedIn()) {
                // The dialog opens with the mark the user just tapped. If create returns null,
                // nothing is shown and the tapped mark stays.
                val commentDialog = CommentDialog.create(context, intent.getIntExtra("article_id", -1), starView.mark, detail)
                commentDialog?.setOnDismissListener {
                    // On cancel the star returns to the earlier mark, or 0 when there is no
                    // detail.
                    if (!commentDialog.isSubmitted()) {
                        starView.mark = detail?.mark ?: 0f
                    } else {
                        // Copying the submitted score into detail makes a later cancel restore
                        // this new mark.
                        starView.mark = commentDialog.score
                        detail?.mark = starView.mark
                        detail?.points = commentDialog.points
                        // After a submit, the list is reloaded from page 1.
                        reloadFirstPage()
                        // Reloads only the comments, not the user state, unlike notifyPageCreated.
                        presenter.loadComments(articleId, page, pageSize)
                    }
                }
                commentDialog?.show()
            } else {
                // When User.isLoggedIn() is false, the chosen mark is set back to 0.
                starView.mark = 0f
                context.startLoginActivity()
            }
        }
        statusLayout.setRetryOnClickListener {
            reloadFirstPage()
            notifyPageCreated()
        }
        // Uses the page that the last full response already advanced.
        adapter.setOnLoadMoreListener {
            notifyPageCreated()
        }
        adapter.setOnRefreshListener {
            reloadFirstPage()
            notifyPageCreated()
        }
    }

    override fun notifyPageCreated() {
        // The user state is requested only when User.isLoggedIn() is true, while comments always load.
        if (User.isLoggedIn()) {
            presenter.loadUserState(intent.getIntExtra("article_id", -1))
        }
        presenter.loadComments(intent.getIntExtra("article_id", -1), page, pageSize)
    }

    /**
     * Fetched on first use. When no ContentFilter service is registered this is null, and comments
     * are shown unfiltered.
     */
    private val contentFilter by simpleLazy {
        ServiceLocator.getInstance().getService(ContentFilter::class.java)
    }
}
