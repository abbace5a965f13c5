/*
 * Calls each CommunityServiceImpl method against queued replies and checks both the decoded data
 * and the exact request sent. The generic reply queues bodies in order, makes the call and waits
 * for the observer. The two-argument reply then takes the next recorded request and compares its
 * path and body. The two are used in pairs, so requests are checked in the order they were sent.
 */
package com.lanlatra.video.modules.community

import android.os.Looper
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.mvp.PresenterTest
import com.lanlatra.bean.MomentsListBean
import com.lanlatra.video.modules.community.bean.*
import com.lanlatra.video.modules.community.mvp.CommunityServiceImpl
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import org.junit.Assert.*
import org.junit.Test
import java.io.File

class CommunityServiceTest : PresenterTest() {
    private val service by lazy { CommunityServiceImpl() }

    /** Serves data, makes the call and returns the data the observer got on the main thread. */
    private fun <T> reply(vararg data: String, call: (Observer<BaseResponse<T>>) -> Unit): T? {
        // Each data string is queued as a successful reply. A call that sends two requests, such
        // as publishing with files, needs two strings in the order the requests go out.
        data.forEach { ok(it) }
        val got = ArrayList<Any?>()
        call(object : Observer<BaseResponse<T>> {
            override fun onSubscribe(d: Disposable) = Unit
            override fun onNext(t: BaseResponse<T>) {
                // A reply delivered off the main looper is recorded as a string marker, so the
                // cast below fails and the test reports where the reply arrived.
                got.add(if (Looper.myLooper() == Looper.getMainLooper()) t else "off the main thread")
            }
            override fun onError(e: Throwable) { got.add(e) }
            override fun onComplete() = Unit
        })
        until("the reply") { got.isNotEmpty() }
        // Errors and off-thread markers fail the safe cast and are thrown as an AssertionError
        // naming what arrived; otherwise the response's data field is returned.
        @Suppress("UNCHECKED_CAST")
        return (got[0] as? BaseResponse<T> ?: throw AssertionError("got ${got[0]}")).data
    }

    /**
     * A GET sends no body, so the default empty string is what the query-string checks compare
     * against.
     */
    private fun reply(path: String, body: String = "") = request().let {
        assertEquals(path, it.path)
        assertEquals(body, it.body.readUtf8())
    }

    @Test
    fun topics() {
        assertEquals("热门", reply<List<MomentsListBean>>("""[{"id":1,"name":"热门"}]""") { service.getClassList(it) }!![0].name)
        reply("/community/class/list")
        assertEquals(2, reply<BasePageBean<TopicListBean>>("""{"list":[{"id":2}]}""") { service.getTopicList("3", 1, 20, "new", it) }!!.list[0].id)
        reply("/community/topic/list?class_id=3&page=1&limit=20&type=new")
        reply<TopicDetailBean>("""{"id":4}""") { service.getTopicDetail(4, it) }
        reply("/community/topic/detail?id=4")
        reply<Void>("null") { service.deleteTopic(4, it) }
        reply("/community/topic/delete", """{"id":4}""")

        reply<Void>("null") { service.publishTopic("12", "T", "C", null, it) }
        // With no files only one request is made. The class id string "12" is sent as the number
        // 12, and there is no images key.
        reply("/community/topic/publish", """{"class_id":12,"title":"T","content":"C"}""")
        val files = listOf(File.createTempFile("pic", ".png"), File.createTempFile("pic", ".png"))
        // Two replies are queued: first the upload's list of stored names, then the publish reply.
        reply<Void>("""{"list":["a.jpg","b.jpg"]}""", "null") { service.publishTopic("abc", "T", "C", files, it) }
        val upload = request()
        assertEquals("/upload/files", upload.path)
        assertTrue(upload.body.readUtf8().endsWith(""""dir":"topic"}"""))
        // The non-numeric class id "abc" is sent as 0, and the uploaded names are joined with
        // "@@@" into images.
        reply("/community/topic/publish", """{"class_id":0,"title":"T","content":"C","images":"a.jpg@@@b.jpg"}""")
    }

    @Test
    fun topicComments() {
        assertEquals(3, reply<BasePageBean<TopicCommentListBean>>("""{"list":[{"id":5,"likeCount":3}]}""") {
            service.getTopicComments(7, 2, 10, it)
        }!!.list[0].likeCount)
        reply("/community/topic/comment/list?topic_id=7&page=2&limit=10")
        reply<Void>("null") { service.postTopicComment(7, "hi", it) }
        reply("/community/topic/comment", """{"topic_id":7,"content":"hi"}""")
        reply<Void>("null") { service.deleteTopicComment(5, it) }
        reply("/community/topic/comment/delete", """{"id":5}""")
        reply<Void>("null") { service.syncTopicCommentLike(5, 1, it) }
        reply("/community/topic/comment/like", """{"id":5,"status":1}""")
        reply<Void>("null") { service.syncCommentLike(5, 2, it) }
        // Topic comment likes and plain comment likes go to separate paths with the same
        // id-and-status body.
        reply("/community/comment/like", """{"id":5,"status":2}""")
    }

    @Test
    fun articles() {
        reply<ArticleDetailBean>("""{"id":3}""") { service.getArticleDetail(3, it) }
        reply("/community/article/detail?id=3")
        reply<Void>("null") { service.syncArticleLike(3, 1, it) }
        // Article likes send the id as art_id and the state as has_like.
        reply("/community/article/like", """{"art_id":3,"has_like":1}""")
        assertEquals(60, reply<ArticleCommentListBean>("""{"total":60,"list":[]}""") { service.getArticleComments(3, 1, 30, it) }!!.total)
        reply("/community/article/comment/list?art_id=3&page=1&limit=30")
        assertEquals(4f, reply<ArticleCommentDetailBean>("""{"mark":4}""") { service.getArticleCommentDetail(3, it) }!!.mark)
        reply("/community/article/comment/mine?art_id=3")
        reply<Void>("null") { service.postArticleComment(3, 4, null, it) }
        // A null content leaves the content key out of the body altogether.
        reply("/community/article/comment", """{"art_id":3,"star":4}""")
        reply<Void>("null") { service.syncArticleCommentLike(8, 2, it) }
        // Article comment likes send the state under type rather than status.
        reply("/community/article/comment/like", """{"id":8,"type":2}""")
    }

    @Test
    fun upmen() {
        assertEquals("up", reply<UpmanDetail>("""{"id":"u1","nickname":"up"}""") { service.getUpmanDetail("u1", it) }!!.nickname)
        reply("/community/upman/detail?id=u1")
        reply<Void>("null") { service.followUpman("1,2", it) }
        // Follow and unfollow share one path and differ only in type, 1 or 2. The ids string is
        // passed through unchanged.
        reply("/community/upman/attention", """{"ids":"1,2","type":1}""")
        reply<Void>("null") { service.unfollowUpman("1,2", it) }
        reply("/community/upman/attention", """{"ids":"1,2","type":2}""")
        assertTrue(reply<BasePageBean<UpmanArticle>>("""{"list":[{"id":1,"isLiked":true}]}""") { service.getUpmanArticles("u1", 1, 10, it) }!!.list[0].isLiked)
        reply("/community/upman/articles?id=u1&page=1&limit=10")
        assertEquals("u2", reply<UpmanListResult>("""{"list":[{"id":"u2"}]}""") { service.getRecommendUpmans(2, 5, it) }!!.list[0].id)
        reply("/community/upman/recommend?page=2&limit=5")
    }
}
