/*
 * Retrofit declarations for the community backend, each returning an RxJava Observable of
 * BaseResponse around the bean it names. GET calls pass their arguments as query parameters, and
 * POST calls send them form-encoded. Callers such as CommentDialog and CommunityPresenterImpl
 * reach these through CommunityServiceImpl, whose defaultApi exposes replyArticleComment with this
 * signature. The like endpoints differ in their field names (status, type, has_like), so a like
 * for one kind of item cannot be sent to another's endpoint unchanged.
 */
package com.lanlatra.video.modules.community.api

import com.lanlatra.basic.annotation.ArrayParam
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean.MomentsListBean
import com.lanlatra.httplib.retrofit.bean.FileList
import com.lanlatra.video.modules.community.bean.ArticleCommentDetailBean
import com.lanlatra.video.modules.community.bean.ArticleCommentListBean
import com.lanlatra.video.modules.community.bean.ArticleDetailBean
import com.lanlatra.video.modules.community.bean.TopicCommentListBean
import com.lanlatra.video.modules.community.bean.TopicDetailBean
import com.lanlatra.video.modules.community.bean.TopicListBean
import com.lanlatra.video.modules.community.bean.UpmanArticle
import com.lanlatra.video.modules.community.bean.UpmanDetail
import com.lanlatra.video.modules.community.bean.UpmanListResult
import com.lanlatra.video.modules.community.bean.UploadResult
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The community endpoints: topics and their comments, articles and their comments, upmen.
 * Like states: 1 likes, 2 takes the like back.
 */
interface CommunityApi {
    /**
     * Only the response code matters: the body is Void.
     */
    @FormUrlEncoded
    @POST("community/topic/delete")
    fun delTopic(@Field("id") id: Int): Observable<BaseResponse<Void>>

    /**
     * The full list of classes comes in one response, with no paging.
     */
    @GET("community/class/list")
    fun classList(): Observable<BaseResponse<List<MomentsListBean>>>

    /**
     * The type string is sent as given; page and limit pick the slice, wrapped in BasePageBean.
     */
    @GET("community/topic/list")
    fun getTopicList(
        @Query("class_id") classId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("type") type: String
    ): Observable<BaseResponse<BasePageBean<TopicListBean>>>

    /**
     * Likes or unlikes a topic comment, with the state in the status field.
     */
    @FormUrlEncoded
    @POST("community/topic/comment/like")
    fun synclike(@Field("id") id: Int, @Field("status") status: Int): Observable<BaseResponse<Void>>

    /**
     * The topic's id is an Int here, as in delTopic.
     */
    @GET("community/topic/detail")
    fun topicDetail(@Query("id") id: Int): Observable<BaseResponse<TopicDetailBean>>

    /**
     * The article is looked up by its Int id.
     */
    @GET("community/article/detail")
    fun getArticleDetail(@Query("id") id: Int): Observable<BaseResponse<ArticleDetailBean>>

    /**
     * Unlike the article comments, this page comes in the shared BasePageBean.
     */
    @GET("community/topic/comment/list")
    fun getTopicComments(
        @Query("topic_id") topicId: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<BaseResponse<BasePageBean<TopicCommentListBean>>>

    /**
     * content is a non-null String here, so a topic comment always sends the field.
     */
    @FormUrlEncoded
    @POST("community/topic/comment")
    fun postTopicComment(@Field("topic_id") topicId: Int, @Field("content") content: String): Observable<BaseResponse<Void>>

    /** content is left out when null. */
    @FormUrlEncoded
    @POST("community/article/comment")
    fun postArticleComment(
        @Field("art_id") artId: Int,
        @Field("star") star: Int,
        @Field("content") content: String?
    ): Observable<BaseResponse<Void>>

    /**
     * This like endpoint sits outside the topic and article paths and carries its state in status.
     */
    @FormUrlEncoded
    @POST("community/comment/like")
    fun syncCommentLike(@Field("id") id: Int, @Field("status") status: Int): Observable<BaseResponse<Void>>

    /**
     * The page comes as ArticleCommentListBean, holding the list and the total count.
     * CommunityPresenterImpl.loadComments forwards its data to the view.
     */
    @GET("community/article/comment/list")
    fun getArticleComments(
        @Query("art_id") artId: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<BaseResponse<ArticleCommentListBean>>

    /** My rating of the article; no data when I have not rated it. */
    @GET("community/article/comment/mine")
    fun getArticleCommentDetail(@Query("art_id") artId: Int): Observable<BaseResponse<ArticleCommentDetailBean>>

    /** A reply to the comment id, in the thread of parentId (0 when id starts it). */
    @FormUrlEncoded
    @POST("community/article/comment/reply")
    fun replyArticleComment(
        @Field("id") id: Int,
        @Field("parent_id") parentId: Int,
        @Field("content") content: String
    ): Observable<BaseResponse<Void>>

    /**
     * Deletes one topic comment by its id.
     */
    @FormUrlEncoded
    @POST("community/topic/comment/delete")
    fun delTopicComment(@Field("id") id: Int): Observable<BaseResponse<Void>>

    /**
     * The like state for an article comment travels in the type field, not in status.
     */
    @FormUrlEncoded
    @POST("community/article/comment/like")
    fun syncArticleCommentLike(@Field("id") id: Int, @Field("type") type: Int): Observable<BaseResponse<Void>>

    /**
     * The article's like is keyed by art_id, and its state is sent in has_like.
     */
    @FormUrlEncoded
    @POST("community/article/like")
    fun synclikeArt(@Field("art_id") artId: Int, @Field("has_like") hasLike: Int): Observable<BaseResponse<Void>>

    /** images: the uploaded paths joined with "@@@", left out when null. */
    @FormUrlEncoded
    @POST("community/topic/publish")
    fun publishTopic(
        @Field("class_id") classId: Int,
        @Field("title") title: String,
        @Field("content") content: String,
        @Field("images") images: String?
    ): Observable<BaseResponse<Void>>

    /** Uploads the files (as image data) into the folder dir. */
    @FormUrlEncoded
    @POST("upload/files")
    fun uploadFiles(@Field("files") @ArrayParam(isArray = true) files: FileList, @Field("dir") dir: String): Observable<BaseResponse<UploadResult>>

    /**
     * Upman ids are Strings here and in SimpleUpman.id, unlike the Int ids of topics and articles.
     */
    @GET("community/upman/detail")
    fun getUpmanDetail(@Query("id") id: String): Observable<BaseResponse<UpmanDetail>>

    /** type 1 follows the upmen ids (comma-separated), 2 unfollows them. */
    @FormUrlEncoded
    @POST("community/upman/attention")
    fun attentionUpman(@Field("ids") ids: String, @Field("type") type: Int): Observable<BaseResponse<Void>>

    /**
     * A page of one upman's articles, keyed by the same String id as getUpmanDetail.
     */
    @GET("community/upman/articles")
    fun getUpmanArticles(
        @Query("id") id: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<BaseResponse<BasePageBean<UpmanArticle>>>

    /**
     * Recommended upmen come as UpmanListResult, a plain list with no total or page data.
     */
    @GET("community/upman/recommend")
    fun getRecommendUpman(@Query("page") page: Int, @Query("limit") limit: Int): Observable<BaseResponse<UpmanListResult>>
}
