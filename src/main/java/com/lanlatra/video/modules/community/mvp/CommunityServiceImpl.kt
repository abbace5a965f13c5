/*
 * Implements CommunityService on top of RetrofitPresenter. Each method builds one call on
 * defaultApi, applies withSchedule() and subscribes the caller's Observer to it, so the
 * Disposable, the result and any error all reach that observer and nothing is returned.
 * publishTopic is the only method with more than one step: when there are images, it first uploads
 * them through uploadApi, then chains the publish call on the upload result with flatMap.
 * uploadApi is a second CommunityApi that this class builds itself with its own client. Both APIs
 * take their base URL from getBaseUrl(), and the two API instances are the only state the methods
 * share.
 */
package com.lanlatra.video.modules.community.mvp

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.config.ApiConfig
import com.lanlatra.basic.util.GsonProvider
import com.lanlatra.basic.util.createLazy
import com.lanlatra.bean.MomentsListBean
import com.lanlatra.httplib.retrofit.bean.FileList
import com.lanlatra.video.modules.community.api.CommunityApi
import com.lanlatra.video.modules.community.bean.ArticleCommentDetailBean
import com.lanlatra.video.modules.community.bean.ArticleCommentListBean
import com.lanlatra.video.modules.community.bean.ArticleDetailBean
import com.lanlatra.video.modules.community.bean.TopicCommentListBean
import com.lanlatra.video.modules.community.bean.TopicDetailBean
import com.lanlatra.video.modules.community.bean.TopicListBean
import com.lanlatra.video.modules.community.bean.UpmanArticle
import com.lanlatra.video.modules.community.bean.UpmanDetail
import com.lanlatra.video.modules.community.bean.UpmanListResult

import app.net.interceptor.HttpClientFactory
import network.http.base.retrofit.RetrofitFactory
import network.http.base.retrofit.adapter.SchedulerCallAdapterFactory
import app.net.converter.JsonConverterFactory
import network.http.base.retrofit.presenter.RetrofitPresenter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File

/**
 * Because the class is internal, code outside this module can refer to it only through the
 * CommunityService type.
 */
internal class CommunityServiceImpl : RetrofitPresenter<CommunityApi>(),
    CommunityService {

    /**
     * 更新图片api
     */
    private val uploadApi: CommunityApi by createLazy {
        // uploadApi is configured in full here rather than taken from the presenter. The call
        // adapter is given Schedulers.io() and the Android main-thread scheduler, the converter
        // uses the Gson from GsonProvider, and the client comes from
        // HttpClientFactory.longTimeoutClient(). The result is created for apiClass().
        RetrofitFactory.build {
            it.addCallAdapterFactory(SchedulerCallAdapterFactory.create(Schedulers.io(), AndroidSchedulers.mainThread()))
                .addConverterFactory(JsonConverterFactory.create(GsonProvider.get()))
                .client(HttpClientFactory.longTimeoutClient())
                .baseUrl(getBaseUrl())
            true
        }.create(apiClass())
    }

    override fun deleteTopic(topicId: Int, observer: Observer<BaseResponse<Void>>) {
        defaultApi.delTopic(topicId).withSchedule().subscribe(observer)
    }

    override fun getClassList(observer: Observer<BaseResponse<List<MomentsListBean>>>) {
        defaultApi.classList().withSchedule().subscribe(observer)
    }

    override fun getTopicList(
        classId: String,
        page: Int,
        limit: Int,
        type: String,
        observer: Observer<BaseResponse<BasePageBean<TopicListBean>>>
    ) {
        // page, limit and type pass straight through, so this method does no validation or
        // clamping of them.
        defaultApi.getTopicList(classId, page, limit, type).withSchedule().subscribe(observer)
    }

    override fun syncTopicCommentLike(
        topicCommentId: Int,
        status: Int,
        observer: Observer<BaseResponse<Void>>
    ) {
        // This calls synclike, not syncCommentLike as the method below does; the two similar names
        // are separate CommunityApi methods.
        defaultApi.synclike(topicCommentId, status).withSchedule().subscribe(observer)
    }

    override fun getTopicDetail(
        id: Int,
        observer: Observer<BaseResponse<TopicDetailBean>>
    ) {
        defaultApi.topicDetail(id).withSchedule().subscribe(observer)
    }

    override fun getArticleDetail(
        id: Int,
        observer: Observer<BaseResponse<ArticleDetailBean>>
    ) {
        defaultApi.getArticleDetail(id).withSchedule().subscribe(observer)
    }

    override fun getTopicComments(
        topicId: Int,
        page: Int,
        limit: Int,
        observer: Observer<BaseResponse<BasePageBean<TopicCommentListBean>>>
    ) {
        defaultApi.getTopicComments(topicId, page, limit).withSchedule().subscribe(observer)
    }

    override fun postTopicComment(
        topicId: Int,
        content: String,
        observer: Observer<BaseResponse<Void>>
    ) {
        defaultApi.postTopicComment(topicId, content).withSchedule().subscribe(observer)
    }

    override fun postArticleComment(
        artId: Int,
        star: Int,
        content: String?,
        observer: Observer<BaseResponse<Void>>
    ) {
        // content may be null and is passed through unchanged.
        defaultApi.postArticleComment(artId, star, content)
            .withSchedule().subscribe(observer)
    }

    override fun syncCommentLike(
        topicCommentId: Int,
        status: Int,
        observer: Observer<BaseResponse<Void>>
    ) {
        defaultApi.syncCommentLike(topicCommentId, status)
            .withSchedule()
            .subscribe(observer)
    }

    override fun getArticleComments(
        artId: Int,
        page: Int,
        limit: Int,
        observer: Observer<BaseResponse<ArticleCommentListBean>>
    ) {
        // This delegates to getArticleComments, and the result is an ArticleCommentListBean, not a
        // BasePageBean.
        defaultApi.getArticleComments(artId, page, limit)
            .withSchedule()
            .subscribe(observer)
    }

    override fun getArticleCommentDetail(
        artId: Int,
        observer: Observer<BaseResponse<ArticleCommentDetailBean>>
    ) {
        defaultApi.getArticleCommentDetail(artId).withSchedule().subscribe(observer)
    }

    override fun deleteTopicComment(
        topicCommentId: Int,
        observer: Observer<BaseResponse<Void>>
    ) {
        defaultApi.delTopicComment(topicCommentId).withSchedule()
            .subscribe(observer)
    }

    override fun syncArticleCommentLike(
        commentId: Int,
        type: Int,
        observer: Observer<BaseResponse<Void>>
    ) {
        defaultApi.syncArticleCommentLike(commentId, type).withSchedule()
            .subscribe(observer)
    }

    override fun syncArticleLike(
        artId: Int,
        hasLike: Int,
        observer: Observer<BaseResponse<Void>>
    ) {
        // Article likes go through synclikeArt, which is separate from syncArticleCommentLike
        // above, used for likes on article comments.
        defaultApi.synclikeArt(artId, hasLike).withSchedule()
            .subscribe(observer)
    }

    override fun publishTopic(
        classId: String, title: String, content: String, list: List<File>?,
        observer: Observer<BaseResponse<Void>>
    ) {
        // isNullOrEmpty covers both null and an empty list, so after this branch list is
        // smart-cast to non-null and toTypedArray can be called on it.
        if (list.isNullOrEmpty()) {
            // classId is sent as an Int: "12" becomes 12, while a non-numeric value such as "12a"
            // becomes 0 instead of throwing.
            val category = classId.toIntOrNull() ?: 0
            defaultApi.publishTopic(category, title, content, null)
                .withSchedule()
                .subscribe(observer)
            return
        }

        // 先上传图片, 再以"@@@"拼接图片地址发布主题
        uploadApi.uploadFiles(FileList(list.toTypedArray()), "topic")
            .flatMap {
                // This block runs only after the upload emits. An upload error skips it and goes
                // to the observer's onError, so nothing is published. The returned list is joined
                // in order, so [a.jpg, b.jpg] becomes "a.jpg@@@b.jpg". withSchedule() is applied
                // once to the whole chain, after flatMap, not to each call separately.
                val category = classId.toIntOrNull() ?: 0
                defaultApi.publishTopic(
                    category,
                    title,
                    content,
                    it.data.list.joinToString("@@@")
                )
            }
            .withSchedule()
            .subscribe(observer)
    }

    override fun getUpmanDetail(
        upmanId: String,
        observer: Observer<BaseResponse<UpmanDetail>>
    ) {
        // upmanId is a String here, while topic and article ids elsewhere are Int.
        defaultApi.getUpmanDetail(upmanId).withSchedule()
            .subscribe(observer)
    }

    /**
     * followUpman and unfollowUpman differ only in the second argument to attentionUpman: 1 here
     * and 2 in unfollowUpman.
     */
    override fun followUpman(ids: String, observer: Observer<BaseResponse<Void>>) {
        defaultApi.attentionUpman(ids, 1).withSchedule()
            .subscribe(observer)
    }

    override fun unfollowUpman(ids: String, observer: Observer<BaseResponse<Void>>) {
        defaultApi.attentionUpman(ids, 2).withSchedule()
            .subscribe(observer)
    }

    override fun getUpmanArticles(
        upmanId: String,
        page: Int,
        limit: Int,
        observer: Observer<BaseResponse<BasePageBean<UpmanArticle>>>
    ) {
        defaultApi.getUpmanArticles(upmanId, page, limit)
            .withSchedule()
            .subscribe(observer)
    }

    override fun getRecommendUpmans(
        page: Int,
        limit: Int,
        observer: Observer<BaseResponse<UpmanListResult>>
    ) {
        // The recommendation list is not a BasePageBean, so paging data must be read from
        // UpmanListResult itself.
        defaultApi.getRecommendUpman(page, limit)
            .withSchedule()
            .subscribe(observer)
    }

    /**
     * uploadApi also builds from this value, so changing it moves uploads as well as publishing.
     */
    override fun getBaseUrl(): String = ApiConfig.baseUrl()
}
