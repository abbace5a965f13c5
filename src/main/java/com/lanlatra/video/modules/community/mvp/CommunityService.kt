/*
 * Declares the community operations a caller can start: topic classes, topic lists and details,
 * comments, likes, article details, publishing, and uploader lookups and following. Every method
 * returns Unit and delivers its result to the RxJava Observer passed last, wrapped in
 * BaseResponse. Calls that only report success use BaseResponse<Void>. Paged reads take page and
 * limit, and three of the five wrap their items in BasePageBean. CommunityServiceImpl below
 * implements each method by subscribing that observer to one CommunityApi call.
 */
package com.lanlatra.video.modules.community.mvp

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean.MomentsListBean
import com.lanlatra.video.modules.community.bean.ArticleCommentDetailBean
import com.lanlatra.video.modules.community.bean.ArticleCommentListBean
import com.lanlatra.video.modules.community.bean.ArticleDetailBean
import com.lanlatra.video.modules.community.bean.TopicCommentListBean
import com.lanlatra.video.modules.community.bean.TopicDetailBean
import com.lanlatra.video.modules.community.bean.TopicListBean
import com.lanlatra.video.modules.community.bean.UpmanArticle
import com.lanlatra.video.modules.community.bean.UpmanDetail
import com.lanlatra.video.modules.community.bean.UpmanListResult

import io.reactivex.rxjava3.core.Observer

import java.io.File

/**
 * 对[CommunityApi]的进一步封装
 */
interface CommunityService {
    fun getClassList(observer: Observer<BaseResponse<List<MomentsListBean>>>)

    /**
     * classId stays a String here and reaches the request unchanged, unlike publishTopic, where
     * the implementation converts it to an Int.
     */
    fun getTopicList(
        classId: String,
        page: Int,
        limit: Int,
        type: String,
        observer: Observer<BaseResponse<BasePageBean<TopicListBean>>>
    )

    /**
     * This has the same signature as syncCommentLike, but the implementation calls a different
     * CommunityApi method (synclike), so the two are not interchangeable.
     */
    fun syncTopicCommentLike(
        topicCommentId: Int,
        status: Int,
        observer: Observer<BaseResponse<Void>>
    )

    /**
     * 获取主题详情
     */
    fun getTopicDetail(
        id: Int,
        observer: Observer<BaseResponse<TopicDetailBean>>
    )

    fun deleteTopic(
        topicId: Int,
        observer: Observer<BaseResponse<Void>>
    )

    fun getArticleDetail(
        id: Int,
        observer: Observer<BaseResponse<ArticleDetailBean>>
    )

    fun getTopicComments(
        topicId: Int,
        page: Int,
        limit: Int,
        observer: Observer<BaseResponse<BasePageBean<TopicCommentListBean>>>
    )

    fun postTopicComment(
        topicId: Int,
        content: String,
        observer: Observer<BaseResponse<Void>>
    )

    /**
     * content is nullable and is forwarded to the request unchanged, null included.
     */
    fun postArticleComment(
        artId: Int,
        star: Int,
        content: String?,
        observer: Observer<BaseResponse<Void>>
    )

    fun syncCommentLike(
        topicCommentId: Int,
        status: Int,
        observer: Observer<BaseResponse<Void>>
    )

    fun getArticleComments(
        artId: Int,
        page: Int,
        limit: Int,
        observer: Observer<BaseResponse<ArticleCommentListBean>>
    )

    fun getArticleCommentDetail(
        artId: Int,
        observer: Observer<BaseResponse<ArticleCommentDetailBean>>
    )

    fun deleteTopicComment(
        topicCommentId: Int,
        observer: Observer<BaseResponse<Void>>
    )

    fun syncArticleCommentLike(
        commentId: Int,
        type: Int,
        observer: Observer<BaseResponse<Void>>
    )

    fun syncArticleLike(
        artId: Int,
        hasLike: Int,
        observer: Observer<BaseResponse<Void>>
    )

    /**
     * list may be null or empty, and then no upload happens. classId must parse as an integer in
     * the implementation, otherwise category 0 is sent.
     */
    fun publishTopic(
        classId: String,
        title: String,
        content: String,
        list: List<File>?,
        observer: Observer<BaseResponse<Void>>
    )

    fun getUpmanDetail(
        upmanId: String,
        observer: Observer<BaseResponse<UpmanDetail>>
    )

    /**
     * ids is a single String. followUpman and unfollowUpman reach the same CommunityApi method and
     * differ only in the flag they pass.
     */
    fun followUpman(
        ids: String,
        observer: Observer<BaseResponse<Void>>
    )

    fun unfollowUpman(
        ids: String,
        observer: Observer<BaseResponse<Void>>
    )

    fun getUpmanArticles(
        upmanId: String,
        page: Int,
        limit: Int,
        observer: Observer<BaseResponse<BasePageBean<UpmanArticle>>>
    )

    /**
     * Unlike getTopicList and getUpmanArticles, the result is an UpmanListResult rather than a
     * BasePageBean.
     */
    fun getRecommendUpmans(
        page: Int,
        limit: Int,
        observer: Observer<BaseResponse<UpmanListResult>>
    )
}
