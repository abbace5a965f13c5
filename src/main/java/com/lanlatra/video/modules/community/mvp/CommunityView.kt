/*
 * Declares the callbacks a community screen can receive. They cover list and detail data to show,
 * success flags for posting, following, liking, commenting, deleting, refreshing and loading, and
 * hooks for refresh state, dialogs and empty states. Every method has an empty default body, so an
 * implementer overrides only what it uses, and a call to any other method does nothing.
 */
package com.lanlatra.video.modules.community.mvp

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.mvp.MvpPresenter
import com.lanlatra.bean.MomentsListBean
import com.lanlatra.video.modules.community.bean.ArticleCommentDetailBean
import com.lanlatra.video.modules.community.bean.ArticleCommentListBean
import com.lanlatra.video.modules.community.bean.ArticleDetailBean
import com.lanlatra.video.modules.community.bean.SimpleUpman
import com.lanlatra.video.modules.community.bean.TopicCommentListBean
import com.lanlatra.video.modules.community.bean.TopicDetailBean
import com.lanlatra.video.modules.community.bean.TopicListBean
import com.lanlatra.video.modules.community.bean.UpmanArticle
import com.lanlatra.video.modules.community.bean.UpmanDetail

interface CommunityView: MvpPresenter {

    /**
     * Unlike showTopicList, whose bean is nullable, this list parameter is non-null.
     */
    fun showMoments(refreshing: Boolean, momentsListBean: List<MomentsListBean>) {}

    //发布结果
    fun onPostResult(success: Boolean) {}

    //关注结果
    fun onFollowResult(success: Boolean) {}

    //点赞结果
    fun onLikeResult(success: Boolean) {}

    //评论文章结果
    fun onCommentResult(success: Boolean) {}

    //显示文章评论
    fun showArticleComments(bean: ArticleCommentListBean?) {}

    //显示文章详情
    fun showArticleDetail(bean: ArticleDetailBean?) {}

    //显示主题内容
    fun showTopicDetail(refreshing: Boolean, bean: TopicDetailBean?) {}

    //显示讨论列表
    fun showTopicList(refreshing: Boolean, bean: BasePageBean<TopicListBean>?) {}

    //显示评论列表
    fun showTopicComments(
        bean: BasePageBean<TopicCommentListBean>?
    ) {}

    //刷新结果
    fun onRefreshResult(success: Boolean) {}

    //加载结果
    fun onLoadResult(success: Boolean) {}

    //设置刷新
    fun setRefreshing(refreshing: Boolean) {}

    //关闭对话框
    fun dismissDialog() {}

    //显示空数据
    fun showEmpty() {}

    fun onStateChanged(success: Boolean) {}

    /**
     * detail is non-null, unlike the other detail callbacks, so a missing result cannot be passed
     * through here as null.
     */
    fun showUpmanDetail(detail: UpmanDetail) {}

    fun showUpmanArticles(refreshing: Boolean, list: List<UpmanArticle>) {}

    /**
     * This takes SimpleUpman items, not the UpmanListResult that getRecommendUpmans delivers, so a
     * caller has to take the list out of that result first.
     */
    fun showRecommendUpmans(refreshing: Boolean, list: List<SimpleUpman>) {}

    fun showArticleCommentDetail(bean: ArticleCommentDetailBean?) {}

    //显示空数据
    fun showNoData() {}

    fun onDeleteResult(success: Boolean) {}
}
